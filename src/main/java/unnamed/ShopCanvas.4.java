package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ShopCanvas extends Canvas implements Runnable {

    public short width;
    public short offsetY;
    public short left;
    public byte shopMode;
    public Actor shopActor6;
    private Actor shopActor, shopActor2, shopActor5, shopActor10, shopActor4, shopActor7;
    public Actor shopActor8;
    private Actor actor14;
    public byte menuPage;
    private byte flag;
    public byte columns;
    private byte[] indexArr;
    public byte maxLevel;
    short lastLeftIndex;
    // when 1, the skill requirement check on learning is skipped
    public byte ignoreRequirement;

    /**
     * This is the key handler for the shop screens. actor.state is the menu depth, and -1 closes
     * the menu. Option is the choice inside a sub-menu, and cursor plus scroll give the grid
     * position. Any exception is printed and swallowed, so a failure part-way through keeps the
     * changes made before it.
     */
    public final void handleAction(int key, Actor actor, Actor other, byte mode) {

        short itemValue;

        try
        {
            switch(key)
            {
            case -7: // right soft key: go back one level
                // On pages 6 and 16, backing out of the list closes the whole screen. paint2 then
                // returns right after setting the clip.
                if(actor.state == 1 && (menuPage == 16 || menuPage == 6))
                {
                    actor.state = -1;
                    menuPage = -1;
                } else
                    if(actor.state > -1 && actor.state < 4)
                    {
                        if(actor.state == 1)
                        {
                            // return the points that were not confirmed
                            int total = indexArr[0] + indexArr[1] + indexArr[2] + indexArr[3] + indexArr[4];
                            // For example, freePoints 3 with pending {2,0,1,0,0} gives freePoints
                            // 6 and all pending values 0.
                            Game.player.freePoints += total;
                            indexArr[0] = 0;
                            indexArr[1] = 0;
                            indexArr[2] = 0;
                            indexArr[3] = 0;
                            indexArr[4] = 0;
                        }

                        // From state 0 this yields -1, which closes this actor's menu.
                        actor.state--;
                    } else if(actor.state == 4)
                    {
                        // On page 10 tab 3, state 4 is entered straight from state 1 (see the fire
                        // key), so going back returns there. Everywhere else it returns to state
                        // 2.
                        if(menuPage == 10 && actor.tab == 3)
                            actor.state = 1;
                        else
                            actor.state = 2;
                    } else if(actor.state >= 5)
                        actor.state = 1;
                break;

            case -6: // left soft key
            case 8: // fire
                switch(actor.state)
                {
                default:
                    break;

                case 0:
                    // Tab 0 has nothing to enter. Tab 1 cannot be entered while there are no free
                    // points to allot.
                    if(mode == 4 && actor.tab == 0)
                        break;
                    if(mode == 4 && actor.tab == 1 && Game.player.freePoints == 0)
                        break;
                    actor.state++;
                    actor.cursor = 0;
                    actor.option = 0;
                    break;

                case 1:
                    if(mode == 4 && actor.tab == 4)
                    {
                        if(actor.selectedItem() != -1)
                            actor.state++;
                        break;
                    }
                    if(mode == 4 && actor.tab == 1)
                    {
                        // Confirmation is offered only once at least one point is pending across
                        // the five attributes.
                        if(indexArr[0] + indexArr[1] + indexArr[2] + indexArr[3] + indexArr[4] > 0)
                        {
                            actor.state++;
                            actor.option = 0;
                        }
                        break;
                    }
                    if(mode == 4 && actor.tab == 3)
                    {
                        System.out.println((new StringBuffer()).append("jinneng...................").append(ItemUtil.getValue(actor.getListItem(3, actor.cursor + actor.scroll), 7)).toString());
                        // The value in column 7 of the skill must not exceed the player level,
                        // unless the requirement check is switched off.
                        if(ItemUtil.getValue(actor.getListItem(3, actor.cursor + actor.scroll), 7) > Game.player.level && ignoreRequirement != 1)
                        {
                            break;
                        }
                        actor.state = 4;
                        actor.option = 0;
                        break;
                    }
                    if(mode == 2)
                    {
                        if((itemValue = ItemUtil.getValue(actor.selectedItem(), actor.valueColumn)) != -1)
                        {
                            // Values 201..294 or above 300 open the quantity prompt with the count
                            // starting at 1. Any other value trades one unit at once and stays in
                            // the list.
                            if(itemValue > 200 && itemValue < 295 || itemValue > 300)
                            {
                                actor.state = 6;
                                actor.option = 1;
                                break;
                            }
                            Game.popup.result = addGoods(actor, other, 2, (byte)1, (byte)2);
                            actor.state = 1;
                            actor.option = 0;
                        }
                        break;
                    }
                    if(mode == 3)
                    {
                        if((itemValue = ItemUtil.getValue(actor.selectedItem(), actor.valueColumn)) != -1)
                        {
                            if(itemValue > 200 && itemValue < 295 || itemValue > 300)
                            {
                                actor.state = 6;
                                actor.option = 1;
                                break;
                            }
                            Game.popup.result = addGoods(actor, other, 0, (byte)1, (byte)3);
                            actor.state = 1;
                            actor.option = 0;
                        }
                        break;
                    }
                    if(actor.selectedItem() != -1)
                    {
                        itemValue = ItemUtil.getValue(actor.selectedItem(), actor.valueColumn);
                        actor.state++;
                        // State is raised first and then overridden to the quantity prompt (state
                        // 6, starting at 1) for values 201..294 or 301..699 in mode 0, except on
                        // page 6. Values 295..300 and 700 and above keep the normal confirm in
                        // state 2.
                        if(mode == 0 && (itemValue > 200 && itemValue < 295 || itemValue > 300 && itemValue < 700) && menuPage != 6)
                        {
                            actor.state = 6;
                            actor.option = 1;
                            break;
                        }
                        actor.option = 0;
                        break;
                    }
                    if(actor.selectedItem() == -1 && mode == 4 && actor.tab == 2)
                        actor.state = 5;
                    break;

                case 2:
                    if(mode == 4 && actor.tab == 4)
                    {
                        if(actor.cursor > 0)
                            actor.state = 8;
                        break;
                    }
                    if(menuPage == 6 || menuPage == 16)
                    {
                        actor.state = 3;
                        break;
                    }
                    if(mode < 2)
                    {
                        if(actor.option == 0)
                        {
                            if(mode == 0)
                            {
                                // A purchase happens only for values below 418 and never on page
                                // 16. Either way the state returns to 1 below.
                                if((itemValue = ItemUtil.getValue(actor.selectedItem(), actor.valueColumn)) != -1 && menuPage != 16 && itemValue < 418)
                                    Game.popup.result = addGoods(actor, other, 2, (byte)1, (byte)0);
                            } else
                            if(mode == 1)
                            {
                                short sellValue = ItemUtil.getValue(actor.selectedItem(), actor.valueColumn);
                                actor.state = 1;
                                // State is set back to 1 before these checks, so each early break
                                // leaves the list open. Values 216..223 are refused with result 3.
                                if(sellValue < 224 && sellValue > 215)
                                {
                                    Game.popup.result = 3;
                                    break;
                                }
                                // A value above 200 with a count above 1 in slot column 0 asks for
                                // a quantity first.
                                if(sellValue > 200 && actor.getSlotValue(actor.cursor + actor.columns * actor.scroll, 0) > 1)
                                {
                                    actor.state = 6;
                                    actor.option = 1;
                                    break;
                                }
                                // A value of -1 (no item) fails both earlier comparisons, so the
                                // check can safely come after them.
                                if(sellValue == -1)
                                    break;
                                Game.popup.result = addGoods(actor, other, 0, (byte)1, (byte)1);
                            }
                        }
                        // Cancel (option other than 0) also lands here and returns to the list.
                        actor.state = 1;
                        break;
                    }
                    if(mode == 4)
                    {
                        if(actor.tab == 4)
                            break;
                        if(actor.tab == 1)
                        {
                            if(actor.option == 0)
                            {
                                // Points were already taken from freePoints when they were
                                // allotted with the right key, so they are only added here. The
                                // pending array is then replaced by a zeroed one, and the derived
                                // stats are recomputed afterwards so they use the new base values.
                                Game.player.strength[0] += indexArr[0];
                                Game.player.agility[0] += indexArr[1];
                                Game.player.vitality[0] += indexArr[2];
                                Game.player.intellect[0] += indexArr[3];
                                Game.player.luck[0] += indexArr[4];
                                indexArr = new byte[5];
                                actor.state = 0;
                                Game.player.recalcStats();
                            } else
                            {
                                actor.state = 1;
                            }
                            break;
                        }
                        itemValue = ItemUtil.getValue(actor.selectedItem(), actor.valueColumn);
                        if(actor.tab == 3)
                        {
                            break;
                        }
                        // The action depends on the value range and the chosen option. Below 200,
                        // option 0 uses the item and option 1 goes to state 3. For 200..215,
                        // option 0 places the item, option 1 goes to state 4 and option 2 goes to
                        // state 3.
                        if(itemValue < 200 && actor.option == 0)
                        {
                            setPackGoodsUse(actor, other, (byte)0);
                            actor.state = 1;
                        } else
                        if(itemValue < 200 && actor.option == 1)
                            actor.state++;
                        else
                        if(itemValue >= 200 && itemValue < 216 && actor.option == 0)
                        {
                            // A result other than -1 returns to the list. A result of -1 sets
                            // state -1 and closes this actor's menu.
                            Game.popup.result = findSlot(actor, ItemUtil.getValue(actor.selectedItem(), 0), actor.selectedItem(), actor.cursor + actor.scroll * actor.columns);
                            if(Game.popup.result != -1)
                            {
                                actor.state = 1;
                                break;
                            }
                            actor.state = -1;
                        } else
                        if(itemValue >= 200 && itemValue < 216 && actor.option == 1)
                            actor.state += 2;
                        else
                        if(itemValue >= 200 && itemValue < 216 && actor.option == 2)
                            actor.state++;
                        else
                        if(itemValue >= 295 && itemValue <= 300 && actor.option == 0)
                        {
                            actor.state = 7;
                            // The option field is reused here to hold the flat index of the chosen
                            // item while the cursor moves on to pick a target in state 7. Case 7
                            // reads it back as the index into list 2, so no left, right or up key
                            // in state 7 may change option.
                            actor.option = (byte)(actor.cursor + actor.columns * actor.scroll);
                            break;
                        }
                        // This second chain still runs after the first chain falls through,
                        // including after line 245 sets state -1. Its ranges (216..294, 301..323,
                        // 324 and up) never overlap 0..215, so at most one branch of either chain
                        // fires.
                        if(itemValue >= 216 && itemValue <= 294 && actor.option == 0)
                            actor.state++;
                        else
                        if(itemValue > 300 && itemValue < 324 && actor.option == 0)
                        {
                            Game.popup.result = findSlot(actor, ItemUtil.getValue(actor.selectedItem(), 0), actor.selectedItem(), actor.cursor + actor.scroll * actor.columns);
                            if(Game.popup.result != -1)
                            {
                                actor.state = 1;
                                break;
                            }
                            actor.state = -1;
                        } else
                        if(itemValue > 300 && itemValue < 324 && actor.option == 1)
                            actor.state += 2;
                        else
                        if(itemValue > 300 && itemValue < 324 && actor.option == 2)
                            actor.state++;
                        else
                        if(itemValue >= 324 && actor.option == 0)
                            actor.state++;
                        // Every branch that did not break resets option, so the next sub-menu
                        // opens on its first choice.
                        actor.option = 0;
                    }
                    break;

                case 3:
                    if(menuPage == 6 || menuPage == 16)
                    {
                        if(actor.option == 0)
                        {
                            if(menuPage == 6)
                            {
                                Game.popup.result = useFoodItem(actor, actor.selectedItem(), true, (byte)0);
                            } else
                            if(menuPage == 16)
                            {
                                Game.popup.result = useFoodItem(actor, actor.selectedItem(), true, (byte)1);
                            }
                        }
                        actor.state = 2;
                        break;
                    }
                    if(actor.option == 0)
                    {
                        // stackable goods are traded with their whole count
                        byte count = 1;
                        if((itemValue = ItemUtil.getValue(actor.selectedItem(), 0)) > 200)
                            count = actor.getSlotValue(actor.cursor + actor.scroll * actor.columns, 0);
                        recordTrade(actor, ItemUtil.getValue(actor.selectedItem(), 0), count, false);
                        actor.removeSelected();
                    }
                    actor.state = 1;
                    break;

                case 4:
                    if(actor.tab == 2)
                    {
                        // Hotkeys 0 and 1 take the flat grid index of an item, and hotkeys 2 and 3
                        // take the skill index (the skill list has one column). Setting both of a
                        // pair to the same entry clears the other one. For example, with
                        // hotkeys[0] = 5, assigning 5 to hotkey 1 sets hotkeys[0] to -1.
                        Game.player.hotkeys[actor.option] = (short)(actor.cursor + actor.scroll * actor.columns);
                        if(actor.option == 0 && Game.player.hotkeys[1] == Game.player.hotkeys[0])
                            Game.player.hotkeys[1] = -1;
                        else
                        if(actor.option == 1 && Game.player.hotkeys[1] == Game.player.hotkeys[0])
                            Game.player.hotkeys[0] = -1;
                    } else
                    {
                        Game.player.hotkeys[actor.option + 2] = (short)(actor.cursor + actor.scroll);
                        if(actor.option + 2 == 2 && Game.player.hotkeys[2] == Game.player.hotkeys[3])
                            Game.player.hotkeys[3] = -1;
                        else
                        if(actor.option + 2 == 3 && Game.player.hotkeys[2] == Game.player.hotkeys[3])
                            Game.player.hotkeys[2] = -1;
                    }
                    actor.state = 1;
                    break;

                case 5:
                    if(actor.getListItem(1, actor.option) != -1)
                    {
                        setPackGoodsUse(actor, other, (byte)1);
                        actor.state = 1;
                    }
                    break;

                case 6:
                    short item = actor.selectedItem();
                    if(mode == 2)
                        Game.popup.result = addGoods(actor, other, 2, actor.option, (byte)2);
                    else
                    if(mode == 3)
                        Game.popup.result = addGoods(actor, other, 0, actor.option, (byte)3);
                    else
                    if(mode == 1)
                        Game.popup.result = addGoods(actor, other, 2, actor.option, (byte)1);
                    else
                        Game.popup.result = addGoods(actor, other, 2, actor.option, (byte)0);
                    // A trade is recorded only when addGoods returns -1 or 99. Modes 1 and 3
                    // record with false and every other mode records with true. The item is read
                    // before addGoods so the record names the item that was selected when the
                    // quantity was confirmed.
                    if(Game.popup.result == -1 || Game.popup.result == 99)
                        if(mode == 1 || mode == 3)
                            recordTrade(shopActor6, item, actor.option, false);
                        else
                            recordTrade(shopActor6, item, actor.option, true);
                    actor.state = 1;
                    break;

                case 7:
                    short itemType = ItemUtil.getValue(actor.selectedItem(), 0);
                    int slot = actor.cursor + actor.scroll * actor.columns;
                    short gem = actor.getListItem(2, actor.option);
                    // slot 5 holds the current level, slot 6 the maximum
                    if(itemType >= 0 && itemType < 200 && actor.getSlotValue(slot, 5) < actor.getSlotValue(slot, 6))
                    {
                        actor.setSlotValue(slot, 5, (byte)(actor.getSlotValue(slot, 5) + 1));
                        for(int j = 0; j < 5; j++)
                            actor.setSlotValue(slot, j, (byte)(actor.getSlotValue(slot, j) + ItemUtil.getValue(gem, 13 + j)));

                        actor.removeListItem(2, actor.option);
                        Game.popup.result = 15;
                    } else
                    {
                        Game.popup.result = 14;
                    }
                    actor.state = 1;
                    break;

                case 8:
                    short selected = actor.selectedItem();
                    // Columns 11 and 12 of the selected item slot are zeroed, and the matching
                    // list-4 entry under the cursor is cleared.
                    Game.player.itemSlots[selected][11] = 0;
                    Game.player.itemSlots[selected][12] = 0;
                    actor.setEntry(4, actor.cursor, (short)-1, (short)-1, ((String) (null)));
                    actor.state = 1;
                    break;
                }
                break;

            case 2: // left
                if(actor.tab == 4 && actor.state == 1)
                    break;
                if(menuPage == 6 || menuPage == 16)
                {
                    if(actor.state == 3 && actor.option > 0)
                        actor.option = 0;
                    break;
                }
                if(actor.state == 0)
                {
                    if(mode == 4 && actor.tab > 0)
                    {
                        actor.tab--;
                        break;
                    }
                    // Pages pair up as even and odd (0/1, 2/3, 4/5, 8/9, 12/13, 14/15). Left moves
                    // from the odd page to its even partner, and right moves back.
                    if(menuPage % 2 != 0)
                        menuPage--;
                    break;
                }
                if(actor.state != 1 && actor.state != 7)
                {
                    if(actor.state == 2)
                    {
                        if(menuPage != 10 && actor.option == 1)
                            actor.option = 0;
                        if(menuPage == 10 && actor.tab == 1)
                        {
                            if(actor.option > 0)
                                actor.option = 0;
                            break;
                        }
                        if(menuPage == 10)
                        {
                            actor.selectedItem();
                            if(actor.option > 0)
                                actor.option--;
                        }
                        break;
                    }
                    if(actor.state == 3 || actor.state == 4)
                    {
                        if(actor.option > 0)
                            actor.option--;
                        break;
                    }
                    if(actor.state == 6)
                    {
                        if(actor.option > 1)
                            actor.option--;
                        break;
                    }
                    if(actor.state == 5)
                        if(actor.option > 0)
                        {
                            actor.option--;
                            Screen.cursorMoved();
                        }
                    break;
                }
                if(mode == 4 && actor.tab == 3)
                    break;
                if(mode == 4 && actor.tab == 1)
                {
                    if(indexArr[actor.option] > 0)
                    {
                        indexArr[actor.option]--;
                        Game.player.freePoints++;
                    }
                    break;
                }
                if(actor.cursor > 0)
                {
                    actor.cursor--;
                    Screen.cursorMoved();
                    break;
                }
                if(actor.cursor == 0 && actor.scroll > 0)
                {
                    // Moving left from the first cell wraps to the last column of the row above by
                    // scrolling up one row.
                    actor.cursor = (byte)(actor.columns - 1);
                    actor.scroll--;
                    Screen.cursorMoved();
                }
                break;

            case 5: // right
                if(actor.tab == 4 && actor.state == 1)
                    break;
                if(menuPage == 6 || menuPage == 16)
                {
                    if(actor.state == 3 && actor.option == 0)
                    {
                        actor.option = 1;
                        Screen.cursorMoved();
                    }
                    break;
                }
                if(actor.state == 0)
                {
                    if(mode == 4)
                    {
                        if(actor.tab < actor.tabCount - 1)
                            actor.tab++;
                        break;
                    }
                    // Page 6 has no partner and page 16 is the limit. Page 10 is handled with mode
                    // 4, so it switches tabs above and never reaches this line.
                    if(menuPage < 16 && menuPage % 2 == 0 && menuPage != 6)
                        menuPage++;
                    break;
                }
                if(actor.state != 1 && actor.state != 7)
                {
                    if(actor.state == 2)
                    {
                        if(menuPage != 10 && actor.option == 0)
                        {
                            actor.option = 1;
                            Screen.cursorMoved();
                            break;
                        }
                        if(menuPage == 10 && actor.tab == 1)
                        {
                            if(actor.option == 0)
                            {
                                actor.option = 1;
                                Screen.cursorMoved();
                            }
                            break;
                        }
                        if(menuPage == 10 && actor.tab == 2)
                        {
                            short value = ItemUtil.getValue(actor.selectedItem(), actor.valueColumn);
                            if(value < 200 && actor.option < 1)
                                actor.option++;
                            else
                            if(value >= 200 && value <= 216 && actor.option < 2)
                                actor.option++;
                            else
                            if(value > 294 && value < 301 && actor.option < 1)
                                actor.option++;
                            else
                            if(value > 300 && value < 324 && actor.option < 2)
                                actor.option++;
                            else
                            if(value >= 324 && value < 400 && actor.option < 2)
                                actor.option++;
                            else if(value >= 400 && actor.option < 2)
                                actor.option++;
                            break;
                        }
                        if(menuPage == 10 && actor.tab == 3)
                            if(actor.option == 0)
                                actor.option = 1;
                        break;
                    }
                    if(actor.state == 3 || actor.state == 4)
                    {
                        if(actor.option == 0)
                            actor.option = 1;
                        break;
                    }
                    if(actor.state == 6)
                    {
                        // The quantity is capped at 20 in mode 0 and at the count in slot column 0
                        // otherwise. The left key keeps it at 1 or more.
                        if(mode != 0 && actor.option < actor.getSlotValue(actor.cursor + actor.columns * actor.scroll, 0))
                            actor.option++;
                        else
                        if(mode == 0 && actor.option < 20)
                            actor.option++;
                        break;
                    }
                    if(actor.state == 5)
                        if(actor.option < 4)
                        {
                            actor.option++;
                            Screen.cursorMoved();
                        }
                    break;
                }
                if(mode == 4 && actor.tab == 3)
                    break;
                if(mode == 4 && actor.tab == 1)
                {
                    // Each attribute accepts at most 99 pending points, and only while free points
                    // remain.
                    if(Game.player.freePoints > 0 && indexArr[actor.option] < 99)
                    {
                        indexArr[actor.option]++;
                        Game.player.freePoints--;
                    }
                    break;
                }
                // The cursor moves right within the visible cells and never past the last item. At
                // the last visible cell the grid scrolls one row and the cursor lands on the first
                // column of the bottom row. For example, with 4 columns and 3 visible rows, cursor
                // 11 becomes cursor 8 with scroll + 1.
                if(actor.cursor < actor.columns * actor.visibleRows - 1 && actor.cursor + 1 + actor.scroll * actor.columns < actor.itemCount)
                {
                    actor.cursor++;
                    Screen.cursorMoved();
                    break;
                }
                if(actor.scroll + actor.visibleRows < actor.totalRows)
                {
                    actor.cursor = (byte)(actor.columns * actor.visibleRows - actor.columns);
                    actor.scroll++;
                    Screen.cursorMoved();
                }
                break;

            case 1: // up
                if(actor.state == 1 || actor.state == 7)
                {
                    if(mode == 4 && actor.tab == 4)
                    {
                        if(actor.cursor > 0)
                        {
                            actor.cursor--;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    if(mode == 4 && actor.tab == 3)
                    {
                        if(actor.cursor == 0 && actor.scroll > 0)
                        {
                            actor.scroll--;
                            Screen.cursorMoved();
                            break;
                        }
                        if(actor.cursor > 0)
                        {
                            actor.cursor--;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    if(mode == 4 && actor.tab == 1)
                    {
                        if(actor.option > 0)
                        {
                            actor.option--;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    // On the top visible row, up scrolls the list. Otherwise the cursor moves up
                    // one whole row.
                    if(actor.cursor / actor.columns == 0 && actor.scroll > 0)
                    {
                        actor.scroll--;
                        Screen.cursorMoved();
                    } else
                    if(actor.cursor / actor.columns > 0)
                    {
                        actor.cursor -= actor.columns;
                        Screen.cursorMoved();
                    }
                } else
                if(actor.state == 5)
                    if(actor.option > 2)
                    {
                        // The five choices of state 5 form two rows of three (0..2 and 3..4). Up
                        // subtracts 3 and down adds 3 only when the target choice exists.
                        actor.option -= 3;
                        Screen.cursorMoved();
                    }
                // Any vertical move resets lastLeftIndex to -1.
                lastLeftIndex = -1;
                break;

            case 6: // down
                if(actor.state == 1 || actor.state == 7)
                {
                    if(mode == 4 && actor.tab == 4)
                    {
                        // On the level tab the cursor goes no lower than maxLevel - 1.
                        if(actor.cursor < maxLevel - 1)
                        {
                            actor.cursor++;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    if(mode == 4 && actor.tab == 3)
                    {
                        // The skill list shows as many rows as the canvas columns field and
                        // scrolls only while unseen skills remain below.
                        if(actor.cursor == columns - 1 && actor.scroll < Game.player.skillCount - columns)
                        {
                            actor.scroll++;
                            Screen.cursorMoved();
                            break;
                        }
                        if(actor.cursor < columns - 1)
                        {
                            actor.cursor++;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    if(mode == 4 && actor.tab == 1)
                    {
                        if(actor.option < indexArr.length - 1)
                        {
                            actor.option++;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    // The grid scrolls or steps down a row only when a cell exists directly below
                    // the cursor in the full list.
                    if(actor.cursor >= (actor.visibleRows - 1) * actor.columns && actor.scroll + actor.visibleRows < actor.totalRows && actor.cursor + actor.columns + actor.scroll * actor.columns < actor.itemCount)
                    {
                        actor.scroll++;
                        Screen.cursorMoved();
                    } else
                    if(actor.cursor < (actor.visibleRows - 1) * actor.columns && actor.cursor + actor.columns + actor.scroll * actor.columns < actor.itemCount)
                    {
                        actor.cursor += actor.columns;
                        Screen.cursorMoved();
                    }
                } else
                if(actor.state == 5)
                    if(actor.option < 2)
                    {
                        actor.option += 3;
                        Screen.cursorMoved();
                    }
                lastLeftIndex = -1;
                break;
            }
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("KEY:").append(exception.toString()).toString());
        }
       
    }

    /**
     * This stores the pending key for the next paint2, truncated to a byte. The key codes used
     * here (-7..8) all fit.
     */
    public final void setTransition(int i)
    {
        flag = (byte)i;
    }

    /**
     * paint2 applies the pending key to the current page before drawing, so each frame shows the
     * state after the key. Each page passes its own list first and its trade partner second, along
     * with the mode that handleAction branches on.
     */
    public final void paint2(Graphics g)
    {
        try
        {
            // The clip is reset before the early return, so a closed screen still leaves a
            // full-screen clip.
            g.setClip(0, 0, Screen.width, Screen.height);
            if(menuPage == -1)
            return;
            paintFrame(g, left, offsetY);
            paintCaption(g);
            switch(menuPage)
            {
            default:
                break;

            case 6:
                handleAction(flag, shopActor7, shopActor6, (byte)0);
                paintShopData(g, shopActor7);
                paintShopText(g, shopActor7);
                break;

            case 16:
                // Page 16 has no partner list, so other is null. Only the key codes that never
                // read other may reach it.
                handleAction(flag, actor14, null, (byte)0);
                paintShopData(g, actor14);
                paintShopText(g, actor14);
                break;

            case 0:
                handleAction(flag, shopActor, shopActor6, (byte)0);
                paintShopData(g, shopActor);
                paintShopData(g, shopActor6);
                paintShopText(g, shopActor);
                break;

            case 1:
                handleAction(flag, shopActor6, shopActor, (byte)1);
                paintShopData(g, shopActor6);
                paintShopData(g, shopActor);
                paintShopText(g, shopActor6);
                break;

            case 8:
                handleAction(flag, shopActor8, shopActor6, (byte)2);
                paintShopData(g, shopActor8);
                paintShopData(g, shopActor6);
                paintShopText(g, shopActor8);
                break;

            case 9:
                handleAction(flag, shopActor6, shopActor8, (byte)3);
                paintShopData(g, shopActor6);
                paintShopData(g, shopActor8);
                paintShopText(g, shopActor6);
                break;

            case 10:
                // Page 10 works on a single list, so the same actor is passed as both sides.
                handleAction(flag, shopActor6, shopActor6, (byte)4);
                paintShopData(g, shopActor6);
                paintShopText(g, shopActor6);
                break;

            case 12:
                handleAction(flag, shopActor10, shopActor6, (byte)0);
                paintShopData(g, shopActor10);
                paintShopData(g, shopActor6);
                paintShopText(g, shopActor10);
                break;

            case 13:
                handleAction(flag, shopActor6, shopActor10, (byte)1);
                paintShopData(g, shopActor6);
                paintShopData(g, shopActor10);
                paintShopText(g, shopActor6);
                break;

            case 2:
                handleAction(flag, shopActor2, shopActor6, (byte)0);
                paintShopData(g, shopActor2);
                paintShopData(g, shopActor6);
                paintShopText(g, shopActor2);
                break;

            case 3:
                handleAction(flag, shopActor6, shopActor2, (byte)1);
                paintShopData(g, shopActor6);
                paintShopData(g, shopActor2);
                paintShopText(g, shopActor6);
                break;

            case 4:
                handleAction(flag, shopActor4, shopActor6, (byte)0);
                paintShopData(g, shopActor4);
                paintShopData(g, shopActor6);
                paintShopText(g, shopActor4);
                break;

            case 5:
                handleAction(flag, shopActor6, shopActor4, (byte)1);
                paintShopData(g, shopActor6);
                paintShopData(g, shopActor4);
                paintShopText(g, shopActor6);
                break;

            case 14:
                handleAction(flag, shopActor5, shopActor6, (byte)0);
                paintShopData(g, shopActor5);
                paintShopData(g, shopActor6);
                paintShopText(g, shopActor5);
                break;

            case 15:
                handleAction(flag, shopActor6, shopActor5, (byte)1);
                paintShopData(g, shopActor6);
                paintShopData(g, shopActor5);
                paintShopText(g, shopActor6);
                break;
            }
            // The key is cleared only after a successful paint so that it acts once. An exception
            // thrown while drawing skips this line, and the same key is applied again on the next
            // paint.
            flag = 0;
            return;
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("shoppaint:").append(exception.toString()).toString());
        }
    }
}
