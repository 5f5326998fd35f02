package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopCanvas extends Canvas implements Runnable {

    public short width;
    public short height;
    public short offsetY;
    public short left;
    public static Image iconImg;
    public byte cellWidth2;
    public byte cellHeight;
    public byte cursorCol;
    public byte cursorRow2;
    public byte cellGap;
    public Actor activeGrid;
    public Actor sideGrid;
    public byte menuPage;
    public Image bgImage;
    public Image footerImage;
    public Image selectImage;
    public Image buttonSheet;
    public Image cursorImage;
    public Image backImage;
    public Image heroHeadImg;
    public Image cellImage;
    public Image arrowImage;
    public Image frameSelImg;
    public Image coinImage;
    public Image cornerLeftImage;
    public Image cornerRightImage;
    public Image shopHeadImg;

    public byte columns;

    private byte[] dataBufferA;

    private byte[] cursorFrames;

    private byte bufferIndexA;

    short[] itemIds;
    byte[] itemCounts;
    byte counter;
    short lastHash;
    byte lastIndex;

    byte blinkState;
    byte barWidth;
    byte barHeight;
    byte boxWidth;

    short closeBtnX;
    byte closeBtnY;

    public boolean painted;

    /**
     * This draws the fixed 175 by 240 shop frame at the given origin and sets painted. The bottom
     * corners reuse the two top corner images with a transform, each placed in the opposite
     * corner.
     */
    public final void paintFrame(Graphics graphics, int x, int y) {
        int bgColor = 0xf2ce97;
        int darkColor = 0x441c00;
        int lightColor = 0x4d2311;
        int shadowColor = 0x7e4c2e;

        graphics.setColor(bgColor);
        graphics.fillRect(x + 3, y + 4, 169, 232);

        graphics.setColor(darkColor);
        graphics.fillRect(x, y + 24, 2, 199);
        graphics.fillRect(x + 173, y + 16, 2, 199);
        graphics.fillRect(x + 38, y, 97, 2);
        graphics.fillRect(x + 40, y + 236, 97, 4);

        graphics.setColor(lightColor);
        graphics.fillRect(x + 2, y + 24, 1, 199);
        graphics.fillRect(x + 172, y + 16, 1, 199);
        graphics.fillRect(x + 38, y + 2, 97, 1);

        graphics.setColor(shadowColor);
        graphics.fillRect(x + 38, y + 3, 97, 1);
        graphics.fillRect(x + 40, y + 237, 97, 1);

        graphics.drawImage(cornerLeftImage, x, y, 0);
        graphics.drawImage(cornerRightImage, x + (this.width - cornerRightImage.getWidth()), y, 0);
        Screen.drawRegion(cornerLeftImage, graphics, 0, 0, cornerLeftImage.getWidth(), cornerLeftImage.getHeight(), 3,
                x + (this.width - cornerLeftImage.getWidth()), y
                        + (this.height - cornerLeftImage.getHeight()), 0);
        Screen.drawRegion(cornerRightImage, graphics, 0, 0, cornerRightImage.getWidth(), cornerRightImage.getHeight(), 3, x, y
                + (this.height - cornerRightImage.getHeight()), 0);

        graphics.drawImage(shopHeadImg, x + 5, y + 35, 0);
        // The second head image is drawn with a transform and starts one pixel before the first
        // image ends, so the two halves overlap by a single column.
        Screen.drawRegion(shopHeadImg, graphics, 0, 0, shopHeadImg.getWidth(), shopHeadImg.getHeight(), 2, x + 5
                + shopHeadImg.getWidth() - 1, y + 35, 0);

        this.painted = true;
    }

    private void paintCaption(Graphics graphics) {
        try {
            int padX = 0;
            int padY = 0;
            // The tab spacing is the width minus a 16 pixel margin split into five. For example, a
            // width of 176 gives 32.
            byte tabStep = (byte) ((this.width - 16) / 5);
            graphics.setColor(255, 255, 255);

            // menuPage / 2 groups pages in pairs, and the parity picks which of the two caption
            // sprites is shown. Page 10 falls in pair 5 but is matched only by its exact value, so
            // page 11 draws no caption.
            if (this.menuPage / 2 == 0 || this.menuPage / 2 == 1 || this.menuPage / 2 == 2 || this.menuPage / 2 == 6
                    || this.menuPage / 2 == 3 || this.menuPage / 2 == 7) {
                if (this.menuPage % 2 == 0) {
                    Screen.drawSprite(graphics, Game.ui.cellSheet, this.left + 15, this.offsetY + 17, 16, 15,
                            2, 2);
                } else {
                    Screen.drawSprite(graphics, Game.ui.cellSheet, this.left + 15, this.offsetY + 17, 16, 15,
                            4, 2);
                }
            } else if (this.menuPage / 2 == 4) {
                if (this.menuPage % 2 == 0) {
                    Screen.drawSprite(graphics, this.buttonSheet, (short) (this.left + 15), (short) (this.offsetY + 17),
                            13, 13, 32, 2);
                } else {
                    Screen.drawSprite(graphics, this.buttonSheet, (short) (this.left + 15), (short) (this.offsetY + 17),
                            13, 13, 30, 2);
                }
            } else if (this.menuPage == 10) {
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15, this.offsetY + 17, 13, 13, 0, 2);
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + tabStep, this.offsetY + 17, 13, 13, 2, 2);
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + tabStep * 2, this.offsetY + 17, 13, 13, 6, 2);
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + tabStep * 3, this.offsetY + 17, 13, 13, 8, 2);
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + tabStep * 4, this.offsetY + 17, 13, 13, 39, 1);

                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + tabStep * 4 + 13, this.offsetY + 17, 13, 13, 16,
                        1);
                // The highlight is drawn over the tab that matches the active grid's kind. Tab 4
                // is shifted one more pixel left than the others.
                if (this.activeGrid.kind == 0) {
                    Screen.drawSprite(graphics, this.selectImage, this.left + 15 - 1, this.offsetY + 17 - 1, 15, 15, 0, 2);
                } else if (this.activeGrid.kind == 1) {
                    Screen.drawSprite(graphics, this.selectImage, this.left + 15 + tabStep - 1, this.offsetY + 17 - 1, 15, 15, 2,
                            2);
                } else if (this.activeGrid.kind == 2) {
                    Screen.drawSprite(graphics, this.selectImage, this.left + 15 + tabStep * 2 - 1, this.offsetY + 17 - 1, 15,
                            15, 6, 2);
                } else if (this.activeGrid.kind == 3) {
                    Screen.drawSprite(graphics, this.selectImage, this.left + 15 + tabStep * 3 - 1, this.offsetY + 17 - 1, 15,
                            15, 8, 2);
                } else if (this.activeGrid.kind == 4) {
                    Screen.drawSprite(graphics, this.selectImage, this.left + 15 + tabStep * 4 - 2, this.offsetY + 17 - 1, 15,
                            15, 10, 2);
                }
            } else if (this.menuPage / 2 == 8) {
                Screen.drawSprite(graphics, this.buttonSheet, (short) (this.left + 15), (short) (this.offsetY + 17), 13,
                        13, 23, 1);
                Screen.drawSprite(graphics, this.buttonSheet, (short) (this.left + 15 + 13), (short) (this.offsetY + 17),
                        13, 13, 40, 1);
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("ShopCaption:").append(ex.toString()).toString());
        }
    }

    private void paintShopData(Graphics graphics, Actor actor) {
        try {
            // A state of -1 clears menuPage to -1 and draws nothing else this frame.
            if (actor.state == -1) {
                this.menuPage = -1;
                return;
            }
            // blinkState runs from 0 to 20 and then wraps, giving the 21-frame cycle used by the
            // arrow blinking.
            ++this.blinkState;
            if (this.blinkState > 20) {
                this.blinkState = 0;
            }

            // List pages 6 and 16, and page 10 with a kind 3 grid, are drawn as text rows here and
            // return without reaching the grid code below.
            if (this.menuPage == 6 || this.menuPage == 16 || this.menuPage == 10 && actor.kind == 3) {
                if (this.menuPage == 10) {
                    // On page 10 the row count is however many rows of closeBtnY plus cellGap fit
                    // in 96 pixels. For example, 20 + 4 gives 4 rows. A zero sum throws, which the
                    // catch at the end of this method reports.
                    this.columns = (byte) (96 / (this.closeBtnY + this.cellGap));
                }

                if (actor.state != 1 && this.menuPage != 10) {
                    short itemId = actor.itemId();
                    counter = (byte) ItemUtil.itemAttr(itemId, 2);
                    // itemIds and itemCounts are rebuilt only when the cursor or scroll differs
                    // from the values cached in lastHash and lastIndex, so the per-item totals are
                    // not recounted on every frame. The arrays take their size from counter at the
                    // moment of rebuild.
                    if (actor.cursor != this.lastHash || lastIndex != actor.scroll) {
                        // itemIds holds pairs read from consecutive item attributes starting at 3.
                        // The even slot is matched against inventory ids and the odd slot is drawn
                        // as a number after the coin icon. For example, counter 2 gives four
                        // entries and two counts.
                        this.itemIds = new short[counter * 2];
                        this.itemCounts = new byte[counter];

                        for (int k = 0; k < this.counter * 2; ++k) {
                            this.itemIds[k] = ItemUtil.itemAttr(itemId, 3 + k);
                        }

                        // Each inventory entry is added only to the first matching id, because of
                        // the break, and empty slots (-1) never match. itemCounts is a byte array,
                        // so a total above 127 wraps around.
                        for (int k = 0; k < activeGrid.itemCount; ++k) {
                            for (int n = 0; n < counter; ++n) {
                                if (activeGrid.slotAt(2, k) != -1 && this.itemIds[n * 2] == activeGrid.slotAt(2, k)) {
                                    itemCounts[n] += activeGrid.countAt(k, 0);
                                    break;
                                }
                            }
                        }

                        this.lastHash = (short) actor.cursor;
                        this.lastIndex = actor.scroll;
                    }

                    int xfoffset = actor.x + 20;
                    short yfoffset = actor.y;
                    int lineStep = Screen.fontHeight + 10;

                    for (int k = 0; k < this.counter; ++k) {
                        Screen.drawImageAt(graphics,
                                ItemUtil.itemImage(this.itemIds[k * 2], 1),
                                (short) xfoffset,
                                (short) (yfoffset + k * lineStep), 0, true);
                        // 物品数量
                        Screen.drawNumber(graphics, xfoffset, yfoffset + k * lineStep + Screen.fontHeight + 1, itemCounts[k],
                                String.valueOf(itemCounts[k]).length(),
                                2);
                        // The coin icon is placed 7 pixels per digit after the count, and the
                        // second value starts one slot further on. For example, a count of 12 puts
                        // the icon at x+14 and the value at x+21.
                        Screen.drawSprite(graphics, Screen.coinIcon, xfoffset + 7 * String.valueOf(itemCounts[k]).length(),
                                yfoffset + k * lineStep + Screen.fontHeight + 1,
                                7, 7, 10, 1);
                        Screen.drawNumber(graphics, xfoffset + 7 * (String.valueOf(itemCounts[k]).length() + 1),
                                yfoffset + k * lineStep + Screen.fontHeight + 1, this.itemIds[k * 2 + 1],
                                String.valueOf(this.itemIds[k * 2 + 1]).length(),
                                2);
                    }
                    return;
                }

                short eW = (short) (this.left + (this.width - this.closeBtnX) / 2);
                short eY = (short) (this.offsetY + 60);
                short nameX = (short) (eW + 27);
                int padA = 0;
                // Each row is closeBtnY plus 2 pixels high, passed through a byte cast.
                short eH = (short) (byte) (this.closeBtnY + 2);
                byte textY = (byte) (eY + (this.closeBtnY - Screen.fontHeight) / 2);
                int padB = 0;
                if (actor.state == 1) {
                    drawSlotCard(graphics, eW, eY + actor.cursor * eH, 2);
                }

                // Page 10 shows the number of rows computed from the fixed 96 pixel area, while
                // other pages show the actor's own visible count.
                byte rowCount = this.columns;
                if (this.menuPage != 10) {
                    rowCount = actor.visible;
                }

                for (int k = 0; k < rowCount; ++k) {
                    int maxItems = actor.total - 1;
                    if (this.menuPage == 10) {
                        // Page 10 always allows indices 0 to 10, which is 11 rows, instead of
                        // following actor.total.
                        maxItems = 10;
                    }

                    if (k + actor.scroll > maxItems) {
                        return;
                    }

                    short slot = actor.slotAt(0, k + actor.scroll);
                    if (this.menuPage == 10) {
                        // Page 10 reads slot kind 3, while the other pages read kind 0.
                        slot = actor.slotAt(3, k + actor.scroll);
                    }

                    short y = (short) (eY + eH * k + 4);
                    graphics.drawImage(this.cellImage, eW + 4, y, 0);
                    if (slot != -1) {
                        Screen.drawSprite(graphics, iconImg, eW + 5, y + 1, this.cursorCol,
                                this.cursorRow2, ItemUtil.itemAttr(slot, 19), 1);
                        Screen.drawImageAt(graphics, ItemUtil.itemImage(slot, 1), nameX,
                                (short) (textY + k * eH), 0, true);
                    }
                }
                return;
            }

            // Kind 4 is drawn by the mission list alone. State 8 adds a 60 pixel high panel
            // centred vertically over it.
            if (actor.kind == 4) {
                this.paintMissionList(graphics, actor);
                if (actor.state == 8) {
                    short panelX = this.left;
                    int panelY = this.offsetY + this.height / 2 - 30;
                    short panelW = this.width;
                    int padC = 0;
                    Screen.drawPanel(graphics, panelX, panelY, panelW, 60);
                    Screen.drawSprite(graphics, this.buttonSheet, panelX + (this.width - 28) / 2,
                            panelY + 23, 13, 13, 47, 2);
                }
                return;
            }

            // This stat view applies to kinds 0 and 1. Kind 2 with special set still falls through
            // to the normal grid.
            if (actor.special == 1 && actor.kind != 2) {
                if (actor.kind == 0) {
                    int attackSum = 0;
                    int defenseSum = 0;
                    int padD = 0;
                    int padE = 0;
                    int statSum = 0;

                    for (int n = 0; n < Game.state.count; ++n) {
                        attackSum += Game.state.statA[n];
                        defenseSum += Game.state.statB[n];
                        statSum += Game.state.statE[n];
                    }

                    graphics.drawImage(this.heroHeadImg, this.left + 17, this.offsetY + 67, 0);
                    graphics.drawImage(Game.ui.headImg, this.left + 10, this.offsetY + 59, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 70, this.offsetY + 72, 13, 13, 20, 2);
                    Screen.drawNumber(graphics, (short) (this.left + 105), (short) (this.offsetY + 74), Game.state.grade, 2, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 70, this.offsetY + 85, 13, 13, 22, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 70 + 13, this.offsetY + 85, 13, 13, 25, 1);

                    // 血量蓝量
                    int hpRatio = Game.state.hp * 1000 / Game.state.maxHp;
                    drawTabButton(graphics, this.left + 100, this.offsetY + 87, 2);
                    // The empty bar is drawn first, then the clip is narrowed to the filled width
                    // and the full bar is drawn over it. The clip has to be restored to the whole
                    // screen afterwards, or every later draw would be cut off.
                    graphics.setClip(this.left + 100, this.offsetY + 87, this.barWidth * hpRatio / 1000, this.barHeight);
                    drawTabButton(graphics, this.left + 100, this.offsetY + 87, 0);
                    graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);

                    // The value is centred on the bar at 7 pixels per digit. For example, barWidth
                    // 60 and hp 150 give (60 - 21) / 2 = 19.
                    Screen.drawNumber(graphics,
                            (short) (this.left + 100 + (this.barWidth
                                    - String.valueOf(Game.state.hp).length() * 7) / 2),
                            (short) (this.offsetY + 87 + (this.barHeight - 7) / 2),
                            Game.state.hp,
                            String.valueOf(Game.state.hp).length(), 3);

                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 70, this.offsetY + 98, 13, 13, 54, 2);
                    int mpRatio = Game.state.mp * 1000 / Game.state.maxMp;
                    drawTabButton(graphics, this.left + 100, this.offsetY + 100, 3);
                    graphics.setClip(this.left + 100, this.offsetY + 100, this.barWidth * mpRatio / 1000, this.barHeight);
                    drawTabButton(graphics, this.left + 100, this.offsetY + 100, 1);
                    graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
                    Screen.drawNumber(graphics,
                            (short) (this.left + 100 + (this.barWidth
                                    - String.valueOf(Game.state.mp).length() * 7) / 2),
                            (short) (this.offsetY + 100 + (this.barHeight - 7) / 2),
                            Game.state.mp,
                            String.valueOf(Game.state.mp).length(), 3);

                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21, this.offsetY + 117, 13, 13, 28, 2);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21 + 26, this.offsetY + 117, 13, 13, 11, 1);
                    Screen.drawNumber(graphics, this.left + 120, this.offsetY + 119,
                            (short) (attackSum + Game.state.attack), 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21, this.offsetY + 135, 13, 13, 56, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21 + 13, this.offsetY + 135, 13, 13, 10, 2);
                    // The defence line shows one third of the summed statB plus the base defence,
                    // using integer division.
                    Screen.drawNumber(graphics, this.left + 120, this.offsetY + 137,
                            (short) (defenseSum / 3 + Game.state.defense),
                            3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21, this.offsetY + 153, 13, 13, 24, 4);
                    int padF = 0;
                    Screen.drawNumber(graphics, this.left + 120, this.offsetY + 155, 20, 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21, this.offsetY + 171,
                            13, 13, 54, 2);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21 + 26, this.offsetY + 171,
                            13, 13, 28, 2);
                    Screen.drawNumber(graphics, this.left + 120, this.offsetY + 173, (short) statSum,
                            3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21, this.offsetY + 189,
                            13, 13, 54, 2);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21 + 26, this.offsetY + 189,
                            13, 13, 56, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21 + 39, this.offsetY + 189,
                            13, 13, 10, 1);
                    Screen.drawNumber(graphics, this.left + 120,
                            this.offsetY + 191, (short) (statSum / 3), 3,
                            0);

                    graphics.drawImage(this.footerImage, this.left + 21,
                            this.offsetY + 207, 0);
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 207 + (this.footerImage.getHeight() - 12),
                            Screen.gold, 6, 0);

                    graphics.drawImage(this.coinImage,
                            this.left + 118, this.offsetY + 206,
                            0);
                    Screen.drawNumber(graphics, this.left + 131, this.offsetY + 207
                                    + (this.footerImage.getHeight() - 12),
                            (short) Game.state.exp, 2, 0);

                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 152, this.offsetY + 207
                            + (this.footerImage.getHeight() - 12), 13, 13, 21, 1);
                    return;
                }
                if (actor.kind == 1) {
                    int padG = 0;
                    int padH = 0;
                    int padI = 0;
                    int padJ = 0;
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65, 13, 13, 11, 2);
                    // Each of the five rows adds dataBufferA[i] to entries 0 through 6 of one stat
                    // array, so dataBufferA needs at least 5 entries and each stat array at least
                    // 7.
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 65 + 2,
                            (short) (this.dataBufferA[0] + Game.state.statA[0] + Game.state.statA[1]
                                    + Game.state.statA[2] + Game.state.statA[3] + Game.state.statA[4] + Game.state.statA[5]
                                    + Game.state.statA[6]), 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65 + 30, 13, 13, 13, 2);
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 65 + 30 + 2,
                            (short) (this.dataBufferA[1] + Game.state.statB[0] + Game.state.statB[1]
                                    + Game.state.statB[2] + Game.state.statB[3] + Game.state.statB[4] + Game.state.statB[5]
                                    + Game.state.statB[6]), 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65 + 60, 13, 13, 15, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20 + 13, this.offsetY + 65 + 60, 13, 13, 11, 1);
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 65 + 60 + 2,
                            (short) (this.dataBufferA[2] + Game.state.statC[0] + Game.state.statC[1]
                                    + Game.state.statC[2] + Game.state.statC[3] + Game.state.statC[4] + Game.state.statC[5]
                                    + Game.state.statC[6]), 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65 + 90, 13, 13, 17, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20 + 13, this.offsetY + 65 + 90, 13, 13, 11, 1);
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 65 + 90 + 2,
                            (short) (this.dataBufferA[3] + Game.state.statD[0] + Game.state.statD[1]
                                    + Game.state.statD[2] + Game.state.statD[3] + Game.state.statD[4] + Game.state.statD[5]
                                    + Game.state.statD[6]), 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65 + 120, 13, 13, 19, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20 + 13, this.offsetY + 65 + 120, 13, 13, 57, 1);
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 65 + 120 + 2,
                            (short) (this.dataBufferA[4] + Game.state.statE[0] + Game.state.statE[1]
                                    + Game.state.statE[2] + Game.state.statE[3] + Game.state.statE[4] + Game.state.statE[5]
                                    + Game.state.statE[6]), 3, 0);

                    for (int n = 0; n < 5; ++n) {
                        Screen.drawNumber(graphics, this.left + 115, this.offsetY + 57 + 30 * n
                                + (30 - Screen.fontHeight) / 2 + 3, (short) this.dataBufferA[n], 2,
                                0);
                        // Only the selected row, and only in state 1, uses frames 2 and 3 for its
                        // pair of buttons; every other row uses frames 0 and 1.
                        if (actor.selected == n && actor.state == 1) {
                            Screen.drawSprite(graphics, this.bgImage,
                                    this.left + 88,
                                    this.offsetY + 57 + 30 * n + 3,
                                    24, 24, 2, 1);
                            Screen.drawSprite(graphics, this.bgImage, this.left + 137,
                                    this.offsetY + 57 + 30 * n + 3,
                                    24, 24, 3, 1);
                        } else {
                            Screen.drawSprite(graphics, this.bgImage, this.left + 88,
                                    this.offsetY + 57 + 30 * n + 3,
                                    24, 24, 0, 1);
                            Screen.drawSprite(graphics, this.bgImage, this.left + 137,
                                    this.offsetY + 57 + 30 * n + 3,
                                    24, 24, 1, 1);
                        }
                    }

                    Screen.drawSprite(graphics, this.buttonSheet, (short) (this.left + 20), (short) (this.offsetY + 65 + 150
                            - 10 + 7), 13, 13, 41, 4);

                    Screen.drawNumber(graphics, this.left + 20 + (Screen.charWidth + 1) * 6 - 19, this.offsetY + 65 + 150
                            - 7 + 5, Game.state.level, 3, 0);
                }
                return;
            }

            // The grid of cols by visible cells, each cell plus its gap, is centred inside the
            // actor's box offset by 3. For example, width 150, cols 5, cell 24 and gap 4 give (150
            // - 140) / 2 = 5, so the grid starts at x + 8.
            short gridX =
                    (short) (actor.x + 3
                            + (actor.width - actor.cols * (this.cellWidth2 + this.cellGap)) / 2);
            short gridY =
                    (short) (actor.y + 3
                            + (actor.height - actor.visible * (this.cellHeight + this.cellGap)) / 2);
            if (this.menuPage != 16 && this.menuPage != 6) {
                graphics.setColor(255, 255, 255);
                // Even pages put scroll arrows on a list in the left box, while odd pages and page
                // 10 put them on a list to the right of it. This way only one side shows arrows at
                // a time.
                if (this.menuPage % 2 == 0 && this.menuPage != 10 && actor.x < this.left + this.boxWidth) {
                    Screen.drawSprite(graphics, arrowImage, actor.x
                            + (this.boxWidth - 18) / 2, actor.y - 12, 18, 11, 0, 1);
                    Screen.drawSprite(graphics, arrowImage, actor.x
                            + (this.boxWidth - 18) / 2, actor.y
                            + actor.height + 6, 18, 11, 1, 1);
                    // Scroll hints blink on every third tick of blinkState, that is on 0, 3 and so
                    // on up to 18, which is 7 of every 21 frames. The up hint appears when rows
                    // are scrolled off the top, and the down hint when scroll plus visible rows is
                    // still below total.
                    if (actor.scroll > 0 && this.blinkState % 3 == 0) {
                        Screen.drawSprite(graphics, frameSelImg, actor.x + (this.boxWidth - 18) / 2
                                + 6, actor.y
                                - 12 + 3, 6, 6, 0, 1);
                    }
                    if (actor.scroll + actor.visible < actor.total && this.blinkState % 3 == 0) {
                        Screen.drawSprite(graphics, frameSelImg, actor.x
                                + (this.boxWidth - 18) / 2 + 6, actor.y
                                + actor.height + 2 + 6, 6, 6, 1, 1);
                    }
                } else if ((this.menuPage % 2 != 0 || this.menuPage == 10)
                        && actor.x > this.left + this.boxWidth) {
                    Screen.drawSprite(graphics, arrowImage, actor.x
                            + (this.boxWidth - 18) / 2, actor.y - 12, 18, 11, 0, 1);
                    Screen.drawSprite(graphics, arrowImage, actor.x
                            + (this.boxWidth - 18) / 2, actor.y + actor.height
                            + 6, 18, 11, 1, 1);
                    if (actor.scroll > 0 && this.blinkState % 3 == 0) {
                        Screen.drawSprite(graphics, frameSelImg, actor.x + (this.boxWidth - 18) / 2
                                + 6, actor.y
                                - 12 + 3, 6, 6, 0, 1);
                    }

                    if (actor.scroll + actor.visible < actor.total && this.blinkState % 3 == 0) {
                        Screen.drawSprite(graphics, frameSelImg, actor.x
                                + (this.boxWidth - 18) / 2 + 6, actor.y
                                + actor.height + 2 + 6, 6, 6, 1, 1);
                    }
                }
            }

            this.drawBeveledFrame(graphics, actor.x, actor.y);

            // Items are stored row-major and scroll counts whole rows, so the flat index is
            // (scroll + row) * cols + col. Both loops stop at itemCount, which leaves a partly
            // filled last row short and draws nothing for an empty list.
            for (int row = 0; row < actor.visible && actor.scroll * actor.cols + row * actor.cols < actor.itemCount; ++row) {
                for (int col = 0; col < actor.cols
                        && actor.scroll * actor.cols + row * actor.cols + col < actor.itemCount; ++col) {
                    int padK = 0;
                    int padL = 0;
                    // Subtracting cursorCol and cursorRow2 from the cell size and halving centres
                    // the cell image within each grid pitch.
                    int cellY = gridY + this.cellGap / 2 + row * (this.cellHeight + this.cellGap)
                            + (this.cellHeight - this.cursorRow2) / 2;
                    int cellX = gridX + this.cellGap / 2 + col * (this.cellWidth2 + this.cellGap)
                            + (this.cellWidth2 - this.cursorCol) / 2;
                    graphics.drawImage(this.cellImage, cellX, cellY, 0);
                    if (actor.slotAt(actor.kind,
                            actor.scroll * actor.cols + row * actor.cols + col) != -1) {
                        short slot = actor.slotAt(
                                actor.kind, actor.scroll * actor.cols + row * actor.cols + col);
                        Screen.drawSprite(graphics, iconImg, cellX + this.cellGap / 2, cellY
                                        + this.cellGap / 2, this.cursorCol,
                                this.cursorRow2,
                                ItemUtil.itemAttr(slot, 19), 1);

                        byte[] counts;
                        // The stack count is drawn only when the grid has stock, the item's
                        // attribute 0 exceeds 200, and the count is above 1. Short-circuiting
                        // means countsAt is called only once the first two checks pass.
                        if (actor.stock > 0
                                && ItemUtil.itemAttr(slot, 0) > 200
                                && (counts = actor.countsAt(actor.scroll * actor.cols
                                        + row * actor.cols + col))[0] > 1) {
                            Screen.drawNumber(graphics, cellX + 2, cellY + 9, counts[0],
                                    2, 4);
                        }
                    }
                }
            }

            if (actor.state > 0) {
                // The cursor animation steps one frame per paint and wraps to 0 after the last
                // entry, so cursorFrames must not be empty.
                ++this.bufferIndexA;
                if (this.bufferIndexA > this.cursorFrames.length - 1) {
                    this.bufferIndexA = 0;
                }

                graphics.setColor(255, 255, 255);
                // The cursor is placed relative to the first visible row, with no scroll
                // subtracted. This means actor.cursor is a position within the visible window,
                // unlike actor.selected below.
                int cursorY = gridY + this.cellGap / 2 + actor.cursor / actor.cols
                        * (this.cellHeight + this.cellGap);
                int cursorX = gridX + this.cellGap / 2 + actor.cursor % actor.cols
                        * (this.cellWidth2 + this.cellGap);
                // In state 5 the grid cursor holds still on frame 0 while the animated cursor is
                // drawn on the page 10 slot panel further down.
                if (actor.state != 5) {
                    Screen.drawSprite(graphics, this.cursorImage, cursorX, cursorY, 20, 20,
                            this.cursorFrames[this.bufferIndexA], 1);
                } else {
                    Screen.drawSprite(graphics, this.cursorImage, cursorX, cursorY, 20, 20, 0, 1);
                }

                if (actor.state == 7) {
                    graphics.setColor(255, 255, 0);
                    int relative;
                    // actor.selected is an absolute index, so the scrolled-off rows are subtracted
                    // first. A negative result means the marked item lies above the window and is
                    // not drawn.
                    if ((relative = actor.selected - actor.scroll * actor.cols) >= 0) {
                        int markY = gridY + relative / actor.cols
                                * (this.cellHeight + this.cellGap);
                        int markX = gridX + relative % actor.cols
                                * (this.cellWidth2 + this.cellGap);
                        Screen.drawSprite(graphics, this.cursorImage, markX, markY, 20, 20, 0, 1);
                    }
                }
            }

            if (this.menuPage == 10 && actor.kind == 2) {
                graphics.drawImage(this.backImage, this.left + 17, this.offsetY + 51, 0);
                // On page 10 the kind 2 grid also shows five slots of slot kind 1: three at x 20,
                // 43 and 66 (23 pixels apart) on the upper row, and two on the lower row 24 pixels
                // down.
                if (actor.slotAt(1, 0) != -1) {
                    Screen.drawSprite(graphics, iconImg,
                            this.left + 20,
                            this.offsetY + 112, this.cursorCol,
                            this.cursorRow2,
                            ItemUtil.itemAttr(actor.slotAt(1, 0), 19), 1);
                }

                if (actor.slotAt(1, 1) != -1) {
                    Screen.drawSprite(graphics, iconImg,
                            this.left + 43,
                            this.offsetY + 112, this.cursorCol,
                            this.cursorRow2,
                            ItemUtil.itemAttr(actor.slotAt(1, 1), 19), 1);
                }

                if (actor.slotAt(1, 2) != -1) {
                    Screen.drawSprite(graphics, iconImg,
                            this.left + 66,
                            this.offsetY + 112, this.cursorCol,
                            this.cursorRow2,
                            ItemUtil.itemAttr(actor.slotAt(1, 2), 19), 1);
                }

                if (actor.slotAt(1, 3) != -1) {
                    Screen.drawSprite(graphics, iconImg,
                            this.left + 20,
                            this.offsetY + 136, this.cursorCol,
                            this.cursorRow2,
                            ItemUtil.itemAttr(actor.slotAt(1, 3), 19), 1);
                }

                if (actor.slotAt(1, 4) != -1) {
                    Screen.drawSprite(graphics, iconImg,
                            this.left + 43,
                            this.offsetY + 136, this.cursorCol,
                            this.cursorRow2,
                            ItemUtil.itemAttr(actor.slotAt(1, 4), 19), 1);
                }

                graphics.setColor(255, 255, 255);
                // In state 5 the animated cursor sits on the selected panel slot, drawn 2 pixels
                // up and to the left of its icon.
                if (actor.state == 5) {
                    if (actor.selected == 0) {
                        Screen.drawSprite(graphics, this.cursorImage, this.left + 20
                                        - 2,
                                this.offsetY + 112 - 2, 20, 20,
                                this.cursorFrames[this.bufferIndexA], 1);
                    } else if (actor.selected == 1) {
                        Screen.drawSprite(graphics, this.cursorImage, this.left + 43
                                        - 2,
                                this.offsetY + 112 - 2, 20, 20,
                                this.cursorFrames[this.bufferIndexA], 1);
                    } else if (actor.selected == 2) {
                        Screen.drawSprite(graphics, this.cursorImage, this.left + 66
                                        - 2,
                                this.offsetY + 112 - 2, 20, 20,
                                this.cursorFrames[this.bufferIndexA], 1);
                    } else if (actor.selected == 3) {
                        Screen.drawSprite(graphics, this.cursorImage, this.left + 20
                                        - 2,
                                this.offsetY + 136 - 2, 20, 20,
                                this.cursorFrames[this.bufferIndexA], 1);
                    } else if (actor.selected == 4) {
                        Screen.drawSprite(graphics, this.cursorImage, this.left + 43
                                        - 2,
                                this.offsetY + 136 - 2, 20, 20,
                                this.cursorFrames[this.bufferIndexA], 1);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("paintShopData:").append(ex.toString()).toString());
        }
    }
}
