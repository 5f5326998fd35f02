package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopCanvas extends Canvas implements Runnable {

    public short width, height, offsetY, left;
    public byte flag;
    public byte menuPage;
    public Image footerImage, buttonSheet, cursorImage, backImage, slotImg, pointerImage;
    private byte[] cursorFrames;
    /**
     * Index into cursorFrames, kept in range by the wrap check before use.
     */
    private byte bufferIndexA;
    /**
     * Arrow bounce in pixels, cycling 0–3.
     */
    byte bounceOffset;

    /**
     * Holds -1 until it is filled lazily below. Page 16 then uses it as the item id to show, not
     * as a price, and nothing in this class resets it.
     */
    short cachedPrice;
    short contentWidth;
    byte contentHeight;

    public final void paintShopText(Graphics graphics, Actor actor) {
        try {
            // State -1 closes the shop view by setting menuPage to -1 and draws nothing.
            if (actor.state == -1) {
                menuPage = -1;
                return;
            }

            // On pages 6 and 16, any state above 1 draws only the confirm dialog (state 3) and the
            // footer, then returns. The state branches further down never run for these pages in
            // those states.
            if ((menuPage == 6 || menuPage == 16) && actor.state > 1) {
                if (actor.state == 3) {
                    String bodyText = null;
                    if (menuPage == 16) {
                        bodyText = new StringBuffer().append(Display2.texts[110]).
                                append(Display2.texts[105]).append(ItemData.itemString(cachedPrice, 1)).
                                append(Display2.texts[111]).toString();
                    } else {
                        bodyText = new StringBuffer().append(Display2.texts[110]).
                                append(Display2.texts[112]).append(ItemData.itemString(actor.selectedItem(),
                               1)).append(Display2.texts[111]).toString();
                    }
                    this.paintChoiceDialog(graphics, actor, bodyText);
                }
                graphics.drawImage(this.footerImage, this.left + 80, this.offsetY +
                                   15, 0);
                Display2.drawNumber(graphics, this.left + 80 +
                                   this.footerImage.getWidth(),
                                   this.offsetY + 20, Display2.footerValue, 6, 0);
                return;
            }

            String text = "";
            short type = 0;
            int boxY = 0;
            short itemId;


            // Page 10 in modes 0 and 4 draws nothing from this method.
            if (this.menuPage == 10 && (actor.mode == 4 || actor.mode == 0)){
                return;
            }

            // Page 10 in mode 1 draws no panel or footer: state 1 draws nothing, and state 2 shows
            // only the texts[113] dialog.
            if (this.menuPage == 10 && actor.mode == 1) {
                if (actor.state == 1) return;
                if (actor.state == 2)
                    paintChoiceDialog(graphics, actor, Display2.texts[113]);
            } else {

                // Centres the panel horizontally and keeps its bottom 10 px above the area's
                // bottom. For example, left 0, width 240 and contentWidth 200 give x 20; offsetY
                // 0, height 320 and contentHeight 100 give y 210.
                type = (short) (this.left + (this.width - this.contentWidth) / 2);
                short type2 = (short) (this.offsetY + this.height - this.contentHeight - 10);

                drawCornerPanel(graphics, type, type2);


                // These locals shadow the fields of the same name. Here width is the text x,
                // contentHeight is the text width and height is the text height, so the fields
                // must be reached through this. below.
                final short width = (short) (type + 12);
                final short textY = (short) (type2 + 9);
                // Leaves 12 px of margin on each side (24 in all) and 18 px of vertical margin, 9
                // of it at the top.
                final short contentHeight = (short) (this.contentWidth - 24);
                final short height = (short) (this.contentHeight - 18);
                itemId = actor.selectedItem();

                // The footer value is not drawn on pages 8–10.
                if (this.menuPage < 8 || this.menuPage > 10) {
                    graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
                    graphics.drawImage(this.footerImage, this.left + 80, this.offsetY + 15, 0);
                    Display2.drawNumber(graphics, this.left + 80 + this.footerImage.getWidth(), this.offsetY + 20, Display2.footerValue, 6, 0);
                }

                // bounceOffset cycles 0, 1, 2, 3, 0 with one step per paint, so the arrows shift
                // by up to 3 px.
                if (actor.state == 6) { // amount selector with bouncing arrows
                    this.bounceOffset++;
                    if (this.bounceOffset > 3) {
                        this.bounceOffset = 0;
                    }
                    int boxX = this.left;
                    boxY = this.offsetY + this.height / 2 - 30;
                    Display2.drawBox(graphics, (short) boxX, boxY, (short) this.width, 60);
                    int maxAmount;
                    // Even pages outside 6–10 allow up to 20. Odd pages and pages 6–10 cap the
                    // amount at stat 0 of the slot under the grid cursor, whose index is listStart
                    // + columns * row.
                    if (this.menuPage < 6 || this.menuPage > 10) {
                        if (this.menuPage % 2 == 0) {
                            maxAmount = 20;
                        } else {
                            maxAmount = actor.slotStat(actor.listStart + actor.columns * actor.row,
                                              0);
                        }
                    } else {
                        maxAmount = actor.slotStat(actor.listStart + actor.columns * actor.row,
                                          0);
                    }
                    // In this state the cursor is the chosen amount. Each arrow bounces only while
                    // the amount can still move that way; otherwise it is drawn at rest.
                    final int canDecrease = (actor.cursor > 1) ? 1 : 0;
                    final int canIncrease = (actor.cursor < maxAmount) ? 1 : 0;
                    Display2.drawTile(graphics, this.buttonSheet, boxX + 15, (short) (boxY + 23), 13, 13, 53, 1);
                    Display2.drawTile(graphics, this.buttonSheet, boxX + 15 + 13, (short) (boxY + 23), 13, 13, 12, 1);
                    if (canDecrease == 1) {
                        graphics.drawImage(GameState.arrowImage, (short) (boxX + 15 + 38 - this.bounceOffset), boxY + (60 - GameState.arrowImage.getHeight()) / 2, 0);
                    } else if (canDecrease == 0) {
                        graphics.drawImage(GameState.arrowImage, (short) (boxX + 15 + 38), boxY + (60 - GameState.arrowImage.getHeight()) / 2, 0);
                    }
                    Display2.drawNumber(graphics, (short) (boxX + 15 + 38 + 28), (short) (boxY + 25), actor.cursor, 2, 0);
                    if (canIncrease == 1) {
                        Display2.drawRegion(GameState.arrowImage, graphics, 0, 0, GameState.arrowImage.getWidth(), GameState.arrowImage.getHeight(), 2, (short) (boxX + 15 + 38 + 28 + 20 + 10 + this.bounceOffset), boxY + (60 - GameState.arrowImage.getHeight()) / 2, 0);
                    } else if (canIncrease == 0) {
                        Display2.drawRegion(GameState.arrowImage, graphics, 0, 0, GameState.arrowImage.getWidth(), GameState.arrowImage.getHeight(), 2, (short) (boxX + 15 + 38 + 28 + 20 + 10), boxY + (60 - GameState.arrowImage.getHeight()) / 2, 0);
                    }
                }

                // Java binds && tighter than ||, so this reads as (page 10, mode 3 and state not
                // 0) or (state 1 with an item selected) or (state 7 with an item selected).
                if (this.menuPage == 10 && actor.mode == 3 && actor.state != 0 || (actor.state == 1 && actor.selectedItem() != -1) || (actor.state == 7 && actor.selectedItem() != -1)) {
                    if (actor.mode != 3) {
                        // Types 200–800 inclusive. Those below 420 get a price line. Odd pages and
                        // page 10 show 20% of property 2 with integer division, so 37 becomes 7;
                        // other pages show property 2 in full.
                        if (ItemData.property(actor.selectedItem(), actor.typeProperty) >= 200 && ItemData.property(actor.selectedItem(), actor.typeProperty) <= 800) {
                            if (ItemData.property(itemId, actor.typeProperty) < 420) {
                                if (this.menuPage % 2 != 0 || this.menuPage == 10) {
                                    text = new StringBuffer().append(ItemData.itemString(itemId,
                                            1)).append(Display2.texts[116]).append(Display2.texts[115]).append(ItemData.property(itemId, 2) * 20 / 100).append(Display2.texts[59]).toString();
                                } else {
                                    text = new StringBuffer().append(ItemData.itemString(itemId,
                                            1)).append(Display2.texts[116]).append(Display2.texts[114]).append(ItemData.property(itemId, 2)).append(Display2.texts[59]).toString();
                                }
                                text = new StringBuffer().append(text).append(this.describeItem(itemId)).toString();
                            } else {
                                text = new StringBuffer().append(ItemData.itemString(itemId, 1)).append(this.describeItem(itemId)).toString();
                            }
                        } else {
                            // Filled only while still -1 and only for types above 800. It looks up
                            // the item whose key is property 0 minus 800, so a later selection
                            // keeps the first result.
                            if (this.cachedPrice == -1 && ItemData.property(actor.selectedItem(), actor.typeProperty) > 800) {
                                this.cachedPrice = ItemData.findItem(0, (short) (ItemData.property(actor.selectedItem(), 0) - 800), 0);
                            }
                            if (this.menuPage == 16) {
                                itemId = this.cachedPrice;
                            }
                            text = ItemData.itemString(itemId,
                                    1);
                            // Page 6 shows no price line at all. Page 16 shows property 6 in place
                            // of a price.
                            if (this.menuPage == 16 || this.menuPage == 6) {
                                if (this.menuPage == 16) {
                                    text = new StringBuffer().append(text).append(Display2.texts[116]).append(Display2.texts[117]).append(ItemData.property(itemId, 6)).append(Display2.texts[116]).toString();
                                }
                            } else if (this.menuPage % 2 != 0 || this.menuPage == 10) {
                                text = new StringBuffer().append(text).append(Display2.texts[116]).append(Display2.texts[115]).append(ItemData.property(itemId, 2) * 20 / 100).append(Display2.texts[59]).append(Display2.texts[116]).toString();
                            } else {
                                text = new StringBuffer().append(text).append(Display2.texts[116]).append(Display2.texts[114]).append(ItemData.property(itemId, 2)).append(Display2.texts[59]).append(Display2.texts[116]).toString();
                            }
                            // With instances, the value and extras come from the grid slot's stats
                            // 7, 6 and 5. Without them, they come from item property 4 or 5. A
                            // type below 100 picks label 118, otherwise 119.
                            if (actor.instanceCount > 0) {
                                if (ItemData.property(itemId, actor.typeProperty) < 100) {
                                    text = new StringBuffer().append(text).append(Display2.texts[118]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 7)).toString();
                                } else {
                                    text = new StringBuffer().append(text).append(Display2.texts[119]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 7)).toString();
                                }
                                if (actor.slotStat(actor.listStart + actor.row * actor.columns, 6) > 0) {
                                    text = new StringBuffer().append(text).append(Display2.texts[116]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 6)).append(Display2.texts[120]).append(Display2.texts[116]).append(Display2.texts[121]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 5)).toString();
                                }
                            } else {
                                if (ItemData.property(itemId, actor.typeProperty) < 100) {
                                    text = new StringBuffer().append(text).append(Display2.texts[118]).append(ItemData.property(itemId, 4)).toString();
                                } else {
                                    text = new StringBuffer().append(text).append(Display2.texts[119]).append(ItemData.property(itemId, 5)).toString();
                                }
                            }
                            text = new StringBuffer().append(text).append(this.buildStatText(actor, itemId, false)).toString();
                        }
                    } else {
                        // In mode 3 the list index is listStart + row, with no columns factor.
                        text = new StringBuffer().append(ItemData.itemString(actor.itemAt(3, actor.listStart + actor.row), 1)).append(this.describeItem(actor.itemAt(3, actor.listStart + actor.row))).toString();
                    }
                    Display2.drawWrappedText(graphics, text, width, textY, contentHeight, height, 0, false);
                }else if (actor.state ==  5 || actor.state ==  2 && actor.selectedItem() != -1) {
                    if (this.menuPage != 10) {
                        // Pages 8 and 9 fall in here without setting text, so their dialog gets an
                        // empty body. Only odd pages outside 8–10 get the texts[198] prompt.
                        if (this.menuPage >= 8 && this.menuPage <= 10 || this.menuPage % 2 != 0) {
                            if ((this.menuPage < 8 || this.menuPage > 10) && this.menuPage % 2 != 0) {
                                text = new StringBuffer().append(Display2.texts[110]).append(Display2.texts[198]).append(ItemData.itemString(itemId, 1)).append(Display2.texts[111]).toString();
                            }
                        } else if (this.menuPage == 16) {
                            text = new StringBuffer().append(Display2.texts[110]).append(Display2.texts[105]).append(ItemData.itemString(itemId, 1)).append(Display2.texts[111]).toString();
                        } else if (ItemData.property(actor.selectedItem(), actor.typeProperty) < 415) {
                            text = new StringBuffer().append(Display2.texts[110]).append(Display2.texts[122]).append(ItemData.itemString(itemId, 1)).append(Display2.texts[111]).toString();
                        } else {
                            text = new StringBuffer().append(Display2.texts[110]).append(Display2.texts[112]).append(ItemData.itemString(itemId, 1)).append(Display2.texts[111]).append(Display2.texts[123]).toString();
                        }
                        this.paintChoiceDialog(graphics, actor, text);
                    } else if (actor.state == 5) {
                        // Page 10 in state 5 reads the item from list 1 at the cursor and its
                        // stats from slotBase + cursor. It returns early, so the state 4 box below
                        // is skipped.
                        if (actor.itemAt(1, actor.cursor) == -1) return;
                        itemId = actor.itemAt(1, actor.cursor);
                        text = ItemData.itemString(itemId, 1);
                        text = new StringBuffer().append(text).append(Display2.texts[116]).append(Display2.texts[115]).append(ItemData.property(itemId,
                                2) * 20 / 100).append(Display2.texts[59]).append(Display2.texts[116]).toString();
                        if (this.menuPage == 16) {
                            text = new StringBuffer().append(text).append(Display2.texts[116]).append(Display2.texts[117]).append(ItemData.property(itemId, 6)).append(Display2.texts[116]).toString();
                        }
                        if (actor.instanceCount > 0) {
                            if (ItemData.property(itemId, actor.typeProperty) < 100) {
                                text = new StringBuffer().append(text).append(Display2.texts[118]).append(actor.slotStat(actor.cursor + actor.slotBase, 7)).toString();
                            } else {
                                text = new StringBuffer().append(text).append(Display2.texts[119]).append(actor.slotStat(actor.cursor + actor.slotBase, 7)).toString();
                            }
                            if (actor.slotStat(actor.cursor + actor.slotBase, 6) > 0) {
                                // This branch separates with a literal comma, where the others use
                                // texts[116].
                                text = new StringBuffer().append(text).append(",").append(actor.slotStat(actor.cursor + actor.slotBase, 6)).append(Display2.texts[120]).append(Display2.texts[116]).append(Display2.texts[121]).append(actor.slotStat(actor.cursor + actor.slotBase, 5)).toString();
                            }
                        } else {
                            if (ItemData.property(itemId, actor.typeProperty) < 100) {
                                text = new StringBuffer().append(text).append(Display2.texts[118]).append(ItemData.property(itemId, 4)).toString();
                            } else {
                                text = new StringBuffer().append(text).append(Display2.texts[119]).append(ItemData.property(itemId, 5)).toString();
                            }
                        }
                        text = new StringBuffer().
                                append(text).
                                append(this.buildStatText(actor, itemId, true)).
                                toString();
                        Display2.drawWrappedText(graphics, text, width, textY, contentHeight, height, 0, false);
                        return;
                    } else {
                        text = ItemData.itemString(itemId, 1);
                        text = new StringBuffer().append(text).append(Display2.texts[116]).append(Display2.texts[115]).append(ItemData.property(itemId, 2) * 20 / 100).append(Display2.texts[59]).toString();
                        if (ItemData.property(actor.selectedItem(), actor.typeProperty) < 200) {
                            if (actor.instanceCount > 0) {
                                if (ItemData.property(itemId, actor.typeProperty) < 100) {
                                    text = new StringBuffer().append(text).append(Display2.texts[116]).append(Display2.texts[118]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 7)).append(Display2.texts[116]).toString();
                                } else {
                                    text = new StringBuffer().append(text).append(Display2.texts[116]).append(Display2.texts[119]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 7)).append(Display2.texts[116]).toString();
                                }
                                if (actor.slotStat(actor.listStart + actor.row * actor.columns, 6) > 0) {
                                    text = new StringBuffer().append(text).append(Display2.texts[116]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 6)).append(Display2.texts[120]).append(Display2.texts[116]).append(Display2.texts[121]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 5)).append(Display2.texts[116]).toString();
                                }
                            } else {
                                if (ItemData.property(itemId, actor.typeProperty) < 100) {
                                    text = new StringBuffer().append(text).append(Display2.texts[116]).append(Display2.texts[118]).append(ItemData.property(itemId, 4)).append(Display2.texts[116]).toString();
                                } else {
                                    text = new StringBuffer().append(text).append(Display2.texts[116]).append(Display2.texts[119]).append(ItemData.property(itemId, 5)).append(Display2.texts[116]).toString();
                                }
                            }
                            text = new StringBuffer().append(text).append(this.buildStatText(actor, itemId, false)).toString();
                        }
                        // The test is strictly above 200, so a type of exactly 200 gets neither
                        // the stat block above nor a description.
                        if (ItemData.property(actor.selectedItem(), actor.typeProperty) > 200) {
                            text = new StringBuffer().append(text).append(this.describeItem(actor.selectedItem())).toString();
                        }

                        Display2.drawWrappedText(graphics, text, width, textY, contentHeight, height, 0, false);
                        final int boxX = this.left;
                        boxY = this.offsetY + this.height / 2 - 30;
                        Display2.drawBox(graphics, (short) boxX, boxY, (short) this.width, 60);

                        // button layout depends on the selected item's type
                        if (ItemData.property(actor.selectedItem(), actor.typeProperty) < 200) {
                            // Two 28 px buttons, each centred in its half of the box. With width
                            // 240 they sit at x 46 and 166. The pointer is drawn 12 px left of the
                            // selected one.
                            Display2.drawTile(graphics, this.buttonSheet, boxX + (this.width / 2 - 28) / 2, boxY + 23, 13, 13, 45, 2);
                            Display2.drawTile(graphics, this.buttonSheet, boxX + this.width / 2 + (this.width / 2 - 28) / 2, boxY + 23, 13, 13, 47, 2);
                            if (actor.cursor == 0) {
                                graphics.drawImage(this.pointerImage, boxX + (this.width / 2 - 28) / 2 - 12, boxY + 21, 0);
                            } else if (actor.cursor == 1) {
                                graphics.drawImage(this.pointerImage, boxX + this.width / 2 + (this.width / 2 - 28) / 2 - 12, boxY + 21, 0);
                            }
                        } else if (ItemData.property(actor.selectedItem(), actor.typeProperty) >= 295 && ItemData.property(actor.selectedItem(), actor.typeProperty) <= 300) {
                            Display2.drawTile(graphics, this.buttonSheet, boxX + (this.width / 2 - 28) / 2, boxY + 23, 13, 13, 59, 1);
                            Display2.drawTile(graphics, this.buttonSheet, boxX + (this.width / 2 - 28) / 2 + 13, boxY + 23, 13, 13, 50, 1);
                            Display2.drawTile(graphics, this.buttonSheet, boxX + this.width / 2 + (this.width / 2 - 28) / 2, boxY + 23, 13, 13, 47, 2);
                            if (actor.cursor == 0) {
                                graphics.drawImage(this.pointerImage, boxX + (this.width / 2 - 28) / 2 - 12, boxY + 21, 0);
                            } else if (actor.cursor == 1) {
                                graphics.drawImage(this.pointerImage, boxX + this.width / 2 + (this.width / 2 - 28) / 2 - 12, boxY + 21, 0);
                            }
                        } else if ((ItemData.property(actor.selectedItem(), actor.typeProperty) > 200 && ItemData.property(actor.selectedItem(), actor.typeProperty) < 217) || (ItemData.property(actor.selectedItem(), actor.typeProperty) > 300 && ItemData.property(actor.selectedItem(), actor.typeProperty) < 324)) {
                            final int gap = (this.width - 84) / 4;
                            Display2.drawTile(graphics, this.buttonSheet, boxX + gap, boxY + 23, 13, 13, 49, 1);
                            Display2.drawTile(graphics, this.buttonSheet, boxX + gap + 13, boxY + 23, 13, 13, 58, 1);
                            Display2.drawTile(graphics, this.buttonSheet, boxX + gap * 2 + 28, boxY + 23, 13, 13, 51, 2);
                            Display2.drawTile(graphics, this.buttonSheet, boxX + gap * 3 + 56, boxY + 23, 13, 13, 47, 2);
                            if (actor.cursor == 0) {
                                graphics.drawImage(this.pointerImage, boxX + gap - 12, boxY + 21, 0);
                            } else if (actor.cursor == 1) {
                                graphics.drawImage(this.pointerImage, boxX + gap * 2 + 28 - 12, boxY + 21, 0);
                            } else if (actor.cursor == 2) {
                                graphics.drawImage(this.pointerImage, boxX + gap * 3 + 56 - 12, boxY + 21, 0);
                            }
                        } else {
                            // One centred button and no pointer, so the cursor value is not shown
                            // here.
                            Display2.drawTile(graphics, this.buttonSheet, boxX + (this.width - 28) / 2, boxY + 23, 13, 13, 47, 2);
                        }
                    }
                } else if (actor.state == 3) {
                    final String string = new StringBuffer().
                            append(Display2.texts[110]).
                            append(Display2.texts[124]).
                            append(ItemData.itemString(itemId, 1)).
                            append(Display2.texts[111]).
                            toString();
                    this.paintChoiceDialog(graphics, actor, string);
                }

                if (actor.state == 4) {
                    // advance the cursor animation frame
                    if (actor.mode == 3)
                        ++this.bufferIndexA;

                    // Wraps in every mode, but advances only in mode 3. Since the index is a byte,
                    // cursorFrames must hold at most 128 entries.
                    if (this.bufferIndexA > (this.cursorFrames.length - 1))
                        this.bufferIndexA = 0;

                    int boxX = this.left;
                    boxY = this.offsetY + this.height / 2 - 40;
                    Display2.drawBox(graphics, (short) boxX, (short) boxY, (short) this.width, 80);
                    boxX += 10;
                    itemId = actor.selectedItem();

                    Display2.drawText(graphics, Display2.texts[125],
                                      (short) (boxX + 8), (short) (boxY + 10), 3, true);
                    Display2.drawText(graphics, Display2.texts[126],
                                      (short) (boxX + 8), (short) (boxY + 40), 3, true);

                    // Two slots, the second placed slotImg width + 10 px to the right. The cursor
                    // frame steps by the same amount, so cursor 0 or 1 picks a slot.
                    graphics.drawImage(this.slotImg, boxX + 15 + (Display2.charWidth + 1) * 3, boxY + 40, 0);

                    // Page 10 in mode 3 labels the two slots 7 and 9; every other case labels them
                    // 1 and 3.
                    if (this.menuPage == 10 && actor.mode == 3) {
                        Display2.drawNumber(graphics, boxX + 15 + (Display2.charWidth + 1) * 3 + 7, boxY + 40 + 7, 7, 1, 2);
                    }
                    else Display2.drawNumber(graphics, boxX + 15 + (Display2.charWidth + 1) * 3 + 7, boxY + 40 + 7, 1, 1, 2);

                    graphics.drawImage(this.slotImg, boxX + 15 + (Display2.charWidth + 1) * 3 + 10 + this.slotImg.getWidth(), boxY + 40, 0);

                    // Bitwise & on these 0/1 values is the same test as the one above.
                    if (((this.menuPage == 10 ? 1 : 0) & (actor.mode == 3 ? 1 : 0)) != 0) {
                        Display2.drawNumber(graphics, boxX + 15 + (Display2.charWidth + 1) * 3 + 10 + this.slotImg.getWidth() + 7, boxY + 40 + 7, 9, 1, 2);
                    }
                    else Display2.drawNumber(graphics, boxX + 15 + (Display2.charWidth + 1) * 3 + 10 + this.slotImg.getWidth() + 7, boxY + 40 + 7, 3, 1, 2);

                    Display2.drawTile(graphics, this.cursorImage, boxX + 15 + (Display2.charWidth + 1) * 3 + actor.cursor * (this.slotImg.getWidth() + 10) + 1, boxY + 40 + 1, 20, 20, this.cursorFrames[this.bufferIndexA], 1);
                }
            }
        } catch (Exception e) {
            // Any exception while painting is only printed, so the frame can be left partly drawn.
            System.out.println(new StringBuffer().append("paintShopText:").append(e.toString()).toString());
        }
    }

    /**
     * Builds a comma-terminated list of the non-zero stats, labelled texts[127]–[131], and leaves
     * the trailing comma in place. Properties 8–12 follow after texts[132], and only if at least
     * one of them is non-zero. Returns "" when every value is zero.
     */
    public final String buildStatText(Actor actor, int itemId, boolean fromSlot) {
        String statText = "";
        String suffixText = "";

        // With instances, stats 0–4 come from a slot: the grid slot (listStart + row * columns)
        // when fromSlot is false, or slotBase + cursor when it is true. Without instances, they
        // come from item properties 13–17.
        if (actor.instanceCount > 0) {
            if (!fromSlot) {
                if (actor.slotStat(actor.listStart + actor.row * actor.columns, 0) != 0)
                    statText = new StringBuffer().append(statText).append(Display2.texts[127]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 0)).append(",").toString();
                if (actor.slotStat(actor.listStart + actor.row * actor.columns, 1) != 0)
                    statText = new StringBuffer().append(statText).append(Display2.texts[128]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 1)).append(",").toString();
                if (actor.slotStat(actor.listStart + actor.row * actor.columns, 2) != 0)
                    statText = new StringBuffer().append(statText).append(Display2.texts[129]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 2)).append(",").toString();
                if (actor.slotStat(actor.listStart + actor.row * actor.columns, 3) != 0)
                    statText = new StringBuffer().append(statText).append(Display2.texts[130]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 3)).append(",").toString();
                if (actor.slotStat(actor.listStart + actor.row * actor.columns, 4) != 0)
                    statText = new StringBuffer().append(statText).append(Display2.texts[131]).append(actor.slotStat(actor.listStart + actor.row * actor.columns, 4)).append(",").toString();
            } else {
                if (actor.slotStat(actor.slotBase + actor.cursor, 0) != 0)
                    statText = new StringBuffer().append(statText).append(Display2.texts[127]).append(actor.slotStat(actor.slotBase + actor.cursor, 0)).append(",").toString();
                if (actor.slotStat(actor.slotBase + actor.cursor, 1) != 0)
                    statText = new StringBuffer().append(statText).append(Display2.texts[128]).append(actor.slotStat(actor.slotBase + actor.cursor, 1)).append(",").toString();
                if (actor.slotStat(actor.slotBase + actor.cursor, 2) != 0)
                    statText = new StringBuffer().append(statText).append(Display2.texts[129]).append(actor.slotStat(actor.slotBase + actor.cursor, 2)).append(",").toString();
                if (actor.slotStat(actor.slotBase + actor.cursor, 3) != 0)
                    statText = new StringBuffer().append(statText).append(Display2.texts[130]).append(actor.slotStat(actor.slotBase + actor.cursor, 3)).append(",").toString();
                if (actor.slotStat(actor.slotBase + actor.cursor, 4) != 0)
                    statText = new StringBuffer().append(statText).append(Display2.texts[131]).append(actor.slotStat(actor.slotBase + actor.cursor, 4)).append(",").toString();
            }

        } else {
            if (ItemData.property(itemId, 13) != 0)
                statText = new StringBuffer().append(statText).append(Display2.texts[127]).append(ItemData.property(itemId, 13)).append(",").toString();
            if (ItemData.property(itemId, 14) != 0)
                statText = new StringBuffer().append(statText).append(Display2.texts[128]).append(ItemData.property(itemId, 14)).append(",").toString();
            if (ItemData.property(itemId, 15) != 0)
                statText = new StringBuffer().append(statText).append(Display2.texts[129]).append(ItemData.property(itemId, 15)).append(",").toString();
            if (ItemData.property(itemId, 16) != 0)
                statText = new StringBuffer().append(statText).append(Display2.texts[130]).append(ItemData.property(itemId, 16)).append(",").toString();
            if (ItemData.property(itemId, 17) != 0)
                statText = new StringBuffer().append(statText).append(Display2.texts[131]).append(ItemData.property(itemId, 17)).append(",").toString();
        }

        if(ItemData.property(itemId, 8) !=0)
            suffixText = new StringBuffer().append(suffixText).append(Display2.texts[127]).append(ItemData.property(itemId,8)).append(",").toString();
        if (ItemData.property(itemId, 9) != 0)
            suffixText = new StringBuffer().append(suffixText).append(Display2.texts[128]).append(ItemData.property(itemId, 9)).append(",").toString();
        if (ItemData.property(itemId, 10) != 0)
            suffixText = new StringBuffer().append(suffixText).append(Display2.texts[129]).append(ItemData.property(itemId, 10)).append(",").toString();
        if (ItemData.property(itemId, 11) != 0)
            suffixText = new StringBuffer().append(suffixText).append(Display2.texts[130]).append(ItemData.property(itemId, 11)).append(",").toString();
        if (ItemData.property(itemId, 12) != 0)
            suffixText = new StringBuffer().append(suffixText).append(Display2.texts[131]).append(ItemData.property(itemId, 12)).append(",").toString();
        // Adds the texts[132] separator only when there is a suffix to follow it.
        if(!suffixText.equals("")){
            statText = new StringBuffer().append(statText).append(Display2.texts[132]).toString();
            statText = new StringBuffer().append(statText).append(suffixText).toString();
        }
        return statText;
    }

}
