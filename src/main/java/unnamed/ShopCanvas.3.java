package unnamed;
import java.util.Random;

import com.action.ResourceLoader;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class ShopCanvas extends Canvas implements Runnable {
    public short width;
    public short height;
    public short offsetY;
    public short left;
    public static Image iconImage;
    public byte selectx;
    public byte selecty;
    public byte moveindex;
    public byte shopkind;
    public byte changenum;
    public GoodsBag b_j0;
    private GoodsBag b_wq;
    private GoodsBag b_dj;
    private GoodsBag b_hs;
    private GoodsBag b_yr;
    private GoodsBag b_sc;
    private GoodsBag b_ll;
    public GoodsBag b_cart;
    private GoodsBag b_housecellcart;
    public byte mapIndex;
    private byte flag;
    public Image leftRightImage;
    public Image moneyImage;
    public Image word1Image;
    public Image word2Image;
    public Image selectImage;
    public Image heroImage;
    public Image heroHeadImage;
    public Image textImage;
    public Image blockBgImage;
    public Image blockImage;
    public Image frameImage;
    public Image frame2Image;
    public Image tieImage;
    public Image menuBackImage;
    public Image back1Image;
    public Image hesImage;
    public Image frameCursorImage;
    public Image leftTopImage;
    public Image rightTopImage;
    public Image shopHeadImage;
    public byte page;
    private byte[] movedata;
    private byte[] exitBuy;
    private byte mycartype;
    private byte pagenum;
    public byte condition;
    short[] shopGS;
    byte[] shopCC;
    short chgmap;
    byte savemap;
    byte addfz;
    byte quesGet;
    short savenpp;
    byte clienth;
    byte showMapName;
    byte rangew;
    byte lighttime;
    short effectW;
    byte effectH;
    short infobar1;
    byte infobar2;
    short boss_effectW;
    byte boss_effectH;
    public boolean meC;
    Random random;
    public byte downAction;
    public byte abXulie;
    public byte mlRect;
    public byte renwuListPageno;
    public byte renwuType;
    public byte daojuPageNo;
    public byte useSkillPageNo;
    public byte isLevel;
    public byte npc;
    public byte popIndex;
    public short popScroll;
    public short popTitle;
    public byte popID;

    public ShopCanvas() {
        this.width = 175;
        this.height = 240;
        this.selectx = 18;
        this.selecty = 18;
        this.moveindex = 16;
        this.shopkind = 16;
        this.changenum = 2;
        this.mapIndex = -1;
        this.flag = 0;
        this.page = 0;
        this.movedata = new byte[5];
        this.exitBuy = new byte[]{0, 1, 2, 1};
        this.mycartype = 0;
        this.pagenum = 20;
        this.condition = 4;
        this.chgmap = -1;
        this.savemap = -1;
        this.addfz = 0;
        this.quesGet = 0;
        this.savenpp = -1;
        this.clienth = 67;
        this.showMapName = 11;
        this.rangew = 71;
        this.lighttime = 91;
        this.effectW = 140;
        this.effectH = 27;
        this.infobar1 = 150;
        this.infobar2 = 27;
        this.boss_effectW = 145;
        this.boss_effectH = 67;
        this.meC = false;
        this.random = new Random();
        this.downAction = 0;
        this.abXulie = -1;
        this.mlRect = 0;
        this.renwuListPageno = 1;
        this.renwuType = 0;
        this.daojuPageNo = 0;
        this.useSkillPageNo = 0;
        this.isLevel = 0;
        this.npc = 0;
        this.popIndex = 0;
        this.popScroll = 0;
        this.popTitle = 9;
        this.popID = 0;
        this.b_wq = new GoodsBag(1, (short) 40, (byte) 0, (byte) 0, (byte) 0);
        this.b_wq.load("/wq.god", 0);
        loadGridImages(this.b_wq);
        this.b_ll = new GoodsBag(1, (short) 17, (byte) 0, (byte) 0, (byte) 0);
        this.b_ll.load("/ll.god", 0);
        loadGridImages(this.b_ll);
        this.b_sc = new GoodsBag(1, (short) 4, (byte) 0, (byte) 0, (byte) 0);
        this.b_sc.load("/sc.god", 0);
        loadGridImages(this.b_sc);
        this.b_dj = new GoodsBag(1, (short) 5, (byte) 0, (byte) 0, (byte) 0);
        this.b_dj.load("/dj.god", 0);
        loadGridImages(this.b_dj);
        this.b_yr = new GoodsBag(1, (short) 22, (byte) 0, (byte) 0, (byte) 0);
        this.b_yr.load("/yr.god", 0);
        loadGridImages(this.b_yr);
        this.b_hs = new GoodsBag(1, (short) 45, (byte) 0, (byte) 0, (byte) 0);
        this.b_hs.load("/hs.god", 0);
        loadGridImages(this.b_hs);
        this.b_j0 = new GoodsBag(5, (short) 30, (byte) 1, (byte) 8, (byte) 35);
        this.b_j0.load("/j0.god", 3);
        loadGridImages(this.b_j0);
        this.b_cart = new GoodsBag(1, (short) 48, (byte) 2, (byte) 8, (byte) 48);
        // The cart is not loaded from a file; only its capacity is set, to 12.
        this.b_cart.capacity = 12;
        loadGridImages(this.b_cart);
        this.b_housecellcart = new GoodsBag(1, (short) 67, (byte) 0, (byte) 0, (byte) 0);
        this.b_housecellcart.load("/hc.god", 0);
        loadGridImages(this.b_housecellcart);
        // Images load after the bags, and remapTiles runs only after both.
        loadImages();
        remapTiles();
        // isLevel takes the first byte of the record read from Game.store.
        this.isLevel = Game.store.read((byte) 0, (short) 1)[0];
        System.out.println(new StringBuffer().append("isLevel=").append(this.isLevel).toString());
    }

    public final void loadImages() {
        // iconImage is static and doubles as the loaded flag, so only a call made while it is null
        // loads anything; releaseResources clears it so the next call loads again.
        if (iconImage != null) {
            return;
        }
        try {
            // All loadImage calls must stay between openPack and closePack.
            ResourceLoader.openPack("shop.MID");
            iconImage = ResourceLoader.loadImage("icon.png");
            this.leftRightImage = ResourceLoader.loadImage("leftright.png");
            this.moneyImage = ResourceLoader.loadImage("money.png");
            this.selectImage = ResourceLoader.loadImage("select.png");
            this.word1Image = ResourceLoader.loadImage("word1.png");
            this.word2Image = ResourceLoader.loadImage("word2.png");
            this.heroImage = ResourceLoader.loadImage("hero.png");
            this.heroHeadImage = ResourceLoader.loadImage("hhead1.png");
            this.textImage = ResourceLoader.loadImage("text.png");
            this.blockBgImage = ResourceLoader.loadImage("kuaib.png");
            this.blockImage = ResourceLoader.loadImage("kuai.png");
            this.frameImage = ResourceLoader.loadImage("kuang.png");
            this.frame2Image = ResourceLoader.loadImage("kuangs.png");
            this.tieImage = ResourceLoader.loadImage("tie.png");
            this.back1Image = ResourceLoader.loadImage("back1.png");
            this.menuBackImage = ResourceLoader.loadImage("mback.png");
            this.hesImage = ResourceLoader.loadImage("hes.png");
            this.frameCursorImage = ResourceLoader.loadImage("kselect.png");
            this.leftTopImage = ResourceLoader.loadImage("lefttop.png");
            this.rightTopImage = ResourceLoader.loadImage("righttop.png");
            this.shopHeadImage = ResourceLoader.loadImage("shophead.png");
            ResourceLoader.closePack();
            // The selection cursor is reset to the same start values as in the constructor.
            this.selectx = 18;
            this.selecty = 18;
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("creatImage:").append(e.toString()).toString());
            return;
        }
    }

    public final void releaseResources() {
        this.movedata = null;
        this.exitBuy = null;
        this.shopGS = null;
        this.shopCC = null;
        // Clearing the static icon affects every instance, not just this one.
        iconImage = null;
        this.leftRightImage = null;
        this.moneyImage = null;
        this.word1Image = null;
        this.word2Image = null;
        this.selectImage = null;
        this.heroImage = null;
        this.heroHeadImage = null;
        this.textImage = null;
        this.blockBgImage = null;
        this.blockImage = null;
        this.frameImage = null;
        this.frame2Image = null;
        this.tieImage = null;
        this.menuBackImage = null;
        this.back1Image = null;
        this.hesImage = null;
        this.frameCursorImage = null;
        this.leftTopImage = null;
        this.rightTopImage = null;
        this.shopHeadImage = null;
        // The bags are released and then nulled, so this must run once, and no method that uses a
        // bag may run afterwards.
        this.b_j0.release();
        this.b_wq.release();
        this.b_dj.release();
        this.b_hs.release();
        this.b_yr.release();
        this.b_sc.release();
        this.b_ll.release();
        this.b_cart.release();
        this.b_housecellcart.release();
        this.b_j0 = null;
        this.b_wq = null;
        this.b_dj = null;
        this.b_hs = null;
        this.b_yr = null;
        this.b_sc = null;
        this.b_ll = null;
        this.b_cart = null;
        this.b_housecellcart = null;
    }

    // mode 0 buys into grid, 1 sells, 2 and 3 move into grid.
    // Returns 0 when money is short, 1 or 2 when grid has no free slot, else -1.
    public final byte addGoods(GoodsBag goods, GoodsBag grid, int goodPos, byte count, byte mode) {
        try {
            int gid = 0;
            int index2 = 0;
            short goodid = ItemUtil.getProperty(goods.getSelectedId(), 0);
            if (mode == 0 || mode == 2 || mode == 3) {
                short itemId = goods.getSelectedId();
                short money = ItemUtil.getProperty(itemId, 2);
                // The price check only applies to buying; modes 2 and 3 move goods free of charge.
                if (mode == 0 && Screen.money < money * count) {
                    return 0;
                }
                // findSlot gives -1 when the grid cannot take the item; mode 3 reports this as 2,
                // modes 0 and 2 as 1, and nothing is changed.
                if ((index2 = findSlot(grid, goodPos, itemId, count)) == -1) {
                    if (mode != 3) {
                        return 1;
                    }
                    return 2;
                }
                if (mode == 0) {
                    // Money is taken before the slot is written, so a later exception leaves the
                    // money spent.
                    Screen.money -= money * count;
                    // An empty slot reads as -1 and gets a new entry; an occupied slot is a
                    // matching stack, so count is added to its attribute 0.
                    if (grid.getItemAt(goodPos, index2) == -1) {
                        byte[] c = new byte[grid.attrCount];
                        // Ids below 200 and 295 to 300 get generated stats from buildGoodsStats;
                        // every other id keeps only a stack count in attribute 0.
                        if (goodid < 200) {
                            c = buildGoodsStats(goods.getSelectedId(), false);
                        } else if (goodid < 301 && goodid > 294) {
                            c = buildGoodsStats(goods.getSelectedId(), false);
                        } else {
                            c[0] = count;
                        }
                        grid.setItem(goodPos, index2, goods.getSelectedId(), (short) index2, c);
                    } else {
                        byte[] d = grid.getAttributes(index2);
                        d[0] += count;
                        grid.setItem(goodPos, index2, goods.getSelectedId(), (short) index2, d);
                    }
                } else if (goodid < 200 || (goodid < 301 && goodid > 294)) {
                    grid.setItem(goodPos, index2, goods.getSelectedId(), (short) index2,
                            goods.getAttributes(goods.cursorCol + goods.cursorRow * goods.columnCount));
                    goods.removeSelected();
                } else {
                    byte[] c = new byte[grid.attrCount];
                    if (grid.getItemAt(goodPos, index2) == -1) {
                        c[0] = count;
                        grid.setItem(goodPos, index2, goods.getSelectedId(), (short) index2, c);
                    } else {
                        byte[] d = grid.getAttributes(index2);
                        d[0] += count;
                        grid.setItem(goodPos, index2, goods.getSelectedId(), (short) index2, d);
                    }
                    // Stackable goods move count units; the source entry is removed only when
                    // count equals its amount, else its amount shrinks by count.
                    byte amount = goods.getValue(goods.cursorCol + goods.cursorRow * goods.columnCount, 0);
                    if (amount == count) {
                        goods.removeSelected();
                    } else {
                        goods.setValue(goods.cursorCol + goods.cursorRow * goods.columnCount, 0, (byte) (amount - count));
                    }
                }
            } else {
                // Selling only touches goods and money; grid and goodPos are not read here.
                if (mode == 1) {
                    int money = ItemUtil.getProperty(goods.getSelectedId(), 2);
                    // Sell price is a fifth of property 2, rounded down per unit before
                    // multiplying by count; price 49 gives 49*20/100 = 9, so selling 3 pays 27.
                    Screen.money += ((money * 20) / 100) * count;
                    // items that do not stack are always removed whole
                    if (goodid <= 300 && (goodid <= 200 || goodid > 294)
                            || goods.getValue(goods.cursorCol + goods.cursorRow * goods.columnCount, 0) - count <= 0) {
                        goods.removeSelected();
                    } else {
                        byte amount = goods.getValue(goods.cursorCol + goods.cursorRow * goods.columnCount, 0);
                        goods.setValue(goods.cursorCol + goods.cursorRow * goods.columnCount, 0, (byte) (amount - count));
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("AddGoods:").append(e.toString()).toString());
        }
        return -1;
    }
}
