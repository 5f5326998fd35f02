package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Being a Canvas, it is painted and given key events by the MIDP display; as a Runnable it can
 * also be handed to a Thread.
 */
public final class ShopCanvas extends Canvas implements Runnable {
    private int callCount = 0;
    /**
     * Short fields are signed 16-bit, so sizes and offsets above 32767 wrap to negative.
     */
    public short width;
    public short height;
    public short offsetY;
    public short left;
    /**
     * Static, so one icon image is shared by every ShopCanvas instance.
     */
    public static Image iconImg;
    /**
     * Byte fields hold signed values from -128 to 127, so cell sizes, cursor positions and counts
     * past 127 wrap to negative.
     */
    public byte cellWidth2;
    public byte cellHeight;
    public byte cursorCol;
    public byte cursorRow2;
    public byte cellGap;
    private int frameDelay;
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
    private byte flag;
    public Image bgImage;
    public Image footerImage;
    public Image selectImage;
    public Image buttonSheet;
    public Image cursorImage;
    public Image backImage;
    public Image heroHeadImg;
    public Image cornerImage;
    public Image cellImage;
    public Image slotImg;
    public Image arrowImage;
    public Image frameSelImg;
    public Image coinImage;
    private long totalTime;
    public Image mainBackImg;
    public Image backImg;
    public Image badgeImage;
    public Image pointerImage;
    public Image cornerLeftImage;
    public Image cornerRightImage;
    public Image shopHeadImg;
    private static long elapsedTime;
    public byte columns;
    private byte[] dataBufferA;
    private byte[] cursorFrames;
    private byte bufferIndexA;
    private byte bagCapacity;
    public byte maxLevel;
    short[] itemIds;
    byte[] itemCounts;
    byte counter;
    short lastHash;
    byte lastIndex;
    byte bounceOffset;
    byte blinkState;
    short cachedPrice;
    byte pendingState;
    byte barHeight;
    byte boxWidth;
    byte animFrame;
    short cellWidth;
    byte rowHeight;
    short closeBtnX;
    byte closeBtnY;
    short contentWidth;
    byte contentHeight;
    public boolean painted;
    Random random;
    public byte keyUp;
    public byte hoverIndex;
    public byte cursorRow;
    public byte bonusPurchased;
    public byte animFrame2;
    public byte keyA;
    public byte buyCount;
    public byte equipTier;
    public byte keySelect;
    public byte hasParentMenu;
    public short marqueeOffset;
    public short itemCount;
    public byte orientation;

    private Image cachedImage;
    private byte depth = 2;
    private static String[] strings;
    /**
     * Final reference: this 256-byte array is allocated once per canvas and reused, never
     * replaced.
     */
    private final byte[] buffer = new byte[256];
    private int offsetH;
    private int offsetI;
    private int digestWord0;
    private int digestWord1;
    private int digestWord2;
    private int digestWord3;
    private int digestWord4;
    private long byteCount;
    private int bufferedLength;
    private byte[] block;
    private int[] colorBuffer;
    private static byte[] data;
    private static MIDlet midlet;
    private static int debugLevel;
    /**
     * These values are static but not final, so any code in the class can overwrite them, and one
     * change is seen by all instances.
     */
    private static int constant0 = 286419467;
    private static long constant1 = 456141970;
    private static int constant2 = 466668252;
    private static long constant3 = 19526;
    private static int constant4 = -624049017;
    private static long constant5 = 19545;
    private static int constant6 = 533407943;
    private static long constant7 = -1634563036;
    private static int constant8 = 19546;
    private static long constant9 = -1767397743;
    private static int checkValue10 = 371864533;
    private static long constant11 = 323471318;
    private static int checkValue12 = 19526;
    private static long constant13 = 753815570;
    private static int constant14 = 541156400;
    private static long constant15 = 19526;
    private static int constant16 = 801110631;
    private static long constant17 = 296452764;
    private static int constant18 = 408513641;
    private static long checkValue19 = -779149751;

}
