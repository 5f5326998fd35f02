package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// Canvas of the goods screen: builds item descriptions, lays out the goods grids and panels,
// and handles equipping and using goods.
public final class ShopCanvas extends Canvas implements Runnable {
    public short width;
    public short height;
    public short offsetY;
    public short left;
    public byte cellWidth2;
    public byte cellHeight;
    public byte cursorCol;
    public byte cursorRow2;
    public byte cellGap;
    public GoodsBag activeGrid;
    private GoodsBag goodsGrid;
    private GoodsBag djPanel;
    private GoodsBag hsPanel;
    private GoodsBag equipGrid;
    private GoodsBag scPanel;
    private GoodsBag llPanel;
    public GoodsBag cart;
    private GoodsBag hcPanel;
    public byte menuPage;
    public Image bgImage;
    public Image buttonSheet;
    public Image backImage;
    short itemIds[];
    byte itemCounts[];
    byte counter;
    short lastHash;
    short cachedPrice;
    byte boxWidth;
    byte animFrame;
    byte closeBtnY;




    public final String describeItem(int index) {
        String desc = Screen.texts[116];
        short id;
        if((id = ItemUtil.getAttr(index, 0)) > 300 && id < 400)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[133]).toString();
        else
        if(id > 400 && id < 420)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[134]).toString();
        else
        if(id >= 216 && id <= 294)
            desc = "";
        else
        if(id > 294 && id < 301)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[135]).toString();
        // This chain runs after the range chain above. Ids 201 to 215 replace the whole text, and
        // 205 to 207 share one entry. Ids 295 to 300 get both texts[135] and their stat list.
        if(id == 201)
            desc = Screen.texts[136];
        else
        if(id == 202)
            desc = Screen.texts[137];
        else
        if(id == 203)
            desc = Screen.texts[138];
        else
        if(id == 204)
            desc = Screen.texts[139];
        else
        if(id == 205)
            desc = Screen.texts[140];
        else
        if(id == 206)
            desc = Screen.texts[140];
        else
        if(id == 207)
            desc = Screen.texts[140];
        else
        if(id == 208)
            desc = Screen.texts[141];
        else
        if(id == 209)
            desc = Screen.texts[142];
        else
        if(id == 210)
            desc = Screen.texts[143];
        else
        if(id == 211)
            desc = Screen.texts[144];
        else
        if(id == 212)
            desc = Screen.texts[145];
        else
        if(id == 213)
            desc = Screen.texts[146];
        else
        if(id == 214)
            desc = Screen.texts[147];
        else
        if(id == 215)
            desc = Screen.texts[148];
        else
        if(id >= 420 && id < 500 || id > 294 && id < 301)
        {
            // On page 10, items 295 to 300 show the stats stored with the stack under the cursor.
            // All other items show the fixed attributes 13 to 17. Only nonzero values are listed,
            // each followed by a comma.
            if(menuPage == 10 && id > 294 && id < 301)
            {
                // The cursor cell index is cursorCol + cursorRow * columns. For example, column 2
                // of row 1 in a 3-column grid is cell 5.
                if(activeGrid.getStat(activeGrid.cursorCol + activeGrid.cursorRow * activeGrid.columns, 0) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[127]).append(activeGrid.getStat(activeGrid.cursorCol + activeGrid.cursorRow * activeGrid.columns, 0)).append(",").toString();
                if(activeGrid.getStat(activeGrid.cursorCol + activeGrid.cursorRow * activeGrid.columns, 1) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[128]).append(activeGrid.getStat(activeGrid.cursorCol + activeGrid.cursorRow * activeGrid.columns, 1)).append(",").toString();
                if(activeGrid.getStat(activeGrid.cursorCol + activeGrid.cursorRow * activeGrid.columns, 2) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[129]).append(activeGrid.getStat(activeGrid.cursorCol + activeGrid.cursorRow * activeGrid.columns, 2)).append(",").toString();
                if(activeGrid.getStat(activeGrid.cursorCol + activeGrid.cursorRow * activeGrid.columns, 3) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[130]).append(activeGrid.getStat(activeGrid.cursorCol + activeGrid.cursorRow * activeGrid.columns, 3)).append(",").toString();
                if(activeGrid.getStat(activeGrid.cursorCol + activeGrid.cursorRow * activeGrid.columns, 4) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[131]).append(activeGrid.getStat(activeGrid.cursorCol + activeGrid.cursorRow * activeGrid.columns, 4)).append(",").toString();
            } else
            {
                if(ItemUtil.getAttr(index, 13) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[127]).append(ItemUtil.getAttr(index, 13)).append(",").toString();
                if(ItemUtil.getAttr(index, 14) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[128]).append(ItemUtil.getAttr(index, 14)).append(",").toString();
                if(ItemUtil.getAttr(index, 15) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[129]).append(ItemUtil.getAttr(index, 15)).append(",").toString();
                if(ItemUtil.getAttr(index, 16) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[130]).append(ItemUtil.getAttr(index, 16)).append(",").toString();
                if(ItemUtil.getAttr(index, 17) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[131]).append(ItemUtil.getAttr(index, 17)).append(",").toString();
            }
        } else
        if(id == 301)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[149]).toString();
        else
        if(id == 302)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[150]).toString();
        else
        if(id == 303)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[151]).toString();
        else
        if(id == 304)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[152]).toString();
        else
        if(id == 305)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[153]).toString();
        else
        if(id == 306)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[154]).toString();
        else
        if(id == 307)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[155]).toString();
        else
        if(id == 308)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[156]).toString();
        else
        if(id == 309)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[157]).toString();
        else
        if(id == 310)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[158]).toString();
        else
        if(id == 311)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[159]).toString();
        else
        if(id == 312)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[160]).toString();
        else
        if(id == 313)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[161]).toString();
        else
        if(id == 314)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[162]).toString();
        else
        if(id == 315)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[163]).toString();
        else
        if(id == 316)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[164]).toString();
        else
        if(id == 317)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[165]).toString();
        else
        if(id == 318)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[166]).toString();
        else
        if(id == 319)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[167]).toString();
        else
        if(id == 320)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[168]).toString();
        else
        if(id == 322)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[169]).toString();
        else
        if(id == 501)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[170]).toString();
        else
        if(id == 502)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[171]).toString();
        else
        if(id == 503)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[172]).toString();
        else
        if(id == 504)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[173]).toString();
        else
        if(id == 505)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[174]).toString();
        else
        if(id == 506)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[175]).toString();
        else
        if(id == 507)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[176]).toString();
        else
        if(id == 508)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[177]).toString();
        else
        if(id == 509)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[178]).toString();
        else
        if(id == 510)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[179]).toString();
        // Ids from 501 up also get attribute 7 and attribute 2 appended, each after its label.
        if(id >= 501)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[116]).append(Screen.texts[180]).append(ItemUtil.getAttr(index, 7)).append(Screen.texts[116]).append(Screen.texts[181]).append(ItemUtil.getAttr(index, 2)).toString();
        return desc;
    }

    /**
     * menu / 2 chooses the pair of grids, and the left one is always style 0 while activeGrid is
     * style 2.
     */
    public final void setMenuPage(byte menu) {
        menuPage = menu;
        offsetY = (short)((int)(Screen.height - height) / 2);
        left = (short)((int)(Screen.width - width) / 2);
        byte lineGap = animFrame;
        byte workGap = boxWidth;
        // two panels side by side, centred in the frame
        short leftX = (short)((width - workGap * 2) / 2);
        short rightX = (short)(leftX + workGap);
        // Both grids are made 6 pixels smaller than their panel, in width and in height.
        workGap = (byte)(workGap - 6);
        byte gridHeight = (byte)(lineGap - 6);
        if(menu / 2 == 0)
        {
            initGrid(goodsGrid, (short)(left + leftX), (short)(offsetY + 58), workGap, gridHeight, (byte)0);
            initGrid(activeGrid, (short)(left + rightX), (short)(offsetY + 58), workGap, gridHeight, (byte)2);
            int i = 0;
            if(menu % 2 == 1)
                activeGrid.mode = (byte)i;
            else
                goodsGrid.mode = (byte)i;
        } else
        if(menu / 2 == 1)
        {
            initGrid(djPanel, (short)(left + leftX), (short)(offsetY + 58), workGap, gridHeight, (byte)0);
            initGrid(activeGrid, (short)(left + rightX), (short)(offsetY + 58), workGap, gridHeight, (byte)2);
            int i = 0;
            if(menu % 2 == 1)
                activeGrid.mode = (byte)i;
            else
                djPanel.mode = (byte)i;
        } else
        if(menu / 2 == 2)
        {
            initGrid(scPanel, (short)(left + leftX), (short)(offsetY + 58), workGap, gridHeight, (byte)0);
            initGrid(activeGrid, (short)(left + rightX), (short)(offsetY + 58), workGap, gridHeight, (byte)2);
            int i = 0;
            if(menu % 2 == 0)
                scPanel.mode = (byte)i;
            else
                activeGrid.mode = (byte)i;
        } else
        if(menu / 2 == 3)
        {
            initGrid(llPanel, (short)(left + leftX), (short)(offsetY + 58), workGap, gridHeight, (byte)0);
            initGrid(activeGrid, (short)(left + rightX), (short)(offsetY + 58), workGap, gridHeight, (byte)2);
            byte i = 1;
            llPanel.columns = i;
            // A single-column list. Its visible rows come from a fixed 96-pixel height, and it has
            // one row per item.
            llPanel.visibleRows = (byte)(96 / (closeBtnY + cellGap));
            llPanel.rowCount = llPanel.size;
            llPanel.mode = (byte)i;
        } else
        if(menu / 2 == 4)
        {
            initGrid(cart, (short)(left + leftX), (short)(offsetY + 58), workGap, gridHeight, (byte)0);
            initGrid(activeGrid, (short)(left + rightX), (short)(offsetY + 58), workGap, gridHeight, (byte)2);
            int i = 0;
            if(menu % 2 == 0)
                cart.mode = (byte)i;
            else
                activeGrid.mode = (byte)i;
        } else
        if(menu / 2 == 6)
        {
            initGrid(equipGrid, (short)(left + leftX), (short)(offsetY + 58), workGap, gridHeight, (byte)0);
            initGrid(activeGrid, (short)(left + rightX), (short)(offsetY + 58), workGap, gridHeight, (byte)2);
            int i = 0;
            if(menu % 2 == 1)
                activeGrid.mode = (byte)i;
            else
                equipGrid.mode = (byte)i;
        } else
        if(menu / 2 == 7)
        {
            initGrid(hsPanel, (short)(left + leftX), (short)(offsetY + 58), workGap, gridHeight, (byte)0);
            initGrid(activeGrid, (short)(left + rightX), (short)(offsetY + 58), workGap, gridHeight, (byte)2);
            int i = 0;
            if(menu % 2 == 1)
                activeGrid.mode = (byte)i;
            else
                hsPanel.mode = (byte)i;
        } else
        if(menu / 2 == 8)
        {
            // Pages 16 and 17 lay out only hcPanel; activeGrid is not placed.
            initGrid(hcPanel, (short)(left + leftX), (short)(offsetY + 58), workGap, gridHeight, (byte)0);
            byte i = 1;
            hcPanel.columns = i;
            hcPanel.visibleRows = (byte)(96 / (closeBtnY + cellGap));
            hcPanel.rowCount = hcPanel.size;
            hcPanel.mode = (byte)i;
        } else
        {
            // Pages 10, 11 and 18 upward show activeGrid alone, at the right-hand position with
            // style 0.
            initGrid(activeGrid, (short)(left + rightX), (short)(offsetY + 58), workGap, gridHeight, (byte)0);
        }
        // Every page change puts the hero back in Config.defaultState.
        if(Game.hero.getState() != Config.defaultState)
        {
            Game.hero.setState(0, Game.hero.stateIndex((int)Config.defaultState), 0);
        }
        // Both values are cleared to -1 on every page change. useFoodItem clears lastHash the same
        // way after the stock changes.
        lastHash = -1;
        cachedPrice = -1;
    }

    /**
     * Places a grid and resets its scroll, cursor and mode. cellWidth2, cellHeight and cellGap
     * must already be set.
     */
    public final void initGrid(GoodsBag mat_list, short x, short y, short w, short h, byte style) {
        mat_list.y = y;
        mat_list.x = x;
        mat_list.width = w;
        mat_list.height = h;
        mat_list.offset = 0;
        mat_list.style = style;
        mat_list.mode = 0;
        mat_list.cursorCol = 0;
        // columns = w / (cellWidth2 + cellGap). For example, w 84 with a cell of 20 and a gap of 4
        // gives 3. A w smaller than one cell gives 0, and the division below then throws.
        mat_list.columns = (byte)(mat_list.width / (cellWidth2 + cellGap));
        mat_list.visibleRows = (byte)(mat_list.height / (cellHeight + cellGap));
        mat_list.rowCount = (byte)(mat_list.size / mat_list.columns);
        // Rounds rowCount up so a partly filled last row counts. For example, 10 items in 3
        // columns gives 4 rows.
        if(mat_list.size % mat_list.columns != 0)
        {
            mat_list.rowCount = (byte)(mat_list.rowCount + 1);
        }
        mat_list.cursorRow = 0;
    }

    public final void loadGridImages(GoodsBag mat_list) {
        for(int i = 0; i < mat_list.layers; i++)
        {
            // Layer entries that are nonzero are turned into table indexes, and 0 becomes -1, the
            // empty mark tested elsewhere. Running this twice would look up indexes as if they
            // were ids.
            for(int j = 0; j < mat_list.size; j++)
                if(mat_list.get(i, j) != 0)
                    mat_list.set(i, j, ItemUtil.findIndex(mat_list.table, mat_list.get(i, j), 0), (short)0, null);
                else
                    mat_list.set(i, j, (short)-1, (short)0, null);

        }

    }

    /**
     * Checks the selected item's stat requirements against the hero's totals without exceptSlot.
     * If they are met, it equips the item there and recomputes the stats.
     */
    public final byte checkEquipStats(GoodsBag mat_list, byte exceptSlot) {
        try
        {
            short LiLiang = 0;
            short MinJie = 0;
            short TiLi = 0;
            short ZhiLi = 0;
            short JIngShen = 0;
            short sLiLiang2 = 0;
            short sMinJie2 = 0;
            short sTiLi2 = 0;
            short sZhili2 = 0;
            short sJIngShen2 = 0;
            sLiLiang2 = ItemUtil.getAttr(mat_list.selectedItem(), 8);
            sMinJie2 = ItemUtil.getAttr(mat_list.selectedItem(), 9);
            sTiLi2 = ItemUtil.getAttr(mat_list.selectedItem(), 10);
            sZhili2 = ItemUtil.getAttr(mat_list.selectedItem(), 11);
            sJIngShen2 = ItemUtil.getAttr(mat_list.selectedItem(), 12);
            // Hero stat arrays are indexed slot + 1, so skipping i - 1 == exceptSlot leaves out
            // only the slot being replaced. Entry 0 is never a slot and always counts. The sums
            // are kept in short.
            for(int i = 0; i < Game.hero.strength.length; i++)
                if(i - 1 != exceptSlot)
                {
                    LiLiang += Game.hero.strength[i];
                    System.out.println((new StringBuffer()).append("i=").append(i).append(",LiLiang=").append(Game.hero.strength[i]).toString());
                    MinJie += Game.hero.agility[i];
                    System.out.println((new StringBuffer()).append("i=").append(i).append(",MinJie=").append(Game.hero.agility[i]).toString());
                    TiLi += Game.hero.stamina[i];
                    System.out.println((new StringBuffer()).append("i=").append(i).append(",TiLi=").append(Game.hero.stamina[i]).toString());
                    ZhiLi += Game.hero.intellect[i];
                    System.out.println((new StringBuffer()).append("i=").append(i).append(",ZhiLi=").append(Game.hero.intellect[i]).toString());
                    JIngShen += Game.hero.spirit[i];
                    System.out.println((new StringBuffer()).append("i=").append(i).append(",JIngShen=").append(Game.hero.spirit[i]).toString());
                }

            System.out.println((new StringBuffer()).append("li=").append(sLiLiang2).append(",bodyli=").append(LiLiang).append(",min=").append(sMinJie2).append(",bodyMin=").append(MinJie).append(",ti=").append(sTiLi2).append(",bodyTi=").append(TiLi).append(",zhi=").append(sZhili2).append(",bodyZhi=").append(ZhiLi).append(",jing=").append(sJIngShen2).append(",bodyJing=").append(JIngShen).toString());
            // Attributes 8 to 12 of the item are minimum totals. If any one of them exceeds the
            // hero's total without this slot, 4 is returned and the slot and stats are left
            // unchanged.
            if(sLiLiang2 > LiLiang || sMinJie2 > MinJie || sTiLi2 > TiLi || sZhili2 > ZhiLi || sJIngShen2 > JIngShen)
                return 4;
            setHeroSlot(mat_list, exceptSlot, false);
            Game.hero.updateStats();
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append("IsSetGoodsOK:").append(e.toString()).toString());
        }
        // -1 is returned both after equipping and after a caught exception.
        return -1;
    }

    public final void setHeroSlot(GoodsBag mat_list, int slot, boolean off) {
        try
        {
            if(off)
            {
                // Taking off clears all five stats of the slot. Slot 5 also frees foodSlot, so a
                // new food item can be used.
                Game.hero.strength[slot + 1] = 0;
                Game.hero.agility[slot + 1] = 0;
                Game.hero.stamina[slot + 1] = 0;
                Game.hero.intellect[slot + 1] = 0;
                Game.hero.spirit[slot + 1] = 0;
                if(slot == 5)
                {
                    Game.hero.foodSlot = -1;
                }
            } else
            if(slot > 4)
            {
                // Slots above 4 take the item's fixed attributes 13 to 17.
                Game.hero.strength[slot + 1] = ItemUtil.getAttr(mat_list.selectedItem(), 13);
                Game.hero.agility[slot + 1] = ItemUtil.getAttr(mat_list.selectedItem(), 14);
                Game.hero.stamina[slot + 1] = ItemUtil.getAttr(mat_list.selectedItem(), 15);
                Game.hero.intellect[slot + 1] = ItemUtil.getAttr(mat_list.selectedItem(), 16);
                Game.hero.spirit[slot + 1] = ItemUtil.getAttr(mat_list.selectedItem(), 17);
            } else
            {
                // Slots 0 to 4 take the per-stack stats stored in the grid at the cursor cell. An
                // exception partway through leaves the fields already written in place.
                Game.hero.strength[slot + 1] = (short)mat_list.getStat(mat_list.cursorCol + mat_list.cursorRow * mat_list.columns, 0);
                Game.hero.agility[slot + 1] = (short)mat_list.getStat(mat_list.cursorCol + mat_list.cursorRow * mat_list.columns, 1);
                Game.hero.stamina[slot + 1] = (short)mat_list.getStat(mat_list.cursorCol + mat_list.cursorRow * mat_list.columns, 2);
                Game.hero.intellect[slot + 1] = (short)mat_list.getStat(mat_list.cursorCol + mat_list.cursorRow * mat_list.columns, 3);
                Game.hero.spirit[slot + 1] = (short)mat_list.getStat(mat_list.cursorCol + mat_list.cursorRow * mat_list.columns, 4);
            }
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append("SetHeroDot:").append(e.toString()).toString());
        }
    }

    /**
     * Return codes are -1 for done or nothing to do, 5 for missing materials or a caught
     * exception, and 6 for an occupied food slot.
     */
    public final byte useFoodItem(GoodsBag mat_list, int slot, boolean use, byte hecheng) {
        try
        {
            int n = 0;
            int containSlot = findSlot(activeGrid, 2, mat_list.selectedItem(), 1);
            // When crafting, nothing happens if findSlot gives -1 for the selected item.
            if(hecheng == 1 && containSlot == -1)
                return -1;
            // Code 6 means a food slot is already in use and another cannot be eaten until it is
            // cleared.
            if((int)hecheng == 0 && Game.hero.foodSlot != -1 && use)
            {
                return 6;
            }
            // use false only clears slot 5; no stock is checked or taken.
            if(use == false)
            {
                setHeroSlot(mat_list, 5, true);
                return -1;
            }
            // every required material must be in stock
            n = 0;
            while(n < (int)counter) 
            {
                // itemIds holds one pair per requirement: the material id at [2n] and the amount
                // needed at [2n+1]. itemCounts[n] is the amount held of that material, so any pair
                // asking for more than is held stops with code 5 before anything is changed.
                if(itemIds[n * 2 + 1] > itemCounts[n])
                    return 5;
                n++;
            }
            if(use)
            {
                int i;
                // On page 6, the item goes into slot 5 and foodSlot records the given slot.
                if(menuPage == 6)
                {
                    setHeroSlot(mat_list, 5, false);
                    Game.hero.foodSlot = (short)slot;
                    Game.hero.updateStats();
                }
                if(hecheng == 1)
                {
                    // The crafted result's id is the selected item's attribute 0 minus 800, looked
                    // up in table 0. For example, attribute 1105 looks up id 305. The result is
                    // written into the slot that findSlot returned.
                    short id2 = ItemUtil.findIndex(0, (short)(ItemUtil.getAttr(mat_list.selectedItem(), 0) - 800), 0);
                    activeGrid.set(2, containSlot, (short)id2, (short)containSlot, buildGoodsStats(id2, true));
                    Game.popup.show((byte)50, (new StringBuffer()).append("\u5408\u6210").append(ItemUtil.getText(id2, 1)).toString(), "", "");
                }
                // take the required materials out of the grid
                n = 0;
                // Working copy of the needed amounts, so the itemIds pairs stay as they were for
                // the recount below. The amounts are cast to byte.
                byte need2[] = new byte[counter];
                for(i = 0; i < counter; i++)
                    need2[i] = (byte)itemIds[i * 2 + 1];

                for(i = 0; i < activeGrid.size; i++)
                {
                    for(int j = 0; j < counter; j++)
                    {
                        System.out.println((new StringBuffer()).append("need=").append(itemIds[j * 2]).append(",value=").append(activeGrid.get(2, i)).toString());
                        if(activeGrid.get(2, i) == -1 || need2[j] <= 0 || itemIds[j * 2] != activeGrid.get(2, i))
                            continue;
                        // If the stack is not larger than what is still needed, the whole stack is
                        // used up and its slot is removed. A requirement counts as met here only
                        // on an exact match; a larger need carries its remainder on to later
                        // slots.
                        if(need2[j] >= activeGrid.getStat(i, 0))
                        {
                            // The argument activeGrid.get(2, i) is read before remove() or
                            // setStat() runs, so the id and amount passed on always describe the
                            // stack as it was.
                            updateMissionProgress(activeGrid, activeGrid.get(2, i), activeGrid.getStat(i, 0), false);
                            if(need2[j] == activeGrid.getStat(i, 0))
                                n++;
                            need2[j] -= activeGrid.getStat(i, 0);
                            activeGrid.remove(2, i);
                            continue;
                        }
                        // The stack is larger than the remaining need, so it is only reduced and
                        // the requirement is met.
                        updateMissionProgress(activeGrid, activeGrid.get(2, i), need2[j], false);
                        activeGrid.setStat(i, 0, (byte)(activeGrid.getStat(i, 0) - need2[j]));
                        need2[j] = 0;
                        n++;
                    }

                    // n counts requirements that are fully met. Once all counter of them are met,
                    // the remaining slots are not scanned.
                    if(n == (int)counter)
                        break;
                }

                // recount the materials still held
                for(i = 0; i < (int)counter; i++)
                    itemCounts[i] = 0;

                // Rebuilds itemCounts from what is left in layer 2. Each slot is added to the
                // first requirement whose id matches, and empty slots (-1) are skipped.
                for(i = 0; i < activeGrid.size; i++)
                {
                    for(int j = 0; j < counter; j++)
                    {
                        if(activeGrid.get(2, i) == -1)
                            continue;
                        if(itemIds[j * 2] == activeGrid.get(2, i))
                        {
                            itemCounts[j] += activeGrid.getStat(i, 0);
                            break;
                        }
                    }

                }

                lastHash = -1;
                return -1;
            }
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append("IsFoodOK:").append(e.toString()).toString());
        }
        // This is reached only after a caught exception, because every path through the try
        // returns earlier. It gives the same code 5 as a shortage, and grid changes made before
        // the exception stay in place.
        return 5;
    }
}
