/*
 * Runs the game's shop, inventory and mission screens and, when built with a MIDlet, a timed
 * loading screen that unpacks an embedded payload before the game starts. For the shop,
 * setMenuPage lays out one or two GoodsBag grids for a page and setPendingKey stores a key.
 * paintPage then feeds that key to handleAction on the page's active bag before drawing the grids,
 * text panels and dialogs, so a key shows its effect in the same frame. Trades, equipping,
 * crafting and missions change Screen.money, Game.player and the bags directly, and they report
 * outcomes as codes in Game.popup.result. paintShop, handleKey and setScreen drive a separate
 * paid-item menu through Game.payment. For loading, the MIDlet constructor decrypts and checks the
 * static byte table with SHA-1 and RC4, run paces frames until a fixed time has passed, and then
 * it raises the static ready flag before calling runGame.
 */
package unnamed;
import java.io.InputStream;
import java.util.Random;

import com.action.ResourceLoader;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public final class ShopCanvas extends Canvas implements Runnable {
    /**
     * Counts the loading-screen paints that have decoded an entry of strings. paint stops decoding
     * once this reaches 20, the length of strings, so each entry is decoded exactly once.
     */
    private int callCount = 0;
    /**
     * The shop frame's size in pixels, 175 by 240 from the constructor. paintFrame's fixed
     * rectangles assume exactly this size: 3 + 169 + 3 = 175 across and 4 + 232 + 4 = 240 down.
     */
    public short width;
    public short height;
    /**
     * Top-left corner of the centred frame, set by setMenuPage from Screen.height and
     * Screen.width. Every panel, caption and dialog on the shop pages is drawn relative to offsetY
     * and left.
     */
    public short offsetY;
    public short left;
    /**
     * Icon sheet drawn by every grid and list, indexed by attribute 19 of each item.
     */
    public static Image iconImg;
    /**
     * The grid pitch is cellWidth plus cellGap, 18 + 2 = 20, which initGrid divides into a bag's
     * width and height to get columns and visible rows. iconWidth and iconHeight give the size of
     * one icon in iconImg and also centre the cell image inside its pitch.
     */
    public byte cellWidth;
    public byte cellHeight;
    public byte iconWidth;
    public byte iconHeight;
    public byte cellGap;
    private int frameDelay; // milliseconds per frame
    /**
     * The player's own bag, and the only one read at layers 1 to 4 in this file. Layer 1 holds the
     * five equipped items, layer 2 the pack, layer 3 the skills and layer 4 the mission slots.
     * completeMission reaches it through Game.pack.
     */
    public GoodsBag heroBag;
    /**
     * Stocks paired with heroBag: goodsGrid on pages 0 and 1, djPanel on 2 and 3, scPanel on 4 and
     * 5, llPanel on list page 6, equipGrid on 12 and 13, hsPanel on 14 and 15, and hcPanel on
     * recipe page 16.
     */
    private GoodsBag goodsGrid;
    private GoodsBag djPanel;
    private GoodsBag hsPanel;
    private GoodsBag equipGrid;
    private GoodsBag scPanel;
    private GoodsBag llPanel;
    /**
     * Storage grid of pages 8 and 9. Unlike the stocks it is not loaded from a resource file.
     */
    public GoodsBag warehouse;
    private GoodsBag hcPanel;
    /**
     * Current shop page, or -1 when none is shown. Pages come in pairs: on an even page keys act
     * on the left-hand stock, and on the following odd page they act on heroBag. menuPage / 2
     * picks the pair in setMenuPage and paintCaption.
     */
    public byte menuPage;
    /**
     * Key code waiting for the next paintPage; 0 means no key. paintPage clears it after drawing
     * so each key is applied once.
     */
    private byte pendingKey;
    public Image leftRightImage;
    public Image moneyImage;
    public Image tabHighlightImage;
    public Image buttonSheet;
    public Image cursorImage;
    public Image heroImage;
    public Image heroHeadImg;
    public Image cornerImage;
    public Image cellImage;
    public Image hotkeySlotImage;
    public Image arrowImage;
    public Image scrollHintImage;
    public Image coinImage;
    private long totalTime; // total loading duration in ms
    public Image cardImage;
    public Image selectedCardImage;
    public Image cardIcon;
    public Image pointerImage;
    public Image cornerLeftImage;
    public Image cornerRightImage;
    public Image shopHeadImg;
    private static long elapsedTime;
    public byte skillRows;
    /**
     * Points added on the points tab of page 10 but not yet confirmed, one entry per stat row,
     * indexed by bag.option. Each point placed here is taken from Game.player.freePoints, and
     * backing out of the list hands them all back.
     */
    private byte[] pendingPoints;
    /**
     * Cursor animation sequence. cursorFrame walks through it so the highlight pulses 0, 1, 2, 1
     * and repeats.
     */
    private byte[] cursorFrames;
    private byte cursorFrame;
    /**
     * Largest stack findSlot will build. A stack is reused only while its count plus the added
     * amount stays at or below this, so adding 3 to a stack of 18 opens a new slot instead.
     */
    private byte maxStack;
    /**
     * Number of mission slots in heroBag's layer 4. checkNpcMission scans this many, and the DOWN
     * key on the mission tab stops at the last one.
     */
    public byte missionSlots;
    /**
     * Recipe cache shared by paintShopData and useFoodItem. itemIds holds ingredientCount pairs of
     * (ingredient id, amount needed), and itemCounts holds how many of each ingredient heroBag
     * has. useFoodItem trusts these arrays, so the selected recipe must have been drawn before it
     * is confirmed.
     */
    short[] itemIds;
    byte[] itemCounts;
    byte ingredientCount;
    /**
     * Cursor and scroll of the recipe last counted into itemIds. A value of -1 forces a recount on
     * the next paint.
     */
    short cachedCursor;
    byte cachedScroll;
    /**
     * Steps 0 to 3 with each paint of the amount dialog and shifts its arrows by that many pixels,
     * giving a bounce.
     */
    byte bounceOffset;
    /**
     * Counts 0 to 20 with each grid paint. The scroll hints are drawn only when it is a multiple
     * of 3, which makes them blink.
     */
    byte blinkState;
    /**
     * Holds -1 until it is filled below with the goods of the selected recipe. Page 16 then uses
     * it as the item id to show; a page change resets it.
     */
    short craftedItem;
    /**
     * Health and mana bar size, 67 by 11, the same size drawBar fills.
     */
    byte barWidth;
    byte barHeight;
    /**
     * Size of one grid box, 71 by 91, matching the fixed rectangles of drawBeveledFrame.
     * setMenuPage places two boxes side by side and gives each grid 6 pixels less than its box.
     */
    byte boxWidth;
    byte boxHeight;
    /**
     * Size of one mission card row, used by paintMissionList and drawSlotCard.
     */
    short cardWidth;
    byte cardHeight;
    /**
     * Width and row height of the one-column text lists on pages 6 and 16 and on the skills tab of
     * page 10.
     */
    short listWidth;
    byte listRowHeight;
    /**
     * Size of the description panel at the foot of the frame, 145 by 67. drawCornerPanel's fixed
     * rectangles assume it: 4 + 137 + 4 = 145 and 4 + 59 + 4 = 67.
     */
    short contentWidth;
    byte contentHeight;
    /**
     * Set by paintFrame once it has drawn; nothing in this file clears it.
     */
    public boolean painted;
    Random random;
    /**
     * selectedItem through reviveState belong to the paid-item menu of paintShop and handleKey.
     * selectedItem is the highlighted row and later the item handed to Game.payment. shopState
     * picks what paintShop draws: 0 the menu, 1 and 2 one item's text, 3 and 4 the payment screen,
     * and 7 to 10 and 12 multi-step offers. handleKey sets shopState to -1 when backing out.
     */
    public byte selectedItem;
    public byte shopState;
    public byte shopStep;
    /**
     * Ownership flags checked before a purchase. item1Owned counts as owned at 2 and the others at
     * 1; an owned item shows a message instead of starting a payment.
     */
    public byte item1Owned;
    public byte item2Owned;
    public byte item3Owned;
    public byte item5Owned;
    /**
     * Read from Game.store in the constructor and written back as 1, 2 or 3 when items 7 to 10 are
     * bought.
     */
    public byte purchasedTier;
    public byte item4Owned;
    /**
     * 1 when setScreen opened an offer directly. Several back-out paths then go to shopState 5
     * instead of -1.
     */
    public byte directEntry;
    /**
     * How far the scrolling notice on the menu has moved left. It grows by 2 per paint and
     * restarts once the whole text has left the screen.
     */
    public short tickerOffset;
    /**
     * Rows drawn on the paid-item menu. handleKey keeps selectedItem below this value.
     */
    public short menuItemCount;
    /**
     * Set to 3 when the revive purchase succeeds and to 0 when the revive offer is declined.
     */
    public byte reviveState;

    /**
     * Image built from the decrypted payload in loadResources and drawn centred on the loading
     * screen.
     */
    private Image cachedImage;
    private byte version = 2; // expected data format version byte
    /**
     * Twenty strings that loadResources fills with the decimal form of the payload's first twenty
     * 32-bit words. paint decodes them one per loading frame, and verifyChecksum10, 12 and 19 hash
     * entries 10, 12 and 19.
     */
    private static String[] strings;
    /**
     * RC4 permutation and its two indices. They carry over between rc4Crypt calls so a stream can
     * be processed in pieces, and initCipherState resets them.
     */
    private final byte[] cipherState = new byte[256];
    private int cipherI;
    private int cipherJ;
    // --- SHA-1 digest working state ---
    private int digestWord0; // H0
    private int digestWord1; // H1
    private int digestWord2; // H2
    private int digestWord3; // H3
    private int digestWord4; // H4
    private long byteCount; // bits already compressed into the digest
    private int bufferedLength; // bytes currently in input block (0-63)
    private byte[] block; // 64-byte input buffer for digest
    private int[] colorBuffer; // 80-word schedule array for SHA-1 compression
    /**
     * Embedded payload. The static initializer fills it, loadResources replaces it with the
     * decrypted form, and it is set to null once the image is built.
     */
    private static byte[] data;
    /**
     * MIDlet passed to the loading constructor. It supplies the display, runGame casts it, and it
     * is destroyed when the payload cannot be used.
     */
    private static MIDlet midlet;
    /**
     * Starts at 0 and becomes positive once the loading loop has finished. It gates openResource
     * and getTimeMillis.
     */
    private static int ready;
    /**
     * checkValue10, checkValue12 and checkValue19 are the values that the verifyChecksum methods
     * of the same number compare against.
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

    // when 1, the skill requirement check on learning is skipped
    public byte ignoreRequirement;

	/**
	 * Builds the 1461-byte payload one entry at a time in a local array and publishes it through
	 * data at the end. unwrapPayload later requires its first byte to equal the version field and
	 * its length to be at least 36.
	 */
	static
	{
		// strings gets its 20 slots here, so loadResources can fill them before any paint reads
		// them.
		strings = new String[20];
		data = new byte[1461];
		int i = 0;
		final byte[] abyte0;
		(abyte0 = new byte[1461])[i++] = 2;
		abyte0[i++] = -76;
		abyte0[i++] = -56;
		abyte0[i++] = 51;
		abyte0[i++] = -107;
		abyte0[i++] = 52;
		abyte0[i++] = -64;
		abyte0[i++] = -101;
		abyte0[i++] = -53;
		abyte0[i++] = -33;
		abyte0[i++] = -85;
		abyte0[i++] = 12;
		abyte0[i++] = -97;
		abyte0[i++] = -86;
		abyte0[i++] = -29;
		abyte0[i++] = 117;
		abyte0[i++] = 83;
		abyte0[i++] = 7;
		abyte0[i++] = 10;
		abyte0[i++] = 61;
		abyte0[i++] = 127;
		abyte0[i++] = -115;
		abyte0[i++] = -96;
		abyte0[i++] = -25;
		abyte0[i++] = -111;
		abyte0[i++] = -37;
		abyte0[i++] = -31;
		abyte0[i++] = -28;
		abyte0[i++] = -45;
		abyte0[i++] = 76;
		abyte0[i++] = -63;
		abyte0[i++] = 107;
		abyte0[i++] = -13;
		abyte0[i++] = -38;
		abyte0[i++] = -5;
		abyte0[i++] = -104;
		abyte0[i++] = -48;
		abyte0[i++] = -84;
		abyte0[i++] = 24;
		abyte0[i++] = -104;
		abyte0[i++] = 25;
		abyte0[i++] = -21;
		abyte0[i++] = 81;
		abyte0[i++] = -124;
		abyte0[i++] = -24;
		abyte0[i++] = 5;
		abyte0[i++] = -34;
		abyte0[i++] = 97;
		abyte0[i++] = 33;
		abyte0[i++] = -47;
		abyte0[i++] = -31;
		abyte0[i++] = -46;
		abyte0[i++] = 62;
		abyte0[i++] = -66;
		abyte0[i++] = 29;
		abyte0[i++] = -35;
		abyte0[i++] = -95;
		abyte0[i++] = -67;
		abyte0[i++] = 43;
		abyte0[i++] = 110;
		abyte0[i++] = -39;
		abyte0[i++] = 88;
		abyte0[i++] = -29;
		abyte0[i++] = -120;
		abyte0[i++] = -127;
		abyte0[i++] = 99;
		abyte0[i++] = -111;
		abyte0[i++] = -11;
		abyte0[i++] = 73;
		abyte0[i++] = 94;
		abyte0[i++] = 52;
		abyte0[i++] = -14;
		abyte0[i++] = 1;
		abyte0[i++] = 78;
		abyte0[i++] = -53;
		abyte0[i++] = -67;
		abyte0[i++] = 12;
		abyte0[i++] = 29;
		abyte0[i++] = -90;
		abyte0[i++] = -5;
		abyte0[i++] = -21;
		abyte0[i++] = -17;
		abyte0[i++] = 76;
		abyte0[i++] = -7;
		abyte0[i++] = -19;
		abyte0[i++] = 8;
		abyte0[i++] = 30;
		abyte0[i++] = -72;
		abyte0[i++] = 45;
		abyte0[i++] = -41;
		abyte0[i++] = 67;
		abyte0[i++] = 27;
		abyte0[i++] = 125;
		abyte0[i++] = 0;
		abyte0[i++] = -81;
		abyte0[i++] = 103;
		abyte0[i++] = 33;
		abyte0[i++] = 78;
		abyte0[i++] = -26;
		abyte0[i++] = -110;
		abyte0[i++] = 116;
		abyte0[i++] = -8;
		abyte0[i++] = -61;
		abyte0[i++] = 111;
		abyte0[i++] = -120;
		abyte0[i++] = -72;
		abyte0[i++] = 46;
		abyte0[i++] = 78;
		abyte0[i++] = -88;
		abyte0[i++] = 17;
		abyte0[i++] = -67;
		abyte0[i++] = 48;
		abyte0[i++] = 43;
		abyte0[i++] = 7;
		abyte0[i++] = 27;
		abyte0[i++] = 18;
		abyte0[i++] = -6;
		abyte0[i++] = 100;
		abyte0[i++] = -2;
		abyte0[i++] = -25;
		abyte0[i++] = 104;
		abyte0[i++] = 46;
		abyte0[i++] = 42;
		abyte0[i++] = 35;
		abyte0[i++] = 122;
		abyte0[i++] = 115;
		abyte0[i++] = -111;
		abyte0[i++] = -3;
		abyte0[i++] = -73;
		abyte0[i++] = 29;
		abyte0[i++] = 120;
		abyte0[i++] = 53;
		abyte0[i++] = 85;
		abyte0[i++] = -52;
		abyte0[i++] = -79;
		abyte0[i++] = -113;
		abyte0[i++] = -99;
		abyte0[i++] = 99;
		abyte0[i++] = -118;
		abyte0[i++] = -124;
		abyte0[i++] = -92;
		abyte0[i++] = -104;
		abyte0[i++] = 126;
		abyte0[i++] = 99;
		abyte0[i++] = -122;
		abyte0[i++] = -1;
		abyte0[i++] = -27;
		abyte0[i++] = 61;
		abyte0[i++] = 119;
		abyte0[i++] = 39;
		abyte0[i++] = -102;
		abyte0[i++] = -127;
		abyte0[i++] = -116;
		abyte0[i++] = 11;
		abyte0[i++] = 17;
		abyte0[i++] = -114;
		abyte0[i++] = -12;
		abyte0[i++] = 36;
		abyte0[i++] = 113;
		abyte0[i++] = 15;
		abyte0[i++] = 117;
		abyte0[i++] = -61;
		abyte0[i++] = -59;
		abyte0[i++] = -51;
		abyte0[i++] = 96;
		abyte0[i++] = -82;
		abyte0[i++] = -65;
		abyte0[i++] = 113;
		abyte0[i++] = -109;
		abyte0[i++] = 49;
		abyte0[i++] = -90;
		abyte0[i++] = 100;
		abyte0[i++] = 51;
		abyte0[i++] = -16;
		abyte0[i++] = -126;
		abyte0[i++] = 20;
		abyte0[i++] = -79;
		abyte0[i++] = -55;
		abyte0[i++] = -32;
		abyte0[i++] = 65;
		abyte0[i++] = 114;
		abyte0[i++] = 104;
		abyte0[i++] = 9;
		abyte0[i++] = -25;
		abyte0[i++] = -40;
		abyte0[i++] = 81;
		abyte0[i++] = -18;
		abyte0[i++] = -64;
		abyte0[i++] = 84;
		abyte0[i++] = -92;
		abyte0[i++] = -77;
		abyte0[i++] = 10;
		abyte0[i++] = 100;
		abyte0[i++] = -60;
		abyte0[i++] = -58;
		abyte0[i++] = -79;
		abyte0[i++] = -20;
		abyte0[i++] = -125;
		abyte0[i++] = -13;
		abyte0[i++] = 38;
		abyte0[i++] = 73;
		abyte0[i++] = -84;
		abyte0[i++] = -5;
		abyte0[i++] = -53;
		abyte0[i++] = -103;
		abyte0[i++] = -23;
		abyte0[i++] = -105;
		abyte0[i++] = 1;
		abyte0[i++] = -122;
		abyte0[i++] = 112;
		abyte0[i++] = -6;
		abyte0[i++] = 26;
		abyte0[i++] = -86;
		abyte0[i++] = 118;
		abyte0[i++] = 62;
		abyte0[i++] = -57;
		abyte0[i++] = 54;
		abyte0[i++] = 72;
		abyte0[i++] = 96;
		abyte0[i++] = 60;
		abyte0[i++] = 85;
		abyte0[i++] = -88;
		abyte0[i++] = 45;
		abyte0[i++] = -30;
		abyte0[i++] = 25;
		abyte0[i++] = -109;
		abyte0[i++] = -1;
		abyte0[i++] = -75;
		abyte0[i++] = 71;
		abyte0[i++] = -18;
		abyte0[i++] = 9;
		abyte0[i++] = -81;
		abyte0[i++] = -122;
		abyte0[i++] = -36;
		abyte0[i++] = 46;
		abyte0[i++] = 66;
		abyte0[i++] = 82;
		abyte0[i++] = -128;
		abyte0[i++] = 119;
		abyte0[i++] = -45;
		abyte0[i++] = -25;
		abyte0[i++] = 88;
		abyte0[i++] = 106;
		abyte0[i++] = 64;
		abyte0[i++] = -40;
		abyte0[i++] = -61;
		abyte0[i++] = 70;
		abyte0[i++] = -109;
		abyte0[i++] = 67;
		abyte0[i++] = -86;
		abyte0[i++] = 96;
		abyte0[i++] = -80;
		abyte0[i++] = 75;
		abyte0[i++] = -29;
		abyte0[i++] = -46;
		abyte0[i++] = -35;
		abyte0[i++] = -21;
		abyte0[i++] = 6;
		abyte0[i++] = -119;
		abyte0[i++] = -89;
		abyte0[i++] = 59;
		abyte0[i++] = -74;
		abyte0[i++] = 0;
		abyte0[i++] = -103;
		abyte0[i++] = 107;
		abyte0[i++] = -97;
		abyte0[i++] = 21;
		abyte0[i++] = 5;
		abyte0[i++] = -93;
		abyte0[i++] = 60;
		abyte0[i++] = -3;
		abyte0[i++] = -25;
		abyte0[i++] = 64;
		abyte0[i++] = -123;
		abyte0[i++] = -96;
		abyte0[i++] = 80;
		abyte0[i++] = 60;
		abyte0[i++] = -51;
		abyte0[i++] = -98;
		abyte0[i++] = 117;
		abyte0[i++] = 50;
		abyte0[i++] = -118;
		abyte0[i++] = -101;
		abyte0[i++] = -16;
		abyte0[i++] = -123;
		abyte0[i++] = -98;
		abyte0[i++] = 68;
		abyte0[i++] = -58;
		abyte0[i++] = -18;
		abyte0[i++] = 3;
		abyte0[i++] = 36;
		abyte0[i++] = 43;
		abyte0[i++] = -51;
		abyte0[i++] = 92;
		abyte0[i++] = 20;
		abyte0[i++] = 42;
		abyte0[i++] = -19;
		abyte0[i++] = 89;
		abyte0[i++] = -22;
		abyte0[i++] = -6;
		abyte0[i++] = -102;
		abyte0[i++] = 62;
		abyte0[i++] = -39;
		abyte0[i++] = -125;
		abyte0[i++] = 43;
		abyte0[i++] = -78;
		abyte0[i++] = 113;
		abyte0[i++] = -26;
		abyte0[i++] = -29;
		abyte0[i++] = 90;
		abyte0[i++] = -106;
		abyte0[i++] = -28;
		abyte0[i++] = -115;
		abyte0[i++] = -107;
		abyte0[i++] = 65;
		abyte0[i++] = -81;
		abyte0[i++] = -123;
		abyte0[i++] = 80;
		abyte0[i++] = 68;
		abyte0[i++] = -68;
		abyte0[i++] = 26;
		abyte0[i++] = 10;
		abyte0[i++] = -100;
		abyte0[i++] = -73;
		abyte0[i++] = -44;
		abyte0[i++] = 60;
		abyte0[i++] = -65;
		abyte0[i++] = -30;
		abyte0[i++] = 92;
		abyte0[i++] = -88;
		abyte0[i++] = 103;
		abyte0[i++] = -46;
		abyte0[i++] = -94;
		abyte0[i++] = 26;
		abyte0[i++] = -4;
		abyte0[i++] = 33;
		abyte0[i++] = 43;
		abyte0[i++] = -115;
		abyte0[i++] = -100;
		abyte0[i++] = 116;
		abyte0[i++] = 116;
		abyte0[i++] = 47;
		abyte0[i++] = 79;
		abyte0[i++] = -87;
		abyte0[i++] = 103;
		abyte0[i++] = 21;
		abyte0[i++] = -81;
		abyte0[i++] = 117;
		abyte0[i++] = 52;
		abyte0[i++] = 120;
		abyte0[i++] = -35;
		abyte0[i++] = -89;
		abyte0[i++] = -39;
		abyte0[i++] = -14;
		abyte0[i++] = 63;
		abyte0[i++] = -98;
		abyte0[i++] = 26;
		abyte0[i++] = 25;
		abyte0[i++] = -75;
		abyte0[i++] = -2;
		abyte0[i++] = -25;
		abyte0[i++] = 101;
		abyte0[i++] = -11;
		abyte0[i++] = -61;
		abyte0[i++] = 85;
		abyte0[i++] = -19;
		abyte0[i++] = -116;
		abyte0[i++] = -68;
		abyte0[i++] = 121;
		abyte0[i++] = 118;
		abyte0[i++] = 39;
		abyte0[i++] = -83;
		abyte0[i++] = -91;
		abyte0[i++] = 29;
		abyte0[i++] = 1;
		abyte0[i++] = -37;
		abyte0[i++] = 37;
		abyte0[i++] = -66;
		abyte0[i++] = 49;
		abyte0[i++] = -44;
		abyte0[i++] = -119;
		abyte0[i++] = 44;
		abyte0[i++] = -17;
		abyte0[i++] = 36;
		abyte0[i++] = -121;
		abyte0[i++] = 127;
		abyte0[i++] = 72;
		abyte0[i++] = 0;
		abyte0[i++] = -83;
		abyte0[i++] = -103;
		abyte0[i++] = 112;
		abyte0[i++] = 90;
		abyte0[i++] = 47;
		abyte0[i++] = 89;
		abyte0[i++] = 52;
		abyte0[i++] = -2;
		abyte0[i++] = -10;
		abyte0[i++] = -50;
		abyte0[i++] = -86;
		abyte0[i++] = 114;
		abyte0[i++] = -51;
		abyte0[i++] = -103;
		abyte0[i++] = -29;
		abyte0[i++] = 78;
		abyte0[i++] = -12;
		abyte0[i++] = 41;
		abyte0[i++] = -76;
		abyte0[i++] = 123;
		abyte0[i++] = 121;
		abyte0[i++] = -47;
		abyte0[i++] = -80;
		abyte0[i++] = -68;
		abyte0[i++] = -9;
		abyte0[i++] = -123;
		abyte0[i++] = 108;
		abyte0[i++] = -35;
		abyte0[i++] = -32;
		abyte0[i++] = -101;
		abyte0[i++] = -111;
		abyte0[i++] = -64;
		abyte0[i++] = -64;
		abyte0[i++] = 122;
		abyte0[i++] = -98;
		abyte0[i++] = -49;
		abyte0[i++] = -18;
		abyte0[i++] = 24;
		abyte0[i++] = 23;
		abyte0[i++] = -24;
		abyte0[i++] = 53;
		abyte0[i++] = -112;
		abyte0[i++] = -47;
		abyte0[i++] = 72;
		abyte0[i++] = -50;
		abyte0[i++] = -32;
		abyte0[i++] = 54;
		abyte0[i++] = 54;
		abyte0[i++] = 15;
		abyte0[i++] = 95;
		abyte0[i++] = 48;
		abyte0[i++] = 8;
		abyte0[i++] = -75;
		abyte0[i++] = -21;
		abyte0[i++] = -113;
		abyte0[i++] = 24;
		abyte0[i++] = 31;
		abyte0[i++] = 23;
		abyte0[i++] = 31;
		abyte0[i++] = 9;
		abyte0[i++] = -76;
		abyte0[i++] = 119;
		abyte0[i++] = 95;
		abyte0[i++] = 5;
		abyte0[i++] = 99;
		abyte0[i++] = -31;
		abyte0[i++] = -39;
		abyte0[i++] = -103;
		abyte0[i++] = 56;
		abyte0[i++] = -99;
		abyte0[i++] = -104;
		abyte0[i++] = 27;
		abyte0[i++] = 12;
		abyte0[i++] = 19;
		abyte0[i++] = -34;
		abyte0[i++] = 66;
		abyte0[i++] = -65;
		abyte0[i++] = 3;
		abyte0[i++] = -76;
		abyte0[i++] = 93;
		abyte0[i++] = 108;
		abyte0[i++] = -4;
		abyte0[i++] = -18;
		abyte0[i++] = -49;
		abyte0[i++] = -24;
		abyte0[i++] = 46;
		abyte0[i++] = -87;
		abyte0[i++] = 120;
		abyte0[i++] = -62;
		abyte0[i++] = -63;
		abyte0[i++] = 104;
		abyte0[i++] = -37;
		abyte0[i++] = 119;
		abyte0[i++] = -25;
		abyte0[i++] = 111;
		abyte0[i++] = 127;
		abyte0[i++] = 16;
		abyte0[i++] = 106;
		abyte0[i++] = 113;
		abyte0[i++] = -93;
		abyte0[i++] = 53;
		abyte0[i++] = 123;
		abyte0[i++] = 21;
		abyte0[i++] = 95;
		abyte0[i++] = 4;
		abyte0[i++] = -127;
		abyte0[i++] = 110;
		abyte0[i++] = -20;
		abyte0[i++] = -121;
		abyte0[i++] = 126;
		abyte0[i++] = 89;
		abyte0[i++] = -6;
		abyte0[i++] = -21;
		abyte0[i++] = -82;
		abyte0[i++] = -84;
		abyte0[i++] = 81;
		abyte0[i++] = -30;
		abyte0[i++] = 104;
		abyte0[i++] = 68;
		abyte0[i++] = -32;
		abyte0[i++] = -8;
		abyte0[i++] = 28;
		abyte0[i++] = -26;
		abyte0[i++] = -59;
		abyte0[i++] = -103;
		abyte0[i++] = -7;
		abyte0[i++] = 52;
		abyte0[i++] = -78;
		abyte0[i++] = -94;
		abyte0[i++] = 126;
		abyte0[i++] = 9;
		abyte0[i++] = 84;
		abyte0[i++] = 30;
		abyte0[i++] = -35;
		abyte0[i++] = -42;
		abyte0[i++] = -118;
		abyte0[i++] = -4;
		abyte0[i++] = 58;
		abyte0[i++] = 21;
		abyte0[i++] = 5;
		abyte0[i++] = 13;
		abyte0[i++] = 119;
		abyte0[i++] = -39;
		abyte0[i++] = -52;
		abyte0[i++] = 122;
		abyte0[i++] = -1;
		abyte0[i++] = 2;
		abyte0[i++] = 68;
		abyte0[i++] = -47;
		abyte0[i++] = -94;
		abyte0[i++] = 118;
		abyte0[i++] = -86;
		abyte0[i++] = 31;
		abyte0[i++] = -112;
		abyte0[i++] = -43;
		abyte0[i++] = -20;
		abyte0[i++] = -8;
		abyte0[i++] = 113;
		abyte0[i++] = -90;
		abyte0[i++] = -73;
		abyte0[i++] = 2;
		abyte0[i++] = -10;
		abyte0[i++] = 98;
		abyte0[i++] = 94;
		abyte0[i++] = 28;
		abyte0[i++] = 15;
		abyte0[i++] = 40;
		abyte0[i++] = -26;
		abyte0[i++] = -114;
		abyte0[i++] = 98;
		abyte0[i++] = -100;
		abyte0[i++] = -21;
		abyte0[i++] = 109;
		abyte0[i++] = -8;
		abyte0[i++] = -63;
		abyte0[i++] = 23;
		abyte0[i++] = 93;
		abyte0[i++] = -20;
		abyte0[i++] = 124;
		abyte0[i++] = -67;
		abyte0[i++] = 118;
		abyte0[i++] = -49;
		abyte0[i++] = 120;
		abyte0[i++] = 49;
		abyte0[i++] = -87;
		abyte0[i++] = 6;
		abyte0[i++] = -60;
		abyte0[i++] = -4;
		abyte0[i++] = -97;
		abyte0[i++] = 106;
		abyte0[i++] = -21;
		abyte0[i++] = 22;
		abyte0[i++] = 62;
		abyte0[i++] = -14;
		abyte0[i++] = 28;
		abyte0[i++] = 24;
		abyte0[i++] = 111;
		abyte0[i++] = -26;
		abyte0[i++] = -17;
		abyte0[i++] = -83;
		abyte0[i++] = -33;
		abyte0[i++] = 101;
		abyte0[i++] = -2;
		abyte0[i++] = -35;
		abyte0[i++] = 127;
		abyte0[i++] = -99;
		abyte0[i++] = 31;
		abyte0[i++] = -56;
		abyte0[i++] = -75;
		abyte0[i++] = 72;
		abyte0[i++] = 106;
		abyte0[i++] = -4;
		abyte0[i++] = 49;
		abyte0[i++] = -119;
		abyte0[i++] = -89;
		abyte0[i++] = -50;
		abyte0[i++] = 126;
		abyte0[i++] = 26;
		abyte0[i++] = -28;
		abyte0[i++] = -86;
		abyte0[i++] = 102;
		abyte0[i++] = 45;
		abyte0[i++] = 89;
		abyte0[i++] = -100;
		abyte0[i++] = 74;
		abyte0[i++] = -117;
		abyte0[i++] = -41;
		abyte0[i++] = -79;
		abyte0[i++] = 9;
		abyte0[i++] = 77;
		abyte0[i++] = -91;
		abyte0[i++] = -68;
		abyte0[i++] = -35;
		abyte0[i++] = 111;
		abyte0[i++] = -12;
		abyte0[i++] = 45;
		abyte0[i++] = -83;
		abyte0[i++] = -66;
		abyte0[i++] = 9;
		abyte0[i++] = 72;
		abyte0[i++] = 14;
		abyte0[i++] = 15;
		abyte0[i++] = -66;
		abyte0[i++] = 60;
		abyte0[i++] = -30;
		abyte0[i++] = -47;
		abyte0[i++] = -26;
		abyte0[i++] = -73;
		abyte0[i++] = 29;
		abyte0[i++] = 64;
		abyte0[i++] = 49;
		abyte0[i++] = -25;
		abyte0[i++] = 113;
		abyte0[i++] = 87;
		abyte0[i++] = -98;
		abyte0[i++] = -61;
		abyte0[i++] = -118;
		abyte0[i++] = 2;
		abyte0[i++] = -16;
		abyte0[i++] = -100;
		abyte0[i++] = 60;
		abyte0[i++] = 95;
		abyte0[i++] = 78;
		abyte0[i++] = 1;
		abyte0[i++] = 66;
		abyte0[i++] = 44;
		abyte0[i++] = -11;
		abyte0[i++] = 125;
		abyte0[i++] = -103;
		abyte0[i++] = -106;
		abyte0[i++] = 56;
		abyte0[i++] = -123;
		abyte0[i++] = 64;
		abyte0[i++] = -62;
		abyte0[i++] = -56;
		abyte0[i++] = 36;
		abyte0[i++] = -20;
		abyte0[i++] = 103;
		abyte0[i++] = 61;
		abyte0[i++] = -6;
		abyte0[i++] = 116;
		abyte0[i++] = -124;
		abyte0[i++] = 117;
		abyte0[i++] = -26;
		abyte0[i++] = 79;
		abyte0[i++] = 120;
		abyte0[i++] = 13;
		abyte0[i++] = -84;
		abyte0[i++] = 74;
		abyte0[i++] = 93;
		abyte0[i++] = -53;
		abyte0[i++] = -6;
		abyte0[i++] = 58;
		abyte0[i++] = -106;
		abyte0[i++] = -1;
		abyte0[i++] = 18;
		abyte0[i++] = -98;
		abyte0[i++] = -10;
		abyte0[i++] = -94;
		abyte0[i++] = 118;
		abyte0[i++] = -89;
		abyte0[i++] = -36;
		abyte0[i++] = -105;
		abyte0[i++] = -98;
		abyte0[i++] = -35;
		abyte0[i++] = 32;
		abyte0[i++] = 44;
		abyte0[i++] = 72;
		abyte0[i++] = 38;
		abyte0[i++] = 70;
		abyte0[i++] = -24;
		abyte0[i++] = 42;
		abyte0[i++] = -81;
		abyte0[i++] = 17;
		abyte0[i++] = -114;
		abyte0[i++] = -95;
		abyte0[i++] = 47;
		abyte0[i++] = -76;
		abyte0[i++] = 103;
		abyte0[i++] = 32;
		abyte0[i++] = -32;
		abyte0[i++] = 61;
		abyte0[i++] = -111;
		abyte0[i++] = -92;
		abyte0[i++] = -75;
		abyte0[i++] = 97;
		abyte0[i++] = -98;
		abyte0[i++] = 33;
		abyte0[i++] = -11;
		abyte0[i++] = -123;
		abyte0[i++] = 114;
		abyte0[i++] = 91;
		abyte0[i++] = -23;
		abyte0[i++] = 17;
		abyte0[i++] = -81;
		abyte0[i++] = -71;
		abyte0[i++] = -17;
		abyte0[i++] = 112;
		abyte0[i++] = 50;
		abyte0[i++] = 95;
		abyte0[i++] = 95;
		abyte0[i++] = 39;
		abyte0[i++] = 72;
		abyte0[i++] = 44;
		abyte0[i++] = 63;
		abyte0[i++] = 55;
		abyte0[i++] = 33;
		abyte0[i++] = -59;
		abyte0[i++] = 112;
		abyte0[i++] = -93;
		abyte0[i++] = -37;
		abyte0[i++] = -37;
		abyte0[i++] = 74;
		abyte0[i++] = -1;
		abyte0[i++] = 108;
		abyte0[i++] = -23;
		abyte0[i++] = 36;
		abyte0[i++] = 93;
		abyte0[i++] = -11;
		abyte0[i++] = -46;
		abyte0[i++] = -58;
		abyte0[i++] = 68;
		abyte0[i++] = 26;
		abyte0[i++] = 22;
		abyte0[i++] = 14;
		abyte0[i++] = 71;
		abyte0[i++] = 84;
		abyte0[i++] = -100;
		abyte0[i++] = 11;
		abyte0[i++] = -67;
		abyte0[i++] = 113;
		abyte0[i++] = 22;
		abyte0[i++] = -19;
		abyte0[i++] = -61;
		abyte0[i++] = 6;
		abyte0[i++] = -32;
		abyte0[i++] = -92;
		abyte0[i++] = -14;
		abyte0[i++] = 13;
		abyte0[i++] = -4;
		abyte0[i++] = -114;
		abyte0[i++] = -81;
		abyte0[i++] = 44;
		abyte0[i++] = 62;
		abyte0[i++] = -64;
		abyte0[i++] = -5;
		abyte0[i++] = 80;
		abyte0[i++] = 69;
		abyte0[i++] = 91;
		abyte0[i++] = -42;
		abyte0[i++] = -57;
		abyte0[i++] = 39;
		abyte0[i++] = 6;
		abyte0[i++] = -45;
		abyte0[i++] = 29;
		abyte0[i++] = -56;
		abyte0[i++] = 83;
		abyte0[i++] = 103;
		abyte0[i++] = 6;
		abyte0[i++] = -37;
		abyte0[i++] = 127;
		abyte0[i++] = -9;
		abyte0[i++] = 14;
		abyte0[i++] = 58;
		abyte0[i++] = 2;
		abyte0[i++] = -23;
		abyte0[i++] = -39;
		abyte0[i++] = -5;
		abyte0[i++] = 101;
		abyte0[i++] = -33;
		abyte0[i++] = -41;
		abyte0[i++] = 112;
		abyte0[i++] = -61;
		abyte0[i++] = 72;
		abyte0[i++] = 98;
		abyte0[i++] = -76;
		abyte0[i++] = -114;
		abyte0[i++] = 64;
		abyte0[i++] = -9;
		abyte0[i++] = 42;
		abyte0[i++] = -36;
		abyte0[i++] = 47;
		abyte0[i++] = 56;
		abyte0[i++] = 61;
		abyte0[i++] = -33;
		abyte0[i++] = 16;
		abyte0[i++] = -27;
		abyte0[i++] = -70;
		abyte0[i++] = -62;
		abyte0[i++] = 50;
		abyte0[i++] = -29;
		abyte0[i++] = 13;
		abyte0[i++] = 71;
		abyte0[i++] = -3;
		abyte0[i++] = -125;
		abyte0[i++] = -10;
		abyte0[i++] = -32;
		abyte0[i++] = 100;
		abyte0[i++] = -37;
		abyte0[i++] = 112;
		abyte0[i++] = 35;
		abyte0[i++] = 85;
		abyte0[i++] = 116;
		abyte0[i++] = -126;
		abyte0[i++] = 106;
		abyte0[i++] = -85;
		abyte0[i++] = 13;
		abyte0[i++] = 8;
		abyte0[i++] = -15;
		abyte0[i++] = -89;
		abyte0[i++] = 63;
		abyte0[i++] = -54;
		abyte0[i++] = 104;
		abyte0[i++] = 123;
		abyte0[i++] = -83;
		abyte0[i++] = -45;
		abyte0[i++] = -70;
		abyte0[i++] = -34;
		abyte0[i++] = -21;
		abyte0[i++] = 92;
		abyte0[i++] = -27;
		abyte0[i++] = -98;
		abyte0[i++] = 9;
		abyte0[i++] = -88;
		abyte0[i++] = -46;
		abyte0[i++] = -128;
		abyte0[i++] = 88;
		abyte0[i++] = 13;
		abyte0[i++] = -97;
		abyte0[i++] = 15;
		abyte0[i++] = 59;
		abyte0[i++] = -56;
		abyte0[i++] = -53;
		abyte0[i++] = -50;
		abyte0[i++] = -112;
		abyte0[i++] = -72;
		abyte0[i++] = -76;
		abyte0[i++] = -94;
		abyte0[i++] = 105;
		abyte0[i++] = 24;
		abyte0[i++] = 11;
		abyte0[i++] = -89;
		abyte0[i++] = -20;
		abyte0[i++] = -116;
		abyte0[i++] = 85;
		abyte0[i++] = -22;
		abyte0[i++] = 91;
		abyte0[i++] = 53;
		abyte0[i++] = -71;
		abyte0[i++] = 115;
		abyte0[i++] = -96;
		abyte0[i++] = -122;
		abyte0[i++] = -27;
		abyte0[i++] = 72;
		abyte0[i++] = -114;
		abyte0[i++] = 36;
		abyte0[i++] = -76;
		abyte0[i++] = -56;
		abyte0[i++] = 126;
		abyte0[i++] = 27;
		abyte0[i++] = 8;
		abyte0[i++] = -124;
		abyte0[i++] = 13;
		abyte0[i++] = 87;
		abyte0[i++] = -125;
		abyte0[i++] = 20;
		abyte0[i++] = 0;
		abyte0[i++] = -91;
		abyte0[i++] = 4;
		abyte0[i++] = 79;
		abyte0[i++] = 98;
		abyte0[i++] = 97;
		abyte0[i++] = -71;
		abyte0[i++] = -31;
		abyte0[i++] = 21;
		abyte0[i++] = 101;
		abyte0[i++] = -53;
		abyte0[i++] = -3;
		abyte0[i++] = 11;
		abyte0[i++] = 11;
		abyte0[i++] = -18;
		abyte0[i++] = 67;
		abyte0[i++] = -67;
		abyte0[i++] = -9;
		abyte0[i++] = 86;
		abyte0[i++] = 93;
		abyte0[i++] = -127;
		abyte0[i++] = -64;
		abyte0[i++] = -109;
		abyte0[i++] = 114;
		abyte0[i++] = -67;
		abyte0[i++] = 98;
		abyte0[i++] = 106;
		abyte0[i++] = 98;
		abyte0[i++] = 99;
		abyte0[i++] = -16;
		abyte0[i++] = -46;
		abyte0[i++] = -65;
		abyte0[i++] = -26;
		abyte0[i++] = 61;
		abyte0[i++] = -41;
		abyte0[i++] = -24;
		abyte0[i++] = 84;
		abyte0[i++] = -2;
		abyte0[i++] = -74;
		abyte0[i++] = 0;
		abyte0[i++] = -24;
		abyte0[i++] = -81;
		abyte0[i++] = 100;
		abyte0[i++] = -51;
		abyte0[i++] = -85;
		abyte0[i++] = -86;
		abyte0[i++] = 121;
		abyte0[i++] = -127;
		abyte0[i++] = 118;
		abyte0[i++] = 49;
		abyte0[i++] = -28;
		abyte0[i++] = 2;
		abyte0[i++] = 63;
		abyte0[i++] = 91;
		abyte0[i++] = -104;
		abyte0[i++] = 37;
		abyte0[i++] = 11;
		abyte0[i++] = 97;
		abyte0[i++] = 13;
		abyte0[i++] = 25;
		abyte0[i++] = 86;
		abyte0[i++] = 81;
		abyte0[i++] = -16;
		abyte0[i++] = -85;
		abyte0[i++] = -59;
		abyte0[i++] = 105;
		abyte0[i++] = -95;
		abyte0[i++] = 48;
		abyte0[i++] = -73;
		abyte0[i++] = -44;
		abyte0[i++] = 27;
		abyte0[i++] = -8;
		abyte0[i++] = -52;
		abyte0[i++] = 83;
		abyte0[i++] = -26;
		abyte0[i++] = -106;
		abyte0[i++] = 26;
		abyte0[i++] = -58;
		abyte0[i++] = -82;
		abyte0[i++] = 1;
		abyte0[i++] = 6;
		abyte0[i++] = -85;
		abyte0[i++] = 124;
		abyte0[i++] = 123;
		abyte0[i++] = 74;
		abyte0[i++] = -12;
		abyte0[i++] = 90;
		abyte0[i++] = 115;
		abyte0[i++] = -60;
		abyte0[i++] = 13;
		abyte0[i++] = 20;
		abyte0[i++] = 37;
		abyte0[i++] = -16;
		abyte0[i++] = 45;
		abyte0[i++] = -39;
		abyte0[i++] = 53;
		abyte0[i++] = -40;
		abyte0[i++] = 34;
		abyte0[i++] = -52;
		abyte0[i++] = 41;
		abyte0[i++] = -92;
		abyte0[i++] = 19;
		abyte0[i++] = -21;
		abyte0[i++] = -75;
		abyte0[i++] = -11;
		abyte0[i++] = 106;
		abyte0[i++] = 7;
		abyte0[i++] = -7;
		abyte0[i++] = -16;
		abyte0[i++] = 115;
		abyte0[i++] = -90;
		abyte0[i++] = 63;
		abyte0[i++] = -90;
		abyte0[i++] = 23;
		abyte0[i++] = 56;
		abyte0[i++] = 42;
		abyte0[i++] = 45;
		abyte0[i++] = -16;
		abyte0[i++] = -77;
		abyte0[i++] = 28;
		abyte0[i++] = -43;
		abyte0[i++] = 122;
		abyte0[i++] = 65;
		abyte0[i++] = -66;
		abyte0[i++] = 25;
		abyte0[i++] = 6;
		abyte0[i++] = 26;
		abyte0[i++] = 106;
		abyte0[i++] = 93;
		abyte0[i++] = 55;
		abyte0[i++] = 84;
		abyte0[i++] = -3;
		abyte0[i++] = 86;
		abyte0[i++] = -59;
		abyte0[i++] = -84;
		abyte0[i++] = 25;
		abyte0[i++] = -103;
		abyte0[i++] = -8;
		abyte0[i++] = -117;
		abyte0[i++] = -77;
		abyte0[i++] = -105;
		abyte0[i++] = -107;
		abyte0[i++] = 110;
		abyte0[i++] = -15;
		abyte0[i++] = -122;
		abyte0[i++] = -72;
		abyte0[i++] = 9;
		abyte0[i++] = 52;
		abyte0[i++] = -82;
		abyte0[i++] = 57;
		abyte0[i++] = -33;
		abyte0[i++] = -42;
		abyte0[i++] = 49;
		abyte0[i++] = 101;
		abyte0[i++] = 86;
		abyte0[i++] = 18;
		abyte0[i++] = -25;
		abyte0[i++] = 103;
		abyte0[i++] = 6;
		abyte0[i++] = 78;
		abyte0[i++] = -13;
		abyte0[i++] = 58;
		abyte0[i++] = -31;
		abyte0[i++] = -81;
		abyte0[i++] = -107;
		abyte0[i++] = -103;
		abyte0[i++] = -105;
		abyte0[i++] = 75;
		abyte0[i++] = 95;
		abyte0[i++] = 98;
		abyte0[i++] = 106;
		abyte0[i++] = 86;
		abyte0[i++] = -94;
		abyte0[i++] = 46;
		abyte0[i++] = -68;
		abyte0[i++] = 25;
		abyte0[i++] = 23;
		abyte0[i++] = -107;
		abyte0[i++] = 53;
		abyte0[i++] = 61;
		abyte0[i++] = 103;
		abyte0[i++] = 9;
		abyte0[i++] = -75;
		abyte0[i++] = -124;
		abyte0[i++] = -58;
		abyte0[i++] = 57;
		abyte0[i++] = 94;
		abyte0[i++] = -84;
		abyte0[i++] = -85;
		abyte0[i++] = -90;
		abyte0[i++] = 90;
		abyte0[i++] = -46;
		abyte0[i++] = 108;
		abyte0[i++] = -102;
		abyte0[i++] = -60;
		abyte0[i++] = 78;
		abyte0[i++] = 115;
		abyte0[i++] = -20;
		abyte0[i++] = 22;
		abyte0[i++] = -3;
		abyte0[i++] = 30;
		abyte0[i++] = 81;
		abyte0[i++] = 19;
		abyte0[i++] = 21;
		abyte0[i++] = 23;
		abyte0[i++] = -22;
		abyte0[i++] = 34;
		abyte0[i++] = 26;
		abyte0[i++] = 60;
		abyte0[i++] = -89;
		abyte0[i++] = -43;
		abyte0[i++] = -7;
		abyte0[i++] = 47;
		abyte0[i++] = 8;
		abyte0[i++] = -19;
		abyte0[i++] = -127;
		abyte0[i++] = -123;
		abyte0[i++] = 45;
		abyte0[i++] = 7;
		abyte0[i++] = -93;
		abyte0[i++] = -70;
		abyte0[i++] = -122;
		abyte0[i++] = 90;
		abyte0[i++] = -101;
		abyte0[i++] = 56;
		abyte0[i++] = 103;
		abyte0[i++] = 125;
		abyte0[i++] = 102;
		abyte0[i++] = -53;
		abyte0[i++] = -1;
		abyte0[i++] = 78;
		abyte0[i++] = -105;
		abyte0[i++] = 55;
		abyte0[i++] = 62;
		abyte0[i++] = -123;
		abyte0[i++] = 56;
		abyte0[i++] = -101;
		abyte0[i++] = -40;
		abyte0[i++] = -57;
		abyte0[i++] = 71;
		abyte0[i++] = 49;
		abyte0[i++] = -24;
		abyte0[i++] = 102;
		abyte0[i++] = 86;
		abyte0[i++] = -4;
		abyte0[i++] = -96;
		abyte0[i++] = 35;
		abyte0[i++] = -38;
		abyte0[i++] = 61;
		abyte0[i++] = 96;
		abyte0[i++] = 69;
		abyte0[i++] = 107;
		abyte0[i++] = 25;
		abyte0[i++] = -48;
		abyte0[i++] = 80;
		abyte0[i++] = 112;
		abyte0[i++] = -19;
		abyte0[i++] = 85;
		abyte0[i++] = -33;
		abyte0[i++] = -99;
		abyte0[i++] = -61;
		abyte0[i++] = -26;
		abyte0[i++] = -93;
		abyte0[i++] = 41;
		abyte0[i++] = 37;
		abyte0[i++] = 85;
		abyte0[i++] = 65;
		abyte0[i++] = 1;
		abyte0[i++] = -103;
		abyte0[i++] = -78;
		abyte0[i++] = 0;
		abyte0[i++] = -26;
		abyte0[i++] = 42;
		abyte0[i++] = 69;
		abyte0[i++] = -70;
		abyte0[i++] = -2;
		abyte0[i++] = 110;
		abyte0[i++] = -93;
		abyte0[i++] = -69;
		abyte0[i++] = -76;
		abyte0[i++] = 20;
		abyte0[i++] = -72;
		abyte0[i++] = -27;
		abyte0[i++] = 32;
		abyte0[i++] = 89;
		abyte0[i++] = -116;
		abyte0[i++] = -98;
		abyte0[i++] = -24;
		abyte0[i++] = -17;
		abyte0[i++] = 81;
		abyte0[i++] = -120;
		abyte0[i++] = -53;
		abyte0[i++] = 81;
		abyte0[i++] = -101;
		abyte0[i++] = 71;
		abyte0[i++] = -96;
		abyte0[i++] = 81;
		abyte0[i++] = 76;
		abyte0[i++] = 83;
		abyte0[i++] = 35;
		abyte0[i++] = 127;
		abyte0[i++] = 75;
		abyte0[i++] = 12;
		abyte0[i++] = 57;
		abyte0[i++] = 10;
		abyte0[i++] = -58;
		abyte0[i++] = 63;
		abyte0[i++] = 127;
		abyte0[i++] = 63;
		abyte0[i++] = 18;
		abyte0[i++] = -78;
		abyte0[i++] = 48;
		abyte0[i++] = -85;
		abyte0[i++] = -126;
		abyte0[i++] = 19;
		abyte0[i++] = 53;
		abyte0[i++] = -51;
		abyte0[i++] = -64;
		abyte0[i++] = 2;
		abyte0[i++] = 0;
		abyte0[i++] = 115;
		abyte0[i++] = -28;
		abyte0[i++] = 16;
		abyte0[i++] = -122;
		abyte0[i++] = 123;
		abyte0[i++] = 11;
		abyte0[i++] = -32;
		abyte0[i++] = -26;
		abyte0[i++] = -22;
		abyte0[i++] = 62;
		abyte0[i++] = 110;
		abyte0[i++] = -26;
		abyte0[i++] = 10;
		abyte0[i++] = 30;
		abyte0[i++] = 63;
		abyte0[i++] = 1;
		abyte0[i++] = -26;
		abyte0[i++] = 75;
		abyte0[i++] = 61;
		abyte0[i++] = -59;
		abyte0[i++] = 113;
		abyte0[i++] = -119;
		abyte0[i++] = 39;
		abyte0[i++] = 70;
		abyte0[i++] = 108;
		abyte0[i++] = 116;
		abyte0[i++] = -5;
		abyte0[i++] = -65;
		abyte0[i++] = 52;
		abyte0[i++] = 94;
		abyte0[i++] = -56;
		abyte0[i++] = 102;
		abyte0[i++] = -97;
		abyte0[i++] = -30;
		abyte0[i++] = -19;
		abyte0[i++] = 52;
		abyte0[i++] = 83;
		abyte0[i++] = -44;
		abyte0[i++] = -65;
		abyte0[i++] = 89;
		abyte0[i++] = -69;
		abyte0[i++] = 28;
		abyte0[i++] = 29;
		abyte0[i++] = 107;
		abyte0[i++] = 66;
		abyte0[i++] = -96;
		abyte0[i++] = -10;
		abyte0[i++] = 92;
		abyte0[i++] = -102;
		abyte0[i++] = -43;
		abyte0[i++] = -23;
		abyte0[i++] = -127;
		abyte0[i++] = 77;
		abyte0[i++] = 101;
		abyte0[i++] = 113;
		abyte0[i++] = -85;
		abyte0[i++] = -126;
		abyte0[i++] = 79;
		abyte0[i++] = 60;
		abyte0[i++] = -84;
		abyte0[i++] = -127;
		abyte0[i++] = 1;
		abyte0[i++] = -73;
		abyte0[i++] = -80;
		abyte0[i++] = -5;
		abyte0[i++] = -126;
		abyte0[i++] = -79;
		abyte0[i++] = 4;
		abyte0[i++] = -97;
		abyte0[i++] = -121;
		abyte0[i++] = -13;
		abyte0[i++] = 55;
		abyte0[i++] = 53;
		abyte0[i++] = -64;
		abyte0[i++] = 13;
		abyte0[i++] = -100;
		abyte0[i++] = 26;
		abyte0[i++] = -124;
		abyte0[i++] = -67;
		abyte0[i++] = -47;
		abyte0[i++] = -115;
		abyte0[i++] = 0;
		abyte0[i++] = 19;
		abyte0[i++] = -76;
		abyte0[i++] = 59;
		abyte0[i++] = 48;
		abyte0[i++] = -83;
		abyte0[i++] = 10;
		abyte0[i++] = 56;
		abyte0[i++] = -29;
		abyte0[i++] = 92;
		abyte0[i++] = -63;
		abyte0[i++] = 22;
		abyte0[i++] = 43;
		abyte0[i++] = 38;
		abyte0[i++] = -76;
		abyte0[i++] = 113;
		abyte0[i++] = 49;
		abyte0[i++] = 56;
		abyte0[i++] = -62;
		abyte0[i++] = 49;
		abyte0[i++] = -11;
		abyte0[i++] = -26;
		abyte0[i++] = 116;
		abyte0[i++] = -37;
		abyte0[i++] = 9;
		abyte0[i++] = -120;
		abyte0[i++] = -68;
		abyte0[i++] = 77;
		abyte0[i++] = -38;
		abyte0[i++] = -33;
		abyte0[i++] = 68;
		abyte0[i++] = -61;
		abyte0[i++] = 77;
		abyte0[i++] = 108;
		abyte0[i++] = -74;
		abyte0[i++] = 26;
		abyte0[i++] = 46;
		abyte0[i++] = 124;
		abyte0[i++] = -73;
		abyte0[i++] = 100;
		abyte0[i++] = -90;
		abyte0[i++] = -24;
		abyte0[i++] = 70;
		abyte0[i++] = -56;
		abyte0[i++] = 91;
		abyte0[i++] = 8;
		abyte0[i++] = -61;
		abyte0[i++] = -11;
		abyte0[i++] = -16;
		abyte0[i++] = 125;
		abyte0[i++] = 23;
		abyte0[i++] = 17;
		abyte0[i++] = 80;
		abyte0[i++] = -61;
		abyte0[i++] = -83;
		abyte0[i++] = -45;
		abyte0[i++] = 68;
		abyte0[i++] = 120;
		abyte0[i++] = -4;
		abyte0[i++] = 58;
		abyte0[i++] = -68;
		abyte0[i++] = -77;
		abyte0[i++] = 13;
		abyte0[i++] = 57;
		abyte0[i++] = -47;
		abyte0[i++] = 58;
		abyte0[i++] = -76;
		abyte0[i++] = -107;
		abyte0[i++] = -58;
		abyte0[i++] = -67;
		abyte0[i++] = -111;
		abyte0[i++] = 31;
		abyte0[i++] = -69;
		abyte0[i++] = 40;
		abyte0[i++] = 37;
		abyte0[i++] = 15;
		abyte0[i++] = -11;
		abyte0[i++] = -1;
		abyte0[i++] = -62;
		abyte0[i++] = 119;
		abyte0[i++] = 57;
		abyte0[i++] = 127;
		abyte0[i++] = -92;
		abyte0[i++] = 71;
		abyte0[i++] = -29;
		abyte0[i++] = -128;
		abyte0[i++] = -30;
		abyte0[i++] = 121;
		abyte0[i++] = 122;
		abyte0[i++] = 90;
		abyte0[i++] = -117;
		abyte0[i++] = 106;
		abyte0[i++] = 15;
		abyte0[i++] = -73;
		abyte0[i++] = -73;
		abyte0[i++] = 82;
		abyte0[i++] = 83;
		abyte0[i++] = -64;
		abyte0[i++] = -125;
		abyte0[i++] = 63;
		abyte0[i++] = -94;
		abyte0[i++] = 102;
		abyte0[i++] = -53;
		abyte0[i++] = 100;
		abyte0[i++] = 122;
		abyte0[i++] = -37;
		abyte0[i++] = 48;
		abyte0[i++] = -122;
		abyte0[i++] = 35;
		abyte0[i++] = 119;
		abyte0[i++] = -16;
		abyte0[i++] = 113;
		abyte0[i++] = -37;
		abyte0[i++] = 24;
		abyte0[i++] = 48;
		abyte0[i++] = 81;
		abyte0[i++] = -115;
		abyte0[i++] = -115;
		abyte0[i++] = 111;
		abyte0[i++] = -106;
		abyte0[i++] = -3;
		abyte0[i++] = 106;
		abyte0[i++] = 105;
		abyte0[i++] = -82;
		abyte0[i++] = -34;
		abyte0[i++] = -67;
		abyte0[i++] = -2;
		abyte0[i++] = -32;
		abyte0[i++] = -31;
		abyte0[i++] = 42;
		abyte0[i++] = -96;
		abyte0[i++] = 82;
		abyte0[i++] = 29;
		abyte0[i++] = -124;
		abyte0[i++] = 43;
		abyte0[i++] = -12;
		abyte0[i++] = 78;
		abyte0[i++] = 38;
		abyte0[i++] = -51;
		abyte0[i++] = 107;
		abyte0[i++] = -66;
		abyte0[i++] = -43;
		abyte0[i++] = 20;
		abyte0[i++] = -68;
		abyte0[i++] = -119;
		abyte0[i++] = -52;
		abyte0[i++] = -12;
		abyte0[i++] = 101;
		abyte0[i++] = -103;
		abyte0[i++] = -56;
		abyte0[i++] = 99;
		abyte0[i++] = 35;
		abyte0[i++] = 94;
		abyte0[i++] = -93;
		abyte0[i++] = -78;
		abyte0[i++] = -77;
		abyte0[i++] = -6;
		abyte0[i++] = 15;
		abyte0[i++] = -58;
		abyte0[i++] = -81;
		abyte0[i++] = -97;
		abyte0[i++] = -81;
		abyte0[i++] = 1;
		abyte0[i++] = 26;
		abyte0[i++] = -31;
		abyte0[i++] = 28;
		// Only this assignment keeps the table; the empty array made for data above is replaced.
		data = abyte0;
	}


    /**
     * Builds the shop in a fixed order. Each stock bag is created, loaded from its .god resource
     * and converted by resolveGridItems from stored keys to item indices. Then the images load,
     * remapIngredients rewrites recipe ingredient ids in the item table, and last the saved
     * purchase tier is read.
     */
    public ShopCanvas() {
        this.width = 175;
        this.height = 240;
        this.cellWidth = 18;
        this.cellHeight = 18;
        this.iconWidth = 16;
        this.iconHeight = 16;
        this.cellGap = 2;
        this.menuPage = -1;
        this.pendingKey = 0;
        this.skillRows = 0;
        // Five entries, one per stat row of the points tab, which indexes it with bag.option 0 to
        // 4.
        this.pendingPoints = new byte[5];
        this.cursorFrames = new byte[]{0, 1, 2, 1};
        this.cursorFrame = 0;
        this.maxStack = 20;
        this.missionSlots = 4;
        this.cachedCursor = -1;
        this.cachedScroll = -1;
        this.bounceOffset = 0;
        this.blinkState = 0;
        this.craftedItem = -1;
        this.barWidth = 67;
        this.barHeight = 11;
        this.boxWidth = 71;
        this.boxHeight = 91;
        this.cardWidth = 140;
        this.cardHeight = 27;
        this.listWidth = 150;
        this.listRowHeight = 27;
        this.contentWidth = 145;
        this.contentHeight = 67;
        this.painted = false;
        this.random = new Random();
        this.selectedItem = 0;
        this.shopState = -1;
        this.shopStep = 0;
        this.item1Owned = 1;
        this.item2Owned = 0;
        this.item3Owned = 0;
        this.item5Owned = 0;
        this.purchasedTier = 0;
        this.item4Owned = 0;
        this.directEntry = 0;
        this.tickerOffset = 0;
        this.menuItemCount = 9;
        this.reviveState = 0;
        // Every stock is built with a first constructor argument of 1 and loaded with a second
        // load argument of 0. heroBag differs in both, with 5 and 3.
        this.goodsGrid = new GoodsBag(1, (short) 40, (byte) 0, (byte) 0, (byte) 0);
        this.goodsGrid.load("/wq.god", 0);
        resolveGridItems(this.goodsGrid);
        this.llPanel = new GoodsBag(1, (short) 17, (byte) 0, (byte) 0, (byte) 0);
        this.llPanel.load("/ll.god", 0);
        resolveGridItems(this.llPanel);
        this.scPanel = new GoodsBag(1, (short) 4, (byte) 0, (byte) 0, (byte) 0);
        this.scPanel.load("/sc.god", 0);
        resolveGridItems(this.scPanel);
        this.djPanel = new GoodsBag(1, (short) 5, (byte) 0, (byte) 0, (byte) 0);
        this.djPanel.load("/dj.god", 0);
        resolveGridItems(this.djPanel);
        this.equipGrid = new GoodsBag(1, (short) 22, (byte) 0, (byte) 0, (byte) 0);
        this.equipGrid.load("/yr.god", 0);
        resolveGridItems(this.equipGrid);
        this.hsPanel = new GoodsBag(1, (short) 45, (byte) 0, (byte) 0, (byte) 0);
        this.hsPanel.load("/hs.god", 0);
        resolveGridItems(this.hsPanel);
        // heroBag holds the pack, equipped items, skills and missions in separate layers.
        // resolveGridItems converts every one of those layers after loading.
        this.heroBag = new GoodsBag(5, (short) 30, (byte) 1, (byte) 8, (byte) 35);
        this.heroBag.load("/j0.god", 3);
        resolveGridItems(this.heroBag);
        this.warehouse = new GoodsBag(1, (short) 48, (byte) 2, (byte) 8, (byte) 48);
        // The warehouse is not loaded from a file; only its capacity is set, to 12.
        this.warehouse.capacity = 12;
        // resolveGridItems turns any stored 0 into -1, the empty marker every other method checks,
        // so the unloaded warehouse goes through the same conversion.
        resolveGridItems(this.warehouse);
        this.hcPanel = new GoodsBag(1, (short) 67, (byte) 0, (byte) 0, (byte) 0);
        this.hcPanel.load("/hc.god", 0);
        resolveGridItems(this.hcPanel);
        // Images load after the bags, and remapIngredients runs only after both.
        loadImages();
        remapIngredients();
        // purchasedTier takes the first byte of the record read from Game.store.
        this.purchasedTier = Game.store.read((byte) 0, (short) 1)[0];
        System.out.println(new StringBuffer().append("isLevel=").append(this.purchasedTier).toString());
    }

    public final void loadImages() {
        // iconImg is static and doubles as the loaded flag, so only a call made while it is null
        // loads anything; releaseResources clears it so the next call loads again.
        if (iconImg != null) {
            return;
        }
        try {
            // All images come from the shop.MID pack, so every loadImage call must sit between
            // openPack and closePack.
            ResourceLoader.openPack("shop.MID");
            iconImg = ResourceLoader.loadImage("icon.png");
            this.leftRightImage = ResourceLoader.loadImage("leftright.png");
            this.moneyImage = ResourceLoader.loadImage("money.png");
            this.cursorImage = ResourceLoader.loadImage("select.png");
            this.tabHighlightImage = ResourceLoader.loadImage("word1.png");
            this.buttonSheet = ResourceLoader.loadImage("word2.png");
            this.heroImage = ResourceLoader.loadImage("hero.png");
            this.heroHeadImg = ResourceLoader.loadImage("hhead1.png");
            this.cornerImage = ResourceLoader.loadImage("text.png");
            this.cellImage = ResourceLoader.loadImage("kuaib.png");
            this.hotkeySlotImage = ResourceLoader.loadImage("kuai.png");
            this.arrowImage = ResourceLoader.loadImage("kuang.png");
            this.scrollHintImage = ResourceLoader.loadImage("kuangs.png");
            this.coinImage = ResourceLoader.loadImage("tie.png");
            this.selectedCardImage = ResourceLoader.loadImage("back1.png");
            this.cardImage = ResourceLoader.loadImage("mback.png");
            this.cardIcon = ResourceLoader.loadImage("hes.png");
            this.pointerImage = ResourceLoader.loadImage("kselect.png");
            this.cornerLeftImage = ResourceLoader.loadImage("lefttop.png");
            this.cornerRightImage = ResourceLoader.loadImage("righttop.png");
            this.shopHeadImg = ResourceLoader.loadImage("shophead.png");
            ResourceLoader.closePack();
            // The grid cell size is reset to the same start values as in the constructor.
            this.cellWidth = 18;
            this.cellHeight = 18;
            return;
        } catch (Exception e) {
            // A failure is printed and swallowed. Images loaded before it stay set, and closePack
            // is not reached.
            System.out.println(new StringBuffer().append("creatImage:").append(e.toString()).toString());
            return;
        }
    }

    /**
     * Drops the arrays, images and bags so they can be collected. Each bag field is dereferenced
     * by release() before it is nulled, so a second call, once the fields are already null, throws
     * NullPointerException.
     */
    public final void releaseResources() {
        this.pendingPoints = null;
        this.cursorFrames = null;
        this.itemIds = null;
        this.itemCounts = null;
        // Clearing the static icon sheet lets the next loadImages call load every image again.
        iconImg = null;
        this.leftRightImage = null;
        this.moneyImage = null;
        this.tabHighlightImage = null;
        this.buttonSheet = null;
        this.cursorImage = null;
        this.heroImage = null;
        this.heroHeadImg = null;
        this.cornerImage = null;
        this.cellImage = null;
        this.hotkeySlotImage = null;
        this.arrowImage = null;
        this.scrollHintImage = null;
        this.coinImage = null;
        this.cardImage = null;
        this.selectedCardImage = null;
        this.cardIcon = null;
        this.pointerImage = null;
        this.cornerLeftImage = null;
        this.cornerRightImage = null;
        this.shopHeadImg = null;
        this.heroBag.release();
        this.goodsGrid.release();
        this.djPanel.release();
        this.hsPanel.release();
        this.equipGrid.release();
        this.scPanel.release();
        this.llPanel.release();
        this.warehouse.release();
        this.hcPanel.release();
        this.heroBag = null;
        this.goodsGrid = null;
        this.djPanel = null;
        this.hsPanel = null;
        this.equipGrid = null;
        this.scPanel = null;
        this.llPanel = null;
        this.warehouse = null;
        this.hcPanel = null;
    }

    // mode 0 buys into grid, 1 sells, 2 and 3 move into grid.
    // Returns 0 when money is short, 1 or 2 when grid has no free slot, else -1.
    public final byte addGoods(GoodsBag goods, GoodsBag grid, int goodPos, byte count, byte mode) {
        // goodPos is not a cell index. It is handed to findSlot, getItem and setItem as their
        // layer: 2 for heroBag's pack and 0 for a stock or the warehouse. The source cell is
        // always the source bag's selected cell, cursor + scroll * columns.
        try {
            int slot = 0;
            // Attribute 0 is the goods type that decides stacking. Types 201 to 294 and above 300
            // stack, with their count in record byte 0. Types up to 200 and 295 to 300 carry a
            // full stat record.
            short goodsType = ItemUtil.getValue(goods.selectedItem(), 0);
            if (mode == 0 || mode == 2 || mode == 3) {
                short itemId = goods.selectedItem();
                short price = ItemUtil.getValue(itemId, 2);
                // Buying costs attribute 2 times count, checked against Screen.money before
                // anything changes. For example, price 30 and count 3 need at least 90.
                if (mode == 0 && Screen.money < price * count) {
                    return 0;
                }
                // A slot of -1 from findSlot means no matching stack can take count more and no
                // cell is empty. Mode 3 (storing into the warehouse) reports 2 and every other
                // mode reports 1, and nothing is changed.
                if ((slot = findSlot(grid, goodPos, itemId, count)) == -1) {
                    if (mode != 3) {
                        return 1;
                    }
                    return 2;
                }
                if (mode == 0) {
                    Screen.money -= price * count;
                    // An empty target cell gets a fresh record. Stat-bearing types get their base
                    // stats from buildGoodsStats with randomize false, and stacking types get a
                    // zeroed record of grid.dataLength bytes with the count in byte 0.
                    if (grid.getItem(goodPos, slot) == -1) {
                        byte[] c = new byte[grid.dataLength];
                        if (goodsType < 200) {
                            c = buildGoodsStats(goods.selectedItem(), false);
                        } else if (goodsType < 301 && goodsType > 294) {
                            c = buildGoodsStats(goods.selectedItem(), false);
                        } else {
                            c[0] = count;
                        }
                        grid.setItem(goodPos, slot, goods.selectedItem(), (short) slot, c);
                    } else {
                        // An occupied target can only be a matching stack chosen by findSlot, so
                        // its count grows by count in place. getData takes only the slot, so the
                        // record is read without the layer.
                        byte[] d = grid.getData(slot);
                        d[0] += count;
                        grid.setItem(goodPos, slot, goods.selectedItem(), (short) slot, d);
                    }
                } else if (goodsType < 200 || (goodsType < 301 && goodsType > 294)) {
                    // Stat-bearing items move whole: the source record goes with the item, and the
                    // source cell is emptied.
                    grid.setItem(goodPos, slot, goods.selectedItem(), (short) slot,
                            goods.getData(goods.cursor + goods.scroll * goods.columns));
                    goods.removeSelected();
                } else {
                    byte[] c = new byte[grid.dataLength];
                    if (grid.getItem(goodPos, slot) == -1) {
                        c[0] = count;
                        grid.setItem(goodPos, slot, goods.selectedItem(), (short) slot, c);
                    } else {
                        byte[] d = grid.getData(slot);
                        d[0] += count;
                        grid.setItem(goodPos, slot, goods.selectedItem(), (short) slot, d);
                    }
                    // Stack moves take count from the source stack and remove the source cell when
                    // nothing is left. For example, moving 3 from a stack of 5 leaves 2, and
                    // moving all 5 removes the cell.
                    byte amount = goods.getStat(goods.cursor + goods.scroll * goods.columns, 0);
                    if (amount == count) {
                        goods.removeSelected();
                    } else {
                        goods.setStat(goods.cursor + goods.scroll * goods.columns, 0, (byte) (amount - count));
                    }
                }
            } else {
                if (mode == 1) {
                    // Selling pays 20 percent of attribute 2 per unit, rounded down before
                    // multiplying by count. Price 55 gives 1100 / 100 = 11 per unit, so 3 units
                    // add 33.
                    int price = ItemUtil.getValue(goods.selectedItem(), 2);
                    Screen.money += ((price * 20) / 100) * count;
                    // items that do not stack are always removed whole
                    if (goodsType <= 300 && (goodsType <= 200 || goodsType > 294)
                            || goods.getStat(goods.cursor + goods.scroll * goods.columns, 0) - count <= 0) {
                        goods.removeSelected();
                    } else {
                        byte amount = goods.getStat(goods.cursor + goods.scroll * goods.columns, 0);
                        goods.setStat(goods.cursor + goods.scroll * goods.columns, 0, (byte) (amount - count));
                    }
                }
            }
        } catch (Exception e) {
            // The exception is printed and the method still returns -1 below, the same code a
            // completed trade gives. Changes made before the failure are kept.
            System.out.println(new StringBuffer().append("AddGoods:").append(e.toString()).toString());
        }
        return -1;
    }

    /**
     * This is the key handler for the shop screens. bag.state is the menu depth, and -1 closes
     * the menu. Option is the choice inside a sub-menu, and cursor plus scroll give the grid
     * position. Any exception is printed and swallowed, so a failure part-way through keeps the
     * changes made before it.
     */
    public final void handleAction(int key, GoodsBag bag, GoodsBag other, byte mode) {

        short itemValue;

        try
        {
            switch(key)
            {
            case -7: // right soft key: go back one level
                // On pages 6 and 16, backing out of the list closes the whole screen. paintPage
                // then returns right after setting the clip.
                if(bag.state == 1 && (menuPage == 16 || menuPage == 6))
                {
                    bag.state = -1;
                    menuPage = -1;
                } else
                    if(bag.state > -1 && bag.state < 4)
                    {
                        // States 0 to 3 step back one level. Leaving state 1 also hands every
                        // pending stat point back to freePoints, so points placed but not
                        // confirmed on the points tab are never lost.
                        if(bag.state == 1)
                        {
                            // return the points that were not confirmed
                            int total = pendingPoints[0] + pendingPoints[1] + pendingPoints[2] + pendingPoints[3] + pendingPoints[4];
                            Game.player.freePoints += total;
                            pendingPoints[0] = 0;
                            pendingPoints[1] = 0;
                            pendingPoints[2] = 0;
                            pendingPoints[3] = 0;
                            pendingPoints[4] = 0;
                        }

                        // From state 0 this yields -1, which closes this bag's menu.
                        bag.state--;
                    } else if(bag.state == 4)
                    {
                        // State 4 is the hotkey picker. A skill on page 10 reaches it from the
                        // list, state 1, and an item reaches it from the action menu, state 2, so
                        // back returns to that level. States 5 and above all go back to the list.
                        if(menuPage == 10 && bag.tab == 3)
                            bag.state = 1;
                        else
                            bag.state = 2;
                    } else if(bag.state >= 5)
                        bag.state = 1;
                break;

            case -6: // left soft key
            case FIRE:
                // bag.state is the menu depth. 0 is the page or tab bar, 1 the list, 2 an action
                // menu, 3 a confirm dialog, 4 the hotkey picker, 5 the equipped-slot picker, 6 the
                // amount picker, 7 choosing the target of an upgrade item, and 8 the prompt that
                // clears a mission slot.
                switch(bag.state)
                {
                default:
                    break;

                case 0:
                    // From the tab bar, tab 0 of page 10 is a read-only stats view and is never
                    // entered, and the points tab opens only while free points remain. Entering
                    // resets cursor and option so the list starts at its first cell.
                    if(mode == 4 && bag.tab == 0)
                        break;
                    if(mode == 4 && bag.tab == 1 && Game.player.freePoints == 0)
                        break;
                    bag.state++;
                    bag.cursor = 0;
                    bag.option = 0;
                    break;

                case 1:
                    // Mission tab: only an occupied mission slot opens its detail view.
                    if(mode == 4 && bag.tab == 4)
                    {
                        if(bag.selectedItem() != -1)
                            bag.state++;
                        break;
                    }
                    // Points tab: fire moves on to the confirm dialog only when at least one point
                    // has been placed.
                    if(mode == 4 && bag.tab == 1)
                    {
                        if(pendingPoints[0] + pendingPoints[1] + pendingPoints[2] + pendingPoints[3] + pendingPoints[4] > 0)
                        {
                            bag.state++;
                            bag.option = 0;
                        }
                        break;
                    }
                    if(mode == 4 && bag.tab == 3)
                    {
                        System.out.println((new StringBuffer()).append("jinneng...................").append(ItemUtil.getValue(bag.getItem(3, bag.cursor + bag.scroll), 7)).toString());
                        // Attribute 7 of a skill is compared with the player's level. A higher
                        // value blocks the hotkey picker unless ignoreRequirement is 1. Skills are
                        // indexed by cursor + scroll because the skill list has one column.
                        if(ItemUtil.getValue(bag.getItem(3, bag.cursor + bag.scroll), 7) > Game.player.level && ignoreRequirement != 1)
                        {
                            break;
                        }
                        bag.state = 4;
                        bag.option = 0;
                        break;
                    }
                    if(mode == 2)
                    {
                        // Taking from the warehouse: a stacking value (201 to 294, or above 300)
                        // opens the amount picker at 1. Anything else moves one item straight into
                        // heroBag's pack, layer 2, and the list stays active.
                        if((itemValue = ItemUtil.getValue(bag.selectedItem(), bag.valueColumn)) != -1)
                        {
                            if(itemValue > 200 && itemValue < 295 || itemValue > 300)
                            {
                                bag.state = 6;
                                bag.option = 1;
                                break;
                            }
                            Game.popup.result = addGoods(bag, other, 2, (byte)1, (byte)2);
                            bag.state = 1;
                            bag.option = 0;
                        }
                        break;
                    }
                    if(mode == 3)
                    {
                        // Storing into the warehouse mirrors the take above but targets the
                        // warehouse's layer 0 with mode 3.
                        if((itemValue = ItemUtil.getValue(bag.selectedItem(), bag.valueColumn)) != -1)
                        {
                            if(itemValue > 200 && itemValue < 295 || itemValue > 300)
                            {
                                bag.state = 6;
                                bag.option = 1;
                                break;
                            }
                            Game.popup.result = addGoods(bag, other, 0, (byte)1, (byte)3);
                            bag.state = 1;
                            bag.option = 0;
                        }
                        break;
                    }
                    if(bag.selectedItem() != -1)
                    {
                        itemValue = ItemUtil.getValue(bag.selectedItem(), bag.valueColumn);
                        // An item under the cursor opens the action menu, state 2. On a buy page,
                        // values 201 to 294 and 301 to 699 open the amount picker instead, except
                        // on page 6.
                        bag.state++;
                        if(mode == 0 && (itemValue > 200 && itemValue < 295 || itemValue > 300 && itemValue < 700) && menuPage != 6)
                        {
                            bag.state = 6;
                            bag.option = 1;
                            break;
                        }
                        bag.option = 0;
                        break;
                    }
                    // On page 10's tab 2, firing on an empty pack cell opens the equipped-slot
                    // picker so an equipped item can be taken off into that cell.
                    if(bag.selectedItem() == -1 && mode == 4 && bag.tab == 2)
                        bag.state = 5;
                    break;

                case 2:
                    // Mission detail: the clear prompt opens only when the cursor is past slot 0,
                    // so the mission that acceptMission places in slot 0 cannot be cleared this
                    // way.
                    if(mode == 4 && bag.tab == 4)
                    {
                        if(bag.cursor > 0)
                            bag.state = 8;
                        break;
                    }
                    // On pages 6 and 16 the action menu leads straight to the use or craft confirm
                    // dialog.
                    if(menuPage == 6 || menuPage == 16)
                    {
                        bag.state = 3;
                        break;
                    }
                    if(mode < 2)
                    {
                        if(bag.option == 0)
                        {
                            if(mode == 0)
                            {
                                // Confirming buys one item. Page 16 never buys, and values of 418
                                // or more are not bought here. The code from addGoods goes to
                                // Game.popup.result for display.
                                if((itemValue = ItemUtil.getValue(bag.selectedItem(), bag.valueColumn)) != -1 && menuPage != 16 && itemValue < 418)
                                    Game.popup.result = addGoods(bag, other, 2, (byte)1, (byte)0);
                            } else
                            if(mode == 1)
                            {
                                short sellValue = ItemUtil.getValue(bag.selectedItem(), bag.valueColumn);
                                bag.state = 1;
                                // Values 216 to 223 cannot be sold, and result 3 reports that.
                                if(sellValue < 224 && sellValue > 215)
                                {
                                    Game.popup.result = 3;
                                    break;
                                }
                                // A stackable value (201..294 or above 300) with a count above 1
                                // in slot column 0 asks for a quantity first.
                                if((sellValue > 200 && sellValue < 295 || sellValue > 300) && bag.getStat(bag.cursor + bag.columns * bag.scroll, 0) > 1)
                                {
                                    bag.state = 6;
                                    bag.option = 1;
                                    break;
                                }
                                if(sellValue == -1)
                                    break;
                                // Mission progress is reduced before addGoods removes the item,
                                // while bag.selectedItem() still names it.
                                updateMissionProgress(heroBag, bag.selectedItem(), 1, false);
                                Game.popup.result = addGoods(bag, other, 0, (byte)1, (byte)1);
                            }
                        }
                        // Whatever option was chosen, the menu closes back to the list.
                        bag.state = 1;
                        break;
                    }
                    if(mode == 4)
                    {
                        if(bag.tab == 4)
                            break;
                        if(bag.tab == 1)
                        {
                            if(bag.option == 0)
                            {
                                // Confirming adds each pending point to entry 0 of the matching
                                // stat array and then recomputes the derived stats. Declining
                                // returns to the list with the points still pending.
                                Game.player.strength[0] += pendingPoints[0];
                                Game.player.agility[0] += pendingPoints[1];
                                Game.player.vitality[0] += pendingPoints[2];
                                Game.player.intellect[0] += pendingPoints[3];
                                Game.player.spirit[0] += pendingPoints[4];
                                // A fresh array clears the pending points, so LEFT on the points
                                // tab cannot later give them back to freePoints.
                                pendingPoints = new byte[5];
                                bag.state = 0;
                                Game.player.updateStats();
                            } else
                            {
                                bag.state = 1;
                            }
                            break;
                        }
                        itemValue = ItemUtil.getValue(bag.selectedItem(), bag.valueColumn);
                        // Skills have no action menu here; their hotkey picker opens straight from
                        // the list.
                        if(bag.tab == 3)
                        {
                            break;
                        }
                        // The action depends on the value range and the chosen option. Below 200,
                        // option 0 equips the item and option 1 goes to state 3. For 200..215,
                        // option 0 uses the item, option 1 goes to state 4 and option 2 goes to
                        // state 3.
                        if(itemValue < 200 && bag.option == 0)
                        {
                            setPackGoodsUse(bag, other, (byte)0);
                            bag.state = 1;
                        } else
                        if(itemValue < 200 && bag.option == 1)
                            bag.state++;
                        else
                        if(itemValue >= 200 && itemValue < 216 && bag.option == 0)
                        {
                            // A result other than -1 (a message) returns to the list. A result of
                            // -1 (used) sets state -1 and closes this bag's menu.
                            Game.popup.result = useGoods(bag, ItemUtil.getValue(bag.selectedItem(), 0), bag.selectedItem(), bag.cursor + bag.scroll * bag.columns);
                            if(Game.popup.result != -1)
                            {
                                bag.state = 1;
                                break;
                            }
                            bag.state = -1;
                        } else
                        if(itemValue >= 200 && itemValue < 216 && bag.option == 1)
                            bag.state += 2;
                        else
                        if(itemValue >= 200 && itemValue < 216 && bag.option == 2)
                            bag.state++;
                        else
                        if(itemValue >= 295 && itemValue <= 300 && bag.option == 0)
                        {
                            // An upgrade item (values 295 to 300) enters target selection. option
                            // keeps the upgrade item's absolute cell index, and the cursor then
                            // picks the item to improve in state 7.
                            bag.state = 7;
                            bag.option = (byte)(bag.cursor + bag.columns * bag.scroll);
                            break;
                        }
                        // This second chain still runs after the first chain falls through,
                        // including after the use above sets state -1. Its ranges (216..294, 301..323,
                        // 324 and up) never overlap 0..215, so at most one branch of either chain
                        // fires.
                        if(itemValue >= 216 && itemValue <= 294 && bag.option == 0)
                            bag.state++;
                        else
                        if(itemValue > 300 && itemValue < 324 && bag.option == 0)
                        {
                            // Map-bound items 301 to 323 follow the same use path as values 200 to
                            // 215 above.
                            Game.popup.result = useGoods(bag, ItemUtil.getValue(bag.selectedItem(), 0), bag.selectedItem(), bag.cursor + bag.scroll * bag.columns);
                            if(Game.popup.result != -1)
                            {
                                bag.state = 1;
                                break;
                            }
                            bag.state = -1;
                        } else
                        if(itemValue > 300 && itemValue < 324 && bag.option == 1)
                            bag.state += 2;
                        else
                        if(itemValue > 300 && itemValue < 324 && bag.option == 2)
                            bag.state++;
                        else
                        if(itemValue >= 324 && bag.option == 0)
                            bag.state++;
                        // Resets the option for whatever dialog the chains opened, so it starts on
                        // its first button.
                        bag.option = 0;
                    }
                    break;

                case 3:
                    // On page 6 the confirm applies the selected food, and on page 16 it crafts
                    // the selected recipe; useFoodItem's last argument, 0 or 1, picks which.
                    // Either way the dialog returns to the action menu.
                    if(menuPage == 6 || menuPage == 16)
                    {
                        if(bag.option == 0)
                        {
                            if(menuPage == 6)
                            {
                                Game.popup.result = useFoodItem(bag, bag.selectedItem(), true, (byte)0);
                            } else
                            if(menuPage == 16)
                            {
                                Game.popup.result = useFoodItem(bag, bag.selectedItem(), true, (byte)1);
                            }
                        }
                        bag.state = 2;
                        break;
                    }
                    // Elsewhere state 3 is the discard prompt, and option 0 removes the selected
                    // cell.
                    if(bag.option == 0)
                    {
                        // stackable goods are traded with their whole count
                        byte count = 1;
                        // Types above 200 stack, so the whole stack count from record byte 0 is
                        // taken off mission progress; other items count as one.
                        if((itemValue = ItemUtil.getValue(bag.selectedItem(), 0)) > 200)
                            count = bag.getStat(bag.cursor + bag.scroll * bag.columns, 0);
                        updateMissionProgress(bag, bag.selectedItem(), count, false);
                        bag.removeSelected();
                    }
                    bag.state = 1;
                    break;

                case 4:
                    // Item hotkeys are slots 0 and 1 and store the pack cell index. Skill hotkeys
                    // are slots 2 and 3 and store the skill list index. Putting the same target on
                    // both slots of a pair clears the other: cell 7 on slot 0 while slot 1 holds 7
                    // sets slot 1 to -1.
                    if(bag.tab == 2)
                    {
                        Game.player.hotkeys[bag.option] = (short)(bag.cursor + bag.scroll * bag.columns);
                        if(bag.option == 0 && Game.player.hotkeys[1] == Game.player.hotkeys[0])
                            Game.player.hotkeys[1] = -1;
                        else
                        if(bag.option == 1 && Game.player.hotkeys[1] == Game.player.hotkeys[0])
                            Game.player.hotkeys[0] = -1;
                    } else
                    {
                        Game.player.hotkeys[bag.option + 2] = (short)(bag.cursor + bag.scroll);
                        if(bag.option + 2 == 2 && Game.player.hotkeys[2] == Game.player.hotkeys[3])
                            Game.player.hotkeys[3] = -1;
                        else
                        if(bag.option + 2 == 3 && Game.player.hotkeys[2] == Game.player.hotkeys[3])
                            Game.player.hotkeys[2] = -1;
                    }
                    bag.state = 1;
                    break;

                case 5:
                    // option is the equipped slot, 0 to 4. An empty slot does nothing and keeps
                    // the picker open.
                    if(bag.getItem(1, bag.option) != -1)
                    {
                        setPackGoodsUse(bag, other, (byte)1);
                        bag.state = 1;
                    }
                    break;

                case 6:
                    // The item id is read before addGoods, which may remove the cell.
                    short item = bag.selectedItem();
                    // option holds the chosen amount here. Warehouse takes use mode 2 into layer
                    // 2, stores use mode 3 into layer 0, selling uses mode 1 and buying uses mode
                    // 0.
                    if(mode == 2)
                        Game.popup.result = addGoods(bag, other, 2, bag.option, (byte)2);
                    else
                    if(mode == 3)
                        Game.popup.result = addGoods(bag, other, 0, bag.option, (byte)3);
                    else
                    if(mode == 1)
                        Game.popup.result = addGoods(bag, other, 2, bag.option, (byte)1);
                    else
                        Game.popup.result = addGoods(bag, other, 2, bag.option, (byte)0);
                    // Mission progress follows a finished transfer: selling or storing lowers it
                    // by the amount, and buying or taking raises it.
                    if(Game.popup.result == -1 || Game.popup.result == 99)
                        if(mode == 1 || mode == 3)
                            updateMissionProgress(heroBag, item, bag.option, false);
                        else
                            updateMissionProgress(heroBag, item, bag.option, true);
                    bag.state = 1;
                    break;

                case 7:
                    // The cursor cell is the item being improved, and option is the upgrade item's
                    // cell recorded in state 2.
                    short itemType = ItemUtil.getValue(bag.selectedItem(), 0);
                    int slot = bag.cursor + bag.scroll * bag.columns;
                    short gem = bag.getItem(2, bag.option);
                    // slot 5 holds the current level, slot 6 the maximum
                    if(itemType >= 0 && itemType < 200 && bag.getStat(slot, 5) < bag.getStat(slot, 6))
                    {
                        bag.setStat(slot, 5, (byte)(bag.getStat(slot, 5) + 1));
                        // Each use raises the level in stat 5 by one and adds attributes 13 to 17
                        // of the upgrade item to stats 0 to 4. For example, an attribute 13 of 2
                        // raises stat 0 from 5 to 7. The upgrade item is then consumed.
                        for(int j = 0; j < 5; j++)
                            bag.setStat(slot, j, (byte)(bag.getStat(slot, j) + ItemUtil.getValue(gem, 13 + j)));

                        bag.removeItem(2, bag.option);
                        // Result 15 reports success, and 14 reports that the target is not
                        // stat-bearing or is already at its maximum.
                        Game.popup.result = 15;
                    } else
                    {
                        Game.popup.result = 14;
                    }
                    bag.state = 1;
                    break;

                case 8:
                    // The selected layer-4 entry is the mission's row in missionTable. Its columns
                    // 11 and 12 are zeroed before the slot at the cursor is emptied.
                    short selected = bag.selectedItem();
                    Game.player.missionTable[selected][11] = 0;
                    Game.player.missionTable[selected][12] = 0;
                    bag.setItem(4, bag.cursor, (short)-1, (short)-1, ((byte[]) (null)));
                    bag.state = 1;
                    break;
                }
                break;

            case LEFT:
                // In the mission list, left and right do nothing.
                if(bag.tab == 4 && bag.state == 1)
                    break;
                // List pages 6 and 16 use left and right only to pick a dialog button.
                if(menuPage == 6 || menuPage == 16)
                {
                    if(bag.state == 3 && bag.option > 0)
                        bag.option = 0;
                    break;
                }
                if(bag.state == 0)
                {
                    // In the tab bar, page 10 steps through its tabs. Other pages move from an odd
                    // page to the even page before it, for example 13 to 12, which switches the
                    // active side of the pair.
                    if(mode == 4 && bag.tab > 0)
                    {
                        bag.tab--;
                        break;
                    }
                    if(menuPage % 2 != 0)
                        menuPage--;
                    break;
                }
                // States other than the list (1) and target selection (7) move the dialog option
                // instead of the cursor.
                if(bag.state != 1 && bag.state != 7)
                {
                    if(bag.state == 2)
                    {
                        // Page 10's action menu can have up to three options, so left steps back
                        // one; other pages' menus have two.
                        if(menuPage != 10 && bag.option == 1)
                            bag.option = 0;
                        if(menuPage == 10 && bag.tab == 1)
                        {
                            if(bag.option > 0)
                                bag.option = 0;
                            break;
                        }
                        if(menuPage == 10)
                        {
                            bag.selectedItem();
                            if(bag.option > 0)
                                bag.option--;
                        }
                        break;
                    }
                    if(bag.state == 3 || bag.state == 4)
                    {
                        if(bag.option > 0)
                            bag.option--;
                        break;
                    }
                    // The amount picker never goes below 1.
                    if(bag.state == 6)
                    {
                        if(bag.option > 1)
                            bag.option--;
                        break;
                    }
                    // The equipped-slot picker steps through slots 0 to 4.
                    if(bag.state == 5)
                        if(bag.option > 0)
                        {
                            bag.option--;
                            Screen.cursorMoved();
                        }
                    break;
                }
                if(mode == 4 && bag.tab == 3)
                    break;
                // On the points tab, left takes one pending point back from the stat at
                // bag.option.
                if(mode == 4 && bag.tab == 1)
                {
                    if(pendingPoints[bag.option] > 0)
                    {
                        pendingPoints[bag.option]--;
                        Game.player.freePoints++;
                    }
                    break;
                }
                // Moving left from the first cell of the window scrolls up one row and lands on
                // that row's last column. With 3 columns, cursor 0 at scroll 2 becomes cursor 2 at
                // scroll 1.
                if(bag.cursor > 0)
                {
                    bag.cursor--;
                    Screen.cursorMoved();
                    break;
                }
                if(bag.cursor == 0 && bag.scroll > 0)
                {
                    bag.cursor = (byte)(bag.columns - 1);
                    bag.scroll--;
                    Screen.cursorMoved();
                }
                break;

            case RIGHT:
                if(bag.tab == 4 && bag.state == 1)
                    break;
                if(menuPage == 6 || menuPage == 16)
                {
                    if(bag.state == 3 && bag.option == 0)
                    {
                        bag.option = 1;
                        Screen.cursorMoved();
                    }
                    break;
                }
                if(bag.state == 0)
                {
                    if(mode == 4)
                    {
                        if(bag.tab < bag.layers - 1)
                            bag.tab++;
                        break;
                    }
                    // Right in the tab bar moves an even page to its odd partner, except page 6
                    // and pages 16 and up.
                    if(menuPage < 16 && menuPage % 2 == 0 && menuPage != 6)
                        menuPage++;
                    break;
                }
                if(bag.state != 1 && bag.state != 7)
                {
                    if(bag.state == 2)
                    {
                        if(menuPage != 10 && bag.option == 0)
                        {
                            bag.option = 1;
                            Screen.cursorMoved();
                            break;
                        }
                        if(menuPage == 10 && bag.tab == 1)
                        {
                            if(bag.option == 0)
                            {
                                bag.option = 1;
                                Screen.cursorMoved();
                            }
                            break;
                        }
                        if(menuPage == 10 && bag.tab == 2)
                        {
                            // The option count follows the item's value: below 200 and 295 to 300
                            // give two options, and the other ranges give three.
                            short value = ItemUtil.getValue(bag.selectedItem(), bag.valueColumn);
                            if(value < 200 && bag.option < 1)
                                bag.option++;
                            else
                            if(value >= 200 && value < 216 && bag.option < 2)
                                bag.option++;
                            else
                            if(value > 294 && value < 301 && bag.option < 1)
                                bag.option++;
                            else
                            if(value > 300 && value < 324 && bag.option < 2)
                                bag.option++;
                            else
                            if(value >= 324 && value < 400 && bag.option < 2)
                                bag.option++;
                            else if(value >= 400 && bag.option < 2)
                                bag.option++;
                            break;
                        }
                        if(menuPage == 10 && bag.tab == 3)
                            if(bag.option == 0)
                                bag.option = 1;
                        break;
                    }
                    if(bag.state == 3 || bag.state == 4)
                    {
                        if(bag.option == 0)
                            bag.option = 1;
                        break;
                    }
                    if(bag.state == 6)
                    {
                        // When selling or moving, the amount stops at the stack count in record
                        // byte 0. When buying it stops at 20.
                        if(mode != 0 && bag.option < bag.getStat(bag.cursor + bag.columns * bag.scroll, 0))
                            bag.option++;
                        else
                        if(mode == 0 && bag.option < 20)
                            bag.option++;
                        break;
                    }
                    // Slots 0 to 4 of the equipped-slot picker.
                    if(bag.state == 5)
                        if(bag.option < 4)
                        {
                            bag.option++;
                            Screen.cursorMoved();
                        }
                    break;
                }
                if(mode == 4 && bag.tab == 3)
                    break;
                if(mode == 4 && bag.tab == 1)
                {
                    // A point moves from freePoints to the stat at bag.option while any remain,
                    // and no stat holds more than 99 pending points.
                    if(Game.player.freePoints > 0 && pendingPoints[bag.option] < 99)
                    {
                        pendingPoints[bag.option]++;
                        Game.player.freePoints--;
                    }
                    break;
                }
                // Right moves within the visible window as long as the next index stays below
                // capacity. At the window's last cell it scrolls one row and puts the cursor at
                // the start of the last visible row. With 3 columns and 4 rows, cursor 11 becomes
                // cursor 9 with scroll one higher.
                if(bag.cursor < bag.columns * bag.visibleRows - 1 && bag.cursor + 1 + bag.scroll * bag.columns < bag.capacity)
                {
                    bag.cursor++;
                    Screen.cursorMoved();
                    break;
                }
                if(bag.scroll + bag.visibleRows < bag.totalRows)
                {
                    bag.cursor = (byte)(bag.columns * bag.visibleRows - bag.columns);
                    bag.scroll++;
                    Screen.cursorMoved();
                }
                break;

            case UP:
                // Up and down move the cursor in the list and in target selection. In the
                // equipped-slot picker they jump between its two rows.
                if(bag.state == 1 || bag.state == 7)
                {
                    // The mission list is a single column, so up moves one slot.
                    if(mode == 4 && bag.tab == 4)
                    {
                        if(bag.cursor > 0)
                        {
                            bag.cursor--;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    if(mode == 4 && bag.tab == 3)
                    {
                        // Skill list: the top row scrolls before the cursor moves, because the
                        // cursor is relative to the window.
                        if(bag.cursor == 0 && bag.scroll > 0)
                        {
                            bag.scroll--;
                            Screen.cursorMoved();
                            break;
                        }
                        if(bag.cursor > 0)
                        {
                            bag.cursor--;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    if(mode == 4 && bag.tab == 1)
                    {
                        if(bag.option > 0)
                        {
                            bag.option--;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    // A cursor on the window's top row scrolls up one row instead of moving.
                    // Otherwise it moves up by one row of columns cells.
                    if(bag.cursor / bag.columns == 0 && bag.scroll > 0)
                    {
                        bag.scroll--;
                        Screen.cursorMoved();
                    } else
                    if(bag.cursor / bag.columns > 0)
                    {
                        bag.cursor -= bag.columns;
                        Screen.cursorMoved();
                    }
                } else
                if(bag.state == 5)
                    if(bag.option > 2)
                    {
                        // The picker's slots 0, 1 and 2 sit on the upper row and 3 and 4 on the
                        // lower, so up subtracts 3: slot 3 becomes 0 and slot 4 becomes 1.
                        bag.option -= 3;
                        Screen.cursorMoved();
                    }
                break;

            case DOWN:
                if(bag.state == 1 || bag.state == 7)
                {
                    if(mode == 4 && bag.tab == 4)
                    {
                        // On the missions tab the cursor goes no lower than missionSlots - 1.
                        if(bag.cursor < missionSlots - 1)
                        {
                            bag.cursor++;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    if(mode == 4 && bag.tab == 3)
                    {
                        // The skill list shows skillRows rows and
                        // scrolls only while unseen skills remain below.
                        if(bag.cursor == skillRows - 1 && bag.scroll < Game.player.skillCount - skillRows)
                        {
                            bag.scroll++;
                            Screen.cursorMoved();
                            break;
                        }
                        if(bag.cursor < skillRows - 1)
                        {
                            bag.cursor++;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    if(mode == 4 && bag.tab == 1)
                    {
                        // Points tab: option walks down the five stat rows.
                        if(bag.option < pendingPoints.length - 1)
                        {
                            bag.option++;
                            Screen.cursorMoved();
                        }
                        break;
                    }
                    // On the window's last row, down scrolls when hidden rows remain and the cell
                    // below exists. Elsewhere the cursor drops a row if that cell is below
                    // capacity. With 3 columns and capacity 10, cursor 7 cannot move, since cell
                    // 10 does not exist.
                    if(bag.cursor >= (bag.visibleRows - 1) * bag.columns && bag.scroll + bag.visibleRows < bag.totalRows && bag.cursor + bag.columns + bag.scroll * bag.columns < bag.capacity)
                    {
                        bag.scroll++;
                        Screen.cursorMoved();
                    } else
                    if(bag.cursor < (bag.visibleRows - 1) * bag.columns && bag.cursor + bag.columns + bag.scroll * bag.columns < bag.capacity)
                    {
                        bag.cursor += bag.columns;
                        Screen.cursorMoved();
                    }
                } else
                if(bag.state == 5)
                    if(bag.option < 2)
                    {
                        // Down from slot 0 or 1 lands on slot 3 or 4 below it.
                        bag.option += 3;
                        Screen.cursorMoved();
                    }
                break;
            }
        }
        catch(Exception exception)
        {
            // Key errors are printed and dropped; state changed before the failure stays.
            System.out.println((new StringBuffer()).append("KEY:").append(exception.toString()).toString());
        }
       
    }

    /**
     * This stores the pending key for the next paintPage, truncated to a byte. The key codes
     * used here (-7..8) all fit.
     */
    public final void setPendingKey(int key)
    {
        pendingKey = (byte)key;
    }

    /**
     * paintPage applies the pending key to the current page before drawing, so each frame shows
     * the state after the key. Each page passes its own list first and its trade partner second,
     * along with the mode that handleAction branches on.
     */
    public final void paintPage(Graphics g)
    {
        try
        {
            // Every frame starts with the full-screen clip, because earlier drawing can leave a
            // narrower one.
            g.setClip(0, 0, Screen.width, Screen.height);
            if(menuPage == -1)
            return;
            // The frame and caption are drawn first, and the page content is drawn over them.
            paintFrame(g, left, offsetY);
            paintCaption(g);
            // Pages not listed below, such as 7, 11 and 17, draw only the frame and caption, and
            // their pending key is dropped unused.
            switch(menuPage)
            {
            default:
                break;

            // Page 6 is a one-column list of llPanel. heroBag is passed as the other side but is
            // not drawn.
            case 6:
                handleAction(pendingKey, llPanel, heroBag, (byte)0);
                paintShopData(g, llPanel);
                paintShopText(g, llPanel);
                break;

            // Page 16 passes null as the other bag. Its crafting path in useFoodItem uses heroBag
            // directly.
            case 16:
                handleAction(pendingKey, hcPanel, null, (byte)0);
                paintShopData(g, hcPanel);
                paintShopText(g, hcPanel);
                break;

            // On a paired page, the first bag passed to handleAction is the one the keys move in,
            // and paintShopText describes that same bag.
            case 0:
                handleAction(pendingKey, goodsGrid, heroBag, (byte)0);
                paintShopData(g, goodsGrid);
                paintShopData(g, heroBag);
                paintShopText(g, goodsGrid);
                break;

            case 1:
                handleAction(pendingKey, heroBag, goodsGrid, (byte)1);
                paintShopData(g, heroBag);
                paintShopData(g, goodsGrid);
                paintShopText(g, heroBag);
                break;

            case 8:
                handleAction(pendingKey, warehouse, heroBag, (byte)2);
                paintShopData(g, warehouse);
                paintShopData(g, heroBag);
                paintShopText(g, warehouse);
                break;

            case 9:
                handleAction(pendingKey, heroBag, warehouse, (byte)3);
                paintShopData(g, heroBag);
                paintShopData(g, warehouse);
                paintShopText(g, heroBag);
                break;

            case 10:
                // Page 10 works on a single list, so the same bag is passed as both sides.
                handleAction(pendingKey, heroBag, heroBag, (byte)4);
                paintShopData(g, heroBag);
                paintShopText(g, heroBag);
                break;

            case 12:
                handleAction(pendingKey, equipGrid, heroBag, (byte)0);
                paintShopData(g, equipGrid);
                paintShopData(g, heroBag);
                paintShopText(g, equipGrid);
                break;

            case 13:
                handleAction(pendingKey, heroBag, equipGrid, (byte)1);
                paintShopData(g, heroBag);
                paintShopData(g, equipGrid);
                paintShopText(g, heroBag);
                break;

            case 2:
                handleAction(pendingKey, djPanel, heroBag, (byte)0);
                paintShopData(g, djPanel);
                paintShopData(g, heroBag);
                paintShopText(g, djPanel);
                break;

            case 3:
                handleAction(pendingKey, heroBag, djPanel, (byte)1);
                paintShopData(g, heroBag);
                paintShopData(g, djPanel);
                paintShopText(g, heroBag);
                break;

            case 4:
                handleAction(pendingKey, scPanel, heroBag, (byte)0);
                paintShopData(g, scPanel);
                paintShopData(g, heroBag);
                paintShopText(g, scPanel);
                break;

            case 5:
                handleAction(pendingKey, heroBag, scPanel, (byte)1);
                paintShopData(g, heroBag);
                paintShopData(g, scPanel);
                paintShopText(g, heroBag);
                break;

            case 14:
                handleAction(pendingKey, hsPanel, heroBag, (byte)0);
                paintShopData(g, hsPanel);
                paintShopData(g, heroBag);
                paintShopText(g, hsPanel);
                break;

            case 15:
                handleAction(pendingKey, heroBag, hsPanel, (byte)1);
                paintShopData(g, heroBag);
                paintShopData(g, hsPanel);
                paintShopText(g, heroBag);
                break;
            }
            // Skipped when paintFrame throws, and the key then stays pending for the next paint.
            pendingKey = 0;
            return;
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("shoppaint:").append(exception.toString()).toString());
        }
    }

    public final void paintFrame(Graphics graphics, int x, int y) {
        // RGB colours for the fill, the outer border, the inner border and the bevel line.
        int bgColor = 0xf2ce97;
        int darkColor = 0x441c00;
        int lightColor = 0x4d2311;
        int shadowColor = 0x7e4c2e;

        graphics.setColor(bgColor);
        // Sizes are fixed for the 175 by 240 frame. The fill leaves a 3-pixel margin left and
        // right and 4 pixels at top and bottom.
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

        // The two top corner images are drawn as they are. The same two images rotated 180 degrees
        // form the opposite bottom corners, placed from the frame size minus the image size.
        graphics.drawImage(cornerLeftImage, x, y, 0);
        graphics.drawImage(cornerRightImage, x + (this.width - cornerRightImage.getWidth()), y, 0);
        Screen.drawRegion(cornerLeftImage, graphics, 0, 0, cornerLeftImage.getWidth(), cornerLeftImage.getHeight(), Sprite.TRANS_ROT180,
                x + (this.width - cornerLeftImage.getWidth()), y
                        + (this.height - cornerLeftImage.getHeight()), 0);
        Screen.drawRegion(cornerRightImage, graphics, 0, 0, cornerRightImage.getWidth(), cornerRightImage.getHeight(), Sprite.TRANS_ROT180, x, y
                + (this.height - cornerRightImage.getHeight()), 0);

        // The header image and its mirror image meet at its width minus 1, overlapping by one
        // pixel so the join shows no gap.
        graphics.drawImage(shopHeadImg, x + 5, y + 35, 0);
        Screen.drawRegion(shopHeadImg, graphics, 0, 0, shopHeadImg.getWidth(), shopHeadImg.getHeight(), Sprite.TRANS_MIRROR, x + 5
                + shopHeadImg.getWidth() - 1, y + 35, 0);

        this.painted = true;
    }

    private void paintCaption(Graphics graphics) {
        try {
            // Five tab positions share the frame width less 16. With width 175 that is 159 / 5 =
            // 31 pixels per tab.
            byte tabStep = (byte) ((this.width - 16) / 5);
            graphics.setColor(255, 255, 255);

            // Page pairs 0 to 3, 6 and 7 draw a caption from Game.ui.cellSheet, with one picture
            // for the even page and another for the odd. Pages 8 and 9 use buttonSheet, page 10
            // draws its five tabs, and pages 16 and 17 draw two glyphs.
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
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 15, this.offsetY + 17,
                            13, 13, 32, 2);
                } else {
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 15, this.offsetY + 17,
                            13, 13, 30, 2);
                }
            } else if (this.menuPage == 10) {
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15, this.offsetY + 17, 13, 13, 0, 2);
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + tabStep, this.offsetY + 17, 13, 13, 2, 2);
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + tabStep * 2, this.offsetY + 17, 13, 13, 6, 2);
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + tabStep * 3, this.offsetY + 17, 13, 13, 8, 2);
                // The last tab's caption is two 13-pixel glyphs side by side, so a second sprite
                // follows at +13.
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + tabStep * 4, this.offsetY + 17, 13, 13, 39, 1);

                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + tabStep * 4 + 13, this.offsetY + 17, 13, 13, 16,
                        1);
                // The highlight is drawn over the tab that matches the active grid's tab. Tab 4
                // is shifted one more pixel left than the others.
                if (this.heroBag.tab == 0) {
                    Screen.drawSprite(graphics, this.tabHighlightImage, this.left + 15 - 1, this.offsetY + 17 - 1, 15, 15, 0, 2);
                } else if (this.heroBag.tab == 1) {
                    Screen.drawSprite(graphics, this.tabHighlightImage, this.left + 15 + tabStep - 1, this.offsetY + 17 - 1, 15, 15, 2,
                            2);
                } else if (this.heroBag.tab == 2) {
                    Screen.drawSprite(graphics, this.tabHighlightImage, this.left + 15 + tabStep * 2 - 1, this.offsetY + 17 - 1, 15,
                            15, 6, 2);
                } else if (this.heroBag.tab == 3) {
                    Screen.drawSprite(graphics, this.tabHighlightImage, this.left + 15 + tabStep * 3 - 1, this.offsetY + 17 - 1, 15,
                            15, 8, 2);
                } else if (this.heroBag.tab == 4) {
                    Screen.drawSprite(graphics, this.tabHighlightImage, this.left + 15 + tabStep * 4 - 2, this.offsetY + 17 - 1, 15,
                            15, 10, 2);
                }
            } else if (this.menuPage / 2 == 8) {
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15, this.offsetY + 17, 13,
                        13, 23, 1);
                Screen.drawSprite(graphics, this.buttonSheet, this.left + 15 + 13, this.offsetY + 17,
                        13, 13, 40, 1);
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("ShopCaption:").append(ex.toString()).toString());
        }
    }

    private void paintShopData(Graphics graphics, GoodsBag bag) {
        try {
            // A bag backed out to state -1 closes the whole shop. paintShopText makes the same
            // check.
            if (bag.state == -1) {
                this.menuPage = -1;
                return;
            }
            // Runs on each call, so pages that draw two bags advance it twice per frame.
            ++this.blinkState;
            if (this.blinkState > 20) {
                this.blinkState = 0;
            }

            // List pages 6 and 16, and page 10 with a tab 3 grid, are drawn as text rows here and
            // return without reaching the grid code below.
            if (this.menuPage == 6 || this.menuPage == 16 || this.menuPage == 10 && bag.tab == 3) {
                if (this.menuPage == 10) {
                    // On page 10 the row count is however many rows of listRowHeight plus cellGap
                    // fit in 96 pixels. For example, 20 + 4 gives 4 rows. A zero sum throws, which the
                    // catch at the end of this method reports.
                    this.skillRows = (byte) (96 / (this.listRowHeight + this.cellGap));
                }

                // Outside page 10, any state other than the list shows the selected recipe's
                // ingredients instead of the list. Attribute 2 of the recipe is the number of
                // ingredient pairs.
                if (bag.state != 1 && this.menuPage != 10) {
                    short itemId = bag.selectedItem();
                    ingredientCount = (byte) ItemUtil.getValue(itemId, 2);
                    // itemIds and itemCounts are rebuilt only when the cursor or scroll differs
                    // from the values cached in cachedCursor and cachedScroll, so the per-item
                    // totals are not recounted on every frame. The arrays take their size from
                    // ingredientCount at the moment of rebuild.
                    if (bag.cursor != this.cachedCursor || cachedScroll != bag.scroll) {
                        // itemIds holds pairs read from consecutive item attributes starting at 3.
                        // The even slot is matched against inventory ids and the odd slot is drawn
                        // as a number after the coin icon. For example, ingredientCount 2 gives four
                        // entries and two counts.
                        this.itemIds = new short[ingredientCount * 2];
                        this.itemCounts = new byte[ingredientCount];

                        for (int k = 0; k < this.ingredientCount * 2; ++k) {
                            this.itemIds[k] = ItemUtil.getValue(itemId, 3 + k);
                        }

                        // Stock is totalled over every pack cell in layer 2. Each cell's count
                        // goes to the first ingredient whose id matches, so two stacks of 3 and 4
                        // of one ingredient give 7.
                        for (int k = 0; k < heroBag.capacity; ++k) {
                            for (int n = 0; n < ingredientCount; ++n) {
                                if (heroBag.getItem(2, k) != -1 && this.itemIds[n * 2] == heroBag.getItem(2, k)) {
                                    itemCounts[n] += heroBag.getStat(k, 0);
                                    break;
                                }
                            }
                        }

                        this.cachedCursor = bag.cursor;
                        this.cachedScroll = bag.scroll;
                    }

                    // Each ingredient takes two lines, fontHeight + 10 apart. First comes its
                    // name, then the held count, a coinIcon sprite and the needed amount, at 7
                    // pixels per digit.
                    int rowX = bag.x + 20;
                    short rowY = bag.y;
                    int lineStep = Screen.fontHeight + 10;

                    for (int k = 0; k < this.ingredientCount; ++k) {
                        Screen.drawString(graphics,
                                ItemUtil.getText(this.itemIds[k * 2], 1),
                                rowX,
                                rowY + k * lineStep, 0, true);
                        // 物品数量
                        Screen.drawNumber(graphics, rowX, rowY + k * lineStep + Screen.fontHeight + 1, itemCounts[k],
                                String.valueOf(itemCounts[k]).length(),
                                2);
                        Screen.drawSprite(graphics, Screen.coinIcon, rowX + 7 * String.valueOf(itemCounts[k]).length(),
                                rowY + k * lineStep + Screen.fontHeight + 1,
                                7, 7, 10, 1);
                        Screen.drawNumber(graphics, rowX + 7 * (String.valueOf(itemCounts[k]).length() + 1),
                                rowY + k * lineStep + Screen.fontHeight + 1, this.itemIds[k * 2 + 1],
                                String.valueOf(this.itemIds[k * 2 + 1]).length(),
                                2);
                    }
                    return;
                }

                // listX centres the 150-pixel list in the 175-pixel frame, 12 pixels in. Rows are
                // listRowHeight + 2 = 29 pixels apart, and the name starts 27 pixels right of the
                // list edge, after the icon cell.
                short listX = (short) (this.left + (this.width - this.listWidth) / 2);
                short listY = (short) (this.offsetY + 60);
                short nameX = (short) (listX + 27);
                // Each row is listRowHeight plus 2 pixels high, passed through a byte cast.
                short rowStep = (short) (byte) (this.listRowHeight + 2);
                byte textY = (byte) (listY + (this.listRowHeight - Screen.fontHeight) / 2);
                // The wide highlight card sits behind the cursor row; bag.cursor is the row within
                // the window.
                if (bag.state == 1) {
                    drawSlotCard(graphics, listX, listY + bag.cursor * rowStep, 2);
                }

                // Page 10 shows the number of rows computed from the fixed 96 pixel area, while
                // other pages show the bag's own visibleRows.
                byte rowCount = this.skillRows;
                if (this.menuPage != 10) {
                    rowCount = bag.visibleRows;
                }

                for (int k = 0; k < rowCount; ++k) {
                    int maxItems = bag.totalRows - 1;
                    if (this.menuPage == 10) {
                        // Page 10 always allows indices 0 to 10, which is 11 rows, instead of
                        // following bag.totalRows.
                        maxItems = 10;
                    }

                    // Rows past the last entry end the drawing, so a short list leaves the rest of
                    // the area blank.
                    if (k + bag.scroll > maxItems) {
                        return;
                    }

                    short slot = bag.getItem(0, k + bag.scroll);
                    if (this.menuPage == 10) {
                        // Page 10 reads layer 3, while the other pages read layer 0.
                        slot = bag.getItem(3, k + bag.scroll);
                    }

                    short y = (short) (listY + rowStep * k + 4);
                    // The empty cell image is drawn on every row, and the icon and name only where
                    // the row holds an item.
                    graphics.drawImage(this.cellImage, listX + 4, y, 0);
                    if (slot != -1) {
                        Screen.drawSprite(graphics, iconImg, listX + 5, y + 1, this.iconWidth,
                                this.iconHeight, ItemUtil.getValue(slot, 19), 1);
                        Screen.drawString(graphics, ItemUtil.getText(slot, 1), nameX,
                                textY + k * rowStep, 0, true);
                    }
                }
                return;
            }

            // Tab 4 is drawn by the mission list alone. State 8 adds a 60 pixel high panel
            // centred vertically over it.
            if (bag.tab == 4) {
                this.paintMissionList(graphics, bag);
                if (bag.state == 8) {
                    short panelX = this.left;
                    int panelY = this.offsetY + this.height / 2 - 30;
                    short panelW = this.width;
                    Screen.drawBox(graphics, panelX, panelY, panelW, 60);
                    Screen.drawSprite(graphics, this.buttonSheet, panelX + (this.width - 28) / 2,
                            panelY + 23, 13, 13, 47, 2);
                }
                return;
            }

            // This stat view applies to tabs 0 and 1. Tab 2 with special set still falls through
            // to the normal grid.
            if (bag.special == 1 && bag.tab != 2) {
                // Tab 0 shows totals: strength, agility and spirit are summed over every entry of
                // their arrays, which hold the base value and each slot's bonus.
                if (bag.tab == 0) {
                    int attackSum = 0;
                    int defenseSum = 0;
                    int statSum = 0;

                    for (int n = 0; n < Game.player.strength.length; ++n) {
                        attackSum += Game.player.strength[n];
                        defenseSum += Game.player.agility[n];
                        statSum += Game.player.spirit[n];
                    }

                    graphics.drawImage(this.heroHeadImg, this.left + 17, this.offsetY + 67, 0);
                    graphics.drawImage(Game.ui.headImg, this.left + 10, this.offsetY + 59, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 70, this.offsetY + 72, 13, 13, 20, 2);
                    Screen.drawNumber(graphics, this.left + 105, this.offsetY + 74, Game.player.level, 2, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 70, this.offsetY + 85, 13, 13, 22, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 70 + 13, this.offsetY + 85, 13, 13, 25, 1);

                    // 血量蓝量
                    int hpRatio = Game.player.hp * 1000 / Game.player.maxHp;
                    // The dark backing (style 2) is drawn full width, then the bright bar (style
                    // 0) through a clip as wide as the filled part. The clip is reset straight
                    // after.
                    drawBar(graphics, this.left + 100, this.offsetY + 87, 2);
                    graphics.setClip(this.left + 100, this.offsetY + 87, this.barWidth * hpRatio / 1000, this.barHeight);
                    drawBar(graphics, this.left + 100, this.offsetY + 87, 0);
                    graphics.setClip(0, 0, Screen.width, Screen.height);

                    // The number is centred in the bar at 7 pixels per digit. hp 250 is 21 pixels
                    // wide, so it starts (67 - 21) / 2 = 23 pixels in.
                    Screen.drawNumber(graphics,
                            this.left + 100 + (this.barWidth
                                    - String.valueOf(Game.player.hp).length() * 7) / 2,
                            this.offsetY + 87 + (this.barHeight - 7) / 2,
                            Game.player.hp,
                            String.valueOf(Game.player.hp).length(), 3);

                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 70, this.offsetY + 98, 13, 13, 54, 2);
                    // Mana is drawn the same way, with styles 3 and 1.
                    int mpRatio = Game.player.mp * 1000 / Game.player.maxMp;
                    drawBar(graphics, this.left + 100, this.offsetY + 100, 3);
                    graphics.setClip(this.left + 100, this.offsetY + 100, this.barWidth * mpRatio / 1000, this.barHeight);
                    drawBar(graphics, this.left + 100, this.offsetY + 100, 1);
                    graphics.setClip(0, 0, Screen.width, Screen.height);
                    Screen.drawNumber(graphics,
                            this.left + 100 + (this.barWidth
                                    - String.valueOf(Game.player.mp).length() * 7) / 2,
                            this.offsetY + 100 + (this.barHeight - 7) / 2,
                            Game.player.mp,
                            String.valueOf(Game.player.mp).length(), 3);

                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21, this.offsetY + 117, 13, 13, 28, 2);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21 + 26, this.offsetY + 117, 13, 13, 11, 1);
                    // The attack line shows summed strength plus Game.player.attack.
                    Screen.drawNumber(graphics, this.left + 120, this.offsetY + 119,
                            (short) (attackSum + Game.player.attack), 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21, this.offsetY + 135, 13, 13, 56, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21 + 13, this.offsetY + 135, 13, 13, 10, 2);
                    // The defence line shows one third of the summed agility plus the base defence,
                    // using integer division.
                    Screen.drawNumber(graphics, this.left + 120, this.offsetY + 137,
                            (short) (defenseSum / 3 + Game.player.defense),
                            3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21, this.offsetY + 153, 13, 13, 24, 4);
                    // This line always shows the number 20.
                    Screen.drawNumber(graphics, this.left + 120, this.offsetY + 155, 20, 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21, this.offsetY + 171,
                            13, 13, 54, 2);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 21 + 26, this.offsetY + 171,
                            13, 13, 28, 2);
                    // The spirit sum appears in full here and divided by 3 on the next line.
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

                    graphics.drawImage(this.moneyImage, this.left + 21,
                            this.offsetY + 207, 0);
                    // Money is drawn six digits wide beside the money image and lined up with its
                    // lower part through the image height minus 12.
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 207 + (this.moneyImage.getHeight() - 12),
                            Screen.money, 6, 0);

                    graphics.drawImage(this.coinImage,
                            this.left + 118, this.offsetY + 206,
                            0);
                    Screen.drawNumber(graphics, this.left + 131, this.offsetY + 207
                                    + (this.moneyImage.getHeight() - 12),
                            (short) Game.player.exp, 2, 0);

                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 152, this.offsetY + 207
                            + (this.moneyImage.getHeight() - 12), 13, 13, 21, 1);
                    return;
                }
                if (bag.tab == 1) {
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65, 13, 13, 11, 2);
                    // Each of the five rows adds pendingPoints[i] to entries 0 through 6 of one stat
                    // array, so pendingPoints needs at least 5 entries and each stat array at least
                    // 7.
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 65 + 2,
                            (short) (this.pendingPoints[0] + Game.player.strength[0] + Game.player.strength[1]
                                    + Game.player.strength[2] + Game.player.strength[3] + Game.player.strength[4] + Game.player.strength[5]
                                    + Game.player.strength[6]), 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65 + 30, 13, 13, 13, 2);
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 65 + 30 + 2,
                            (short) (this.pendingPoints[1] + Game.player.agility[0] + Game.player.agility[1]
                                    + Game.player.agility[2] + Game.player.agility[3] + Game.player.agility[4] + Game.player.agility[5]
                                    + Game.player.agility[6]), 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65 + 60, 13, 13, 15, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20 + 13, this.offsetY + 65 + 60, 13, 13, 11, 1);
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 65 + 60 + 2,
                            (short) (this.pendingPoints[2] + Game.player.vitality[0] + Game.player.vitality[1]
                                    + Game.player.vitality[2] + Game.player.vitality[3] + Game.player.vitality[4] + Game.player.vitality[5]
                                    + Game.player.vitality[6]), 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65 + 90, 13, 13, 17, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20 + 13, this.offsetY + 65 + 90, 13, 13, 11, 1);
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 65 + 90 + 2,
                            (short) (this.pendingPoints[3] + Game.player.intellect[0] + Game.player.intellect[1]
                                    + Game.player.intellect[2] + Game.player.intellect[3] + Game.player.intellect[4] + Game.player.intellect[5]
                                    + Game.player.intellect[6]), 3, 0);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65 + 120, 13, 13, 19, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20 + 13, this.offsetY + 65 + 120, 13, 13, 57, 1);
                    Screen.drawNumber(graphics, this.left + 50, this.offsetY + 65 + 120 + 2,
                            (short) (this.pendingPoints[4] + Game.player.spirit[0] + Game.player.spirit[1]
                                    + Game.player.spirit[2] + Game.player.spirit[3] + Game.player.spirit[4] + Game.player.spirit[5]
                                    + Game.player.spirit[6]), 3, 0);

                    // Rows are 30 pixels apart from offsetY + 57. Each shows the pending count
                    // between two arrows, using arrow frames 2 and 3 on the row being edited in
                    // state 1 and frames 0 and 1 elsewhere.
                    for (int n = 0; n < 5; ++n) {
                        Screen.drawNumber(graphics, this.left + 115, this.offsetY + 57 + 30 * n
                                + (30 - Screen.fontHeight) / 2 + 3, this.pendingPoints[n], 2,
                                0);
                        if (bag.option == n && bag.state == 1) {
                            Screen.drawSprite(graphics, this.leftRightImage,
                                    this.left + 88,
                                    this.offsetY + 57 + 30 * n + 3,
                                    24, 24, 2, 1);
                            Screen.drawSprite(graphics, this.leftRightImage, this.left + 137,
                                    this.offsetY + 57 + 30 * n + 3,
                                    24, 24, 3, 1);
                        } else {
                            Screen.drawSprite(graphics, this.leftRightImage, this.left + 88,
                                    this.offsetY + 57 + 30 * n + 3,
                                    24, 24, 0, 1);
                            Screen.drawSprite(graphics, this.leftRightImage, this.left + 137,
                                    this.offsetY + 57 + 30 * n + 3,
                                    24, 24, 1, 1);
                        }
                    }

                    Screen.drawSprite(graphics, this.buttonSheet, this.left + 20, this.offsetY + 65 + 150
                            - 10 + 7, 13, 13, 41, 4);

                    // The remaining free points are drawn on the last line.
                    Screen.drawNumber(graphics, this.left + 20 + (Screen.charWidth + 1) * 6 - 19, this.offsetY + 65 + 150
                            - 7 + 5, Game.player.freePoints, 3, 0);
                }
                return;
            }

            // The grid of columns by visible cells, each cell plus its gap, is centred inside the
            // bag's box offset by 3. For example, width 150, columns 5, cell 24 and gap 4 give (150
            // - 140) / 2 = 5, so the grid starts at x + 8.
            short gridX =
                    (short) (bag.x + 3
                            + (bag.width - bag.columns * (this.cellWidth + this.cellGap)) / 2);
            // Vertical placement uses the same formula. With the sizes setMenuPage passes, a
            // height of 85 fits 4 rows of 20 pixels with (85 - 80) / 2 = 2 to spare, so the grid
            // starts 5 pixels below bag.y. A width of 65 fits 3 columns the same way, also 5
            // pixels in.
            short gridY =
                    (short) (bag.y + 3
                            + (bag.height - bag.visibleRows * (this.cellHeight + this.cellGap)) / 2);
            if (this.menuPage != 16 && this.menuPage != 6) {
                graphics.setColor(255, 255, 255);
                // Scroll arrows mark the active side: the left box on even pages, and the right
                // box on odd pages and page 10. The small hints above and below appear only when
                // rows are hidden on that side.
                if (this.menuPage % 2 == 0 && this.menuPage != 10 && bag.x < this.left + this.boxWidth) {
                    Screen.drawSprite(graphics, arrowImage, bag.x
                            + (this.boxWidth - 18) / 2, bag.y - 12, 18, 11, 0, 1);
                    Screen.drawSprite(graphics, arrowImage, bag.x
                            + (this.boxWidth - 18) / 2, bag.y
                            + bag.height + 6, 18, 11, 1, 1);
                    if (bag.scroll > 0 && this.blinkState % 3 == 0) {
                        Screen.drawSprite(graphics, scrollHintImage, bag.x + (this.boxWidth - 18) / 2
                                + 6, bag.y
                                - 12 + 3, 6, 6, 0, 1);
                    }
                    if (bag.scroll + bag.visibleRows < bag.totalRows && this.blinkState % 3 == 0) {
                        Screen.drawSprite(graphics, scrollHintImage, bag.x
                                + (this.boxWidth - 18) / 2 + 6, bag.y
                                + bag.height + 2 + 6, 6, 6, 1, 1);
                    }
                } else if ((this.menuPage % 2 != 0 || this.menuPage == 10)
                        && bag.x > this.left + this.boxWidth) {
                    Screen.drawSprite(graphics, arrowImage, bag.x
                            + (this.boxWidth - 18) / 2, bag.y - 12, 18, 11, 0, 1);
                    Screen.drawSprite(graphics, arrowImage, bag.x
                            + (this.boxWidth - 18) / 2, bag.y + bag.height
                            + 6, 18, 11, 1, 1);
                    if (bag.scroll > 0 && this.blinkState % 3 == 0) {
                        Screen.drawSprite(graphics, scrollHintImage, bag.x + (this.boxWidth - 18) / 2
                                + 6, bag.y
                                - 12 + 3, 6, 6, 0, 1);
                    }

                    if (bag.scroll + bag.visibleRows < bag.totalRows && this.blinkState % 3 == 0) {
                        Screen.drawSprite(graphics, scrollHintImage, bag.x
                                + (this.boxWidth - 18) / 2 + 6, bag.y
                                + bag.height + 2 + 6, 6, 6, 1, 1);
                    }
                }
            }

            this.drawBeveledFrame(graphics, bag.x, bag.y);

            // Items are stored row-major and scroll counts whole rows, so the flat index is
            // (scroll + row) * columns + col. Both loops stop at capacity, which leaves a partly
            // filled last row short and draws nothing for an empty list.
            for (int row = 0; row < bag.visibleRows && bag.scroll * bag.columns + row * bag.columns < bag.capacity; ++row) {
                for (int col = 0; col < bag.columns
                        && bag.scroll * bag.columns + row * bag.columns + col < bag.capacity; ++col) {
                    // Subtracting iconWidth and iconHeight from the cell size and halving centres
                    // the cell image within each grid pitch.
                    int cellY = gridY + this.cellGap / 2 + row * (this.cellHeight + this.cellGap)
                            + (this.cellHeight - this.iconHeight) / 2;
                    int cellX = gridX + this.cellGap / 2 + col * (this.cellWidth + this.cellGap)
                            + (this.cellWidth - this.iconWidth) / 2;
                    graphics.drawImage(this.cellImage, cellX, cellY, 0);
                    // The bag's tab doubles as the layer to draw. initGrid sets it from the style,
                    // so stocks show layer 0 and heroBag on the trade pages, style 2, shows its
                    // pack, layer 2.
                    if (bag.getItem(bag.tab,
                            bag.scroll * bag.columns + row * bag.columns + col) != -1) {
                        short slot = bag.getItem(
                                bag.tab, bag.scroll * bag.columns + row * bag.columns + col);
                        // The icon is inset by half the gap inside its cell.
                        Screen.drawSprite(graphics, iconImg, cellX + this.cellGap / 2, cellY
                                        + this.cellGap / 2, this.iconWidth,
                                this.iconHeight,
                                ItemUtil.getValue(slot, 19), 1);

                        byte[] counts;
                        // The stack count is drawn only when the grid has instances, the item's
                        // attribute 0 exceeds 200, and the count is above 1. Short-circuiting
                        // means getData is called only once the first two checks pass.
                        if (bag.instanceCount > 0
                                && ItemUtil.getValue(slot, 0) > 200
                                && (counts = bag.getData(bag.scroll * bag.columns
                                        + row * bag.columns + col))[0] > 1) {
                            Screen.drawNumber(graphics, cellX + 2, cellY + 9, counts[0],
                                    2, 4);
                        }
                    }
                }
            }

            if (bag.state > 0) {
                // The cursor animates on each paint of a bag with state above 0, and cursorFrame
                // wraps at the end of cursorFrames.
                ++this.cursorFrame;
                if (this.cursorFrame > this.cursorFrames.length - 1) {
                    this.cursorFrame = 0;
                }

                graphics.setColor(255, 255, 255);
                // The cursor is placed relative to the first visible row, with no scroll
                // subtracted. This means bag.cursor is a position within the visible window,
                // unlike bag.option below.
                int cursorY = gridY + this.cellGap / 2 + bag.cursor / bag.columns
                        * (this.cellHeight + this.cellGap);
                int cursorX = gridX + this.cellGap / 2 + bag.cursor % bag.columns
                        * (this.cellWidth + this.cellGap);
                // In state 5 the grid cursor is drawn still, while the animated cursor moves over
                // the equipped slots drawn further down.
                if (bag.state != 5) {
                    Screen.drawSprite(graphics, this.cursorImage, cursorX, cursorY, 20, 20,
                            this.cursorFrames[this.cursorFrame], 1);
                } else {
                    Screen.drawSprite(graphics, this.cursorImage, cursorX, cursorY, 20, 20, 0, 1);
                }

                if (bag.state == 7) {
                    graphics.setColor(255, 255, 0);
                    int relative;
                    // bag.option is an absolute index, so the scrolled-off rows are subtracted
                    // first. A negative result means the marked item lies above the window, and a
                    // result past the visible rows that it lies below; neither is drawn.
                    if ((relative = bag.option - bag.scroll * bag.columns) >= 0
                            && relative < bag.visibleRows * bag.columns) {
                        int markY = gridY + relative / bag.columns
                                * (this.cellHeight + this.cellGap);
                        int markX = gridX + relative % bag.columns
                                * (this.cellWidth + this.cellGap);
                        Screen.drawSprite(graphics, this.cursorImage, markX, markY, 20, 20, 0, 1);
                    }
                }
            }

            if (this.menuPage == 10 && bag.tab == 2) {
                // The hero picture sits behind the five equipped slots of layer 1.
                graphics.drawImage(this.heroImage, this.left + 17, this.offsetY + 51, 0);
                // On page 10 the tab 2 grid also shows five slots of layer 1: three at x 20,
                // 43 and 66 (23 pixels apart) on the upper row, and two on the lower row 24 pixels
                // down.
                if (bag.getItem(1, 0) != -1) {
                    Screen.drawSprite(graphics, iconImg,
                            this.left + 20,
                            this.offsetY + 112, this.iconWidth,
                            this.iconHeight,
                            ItemUtil.getValue(bag.getItem(1, 0), 19), 1);
                }

                if (bag.getItem(1, 1) != -1) {
                    Screen.drawSprite(graphics, iconImg,
                            this.left + 43,
                            this.offsetY + 112, this.iconWidth,
                            this.iconHeight,
                            ItemUtil.getValue(bag.getItem(1, 1), 19), 1);
                }

                if (bag.getItem(1, 2) != -1) {
                    Screen.drawSprite(graphics, iconImg,
                            this.left + 66,
                            this.offsetY + 112, this.iconWidth,
                            this.iconHeight,
                            ItemUtil.getValue(bag.getItem(1, 2), 19), 1);
                }

                if (bag.getItem(1, 3) != -1) {
                    Screen.drawSprite(graphics, iconImg,
                            this.left + 20,
                            this.offsetY + 136, this.iconWidth,
                            this.iconHeight,
                            ItemUtil.getValue(bag.getItem(1, 3), 19), 1);
                }

                if (bag.getItem(1, 4) != -1) {
                    Screen.drawSprite(graphics, iconImg,
                            this.left + 43,
                            this.offsetY + 136, this.iconWidth,
                            this.iconHeight,
                            ItemUtil.getValue(bag.getItem(1, 4), 19), 1);
                }

                graphics.setColor(255, 255, 255);
                // The equipped-slot cursor is drawn 2 pixels up and left of the chosen slot's
                // icon, at the positions the icons above use.
                if (bag.state == 5) {
                    if (bag.option == 0) {
                        Screen.drawSprite(graphics, this.cursorImage, this.left + 20
                                        - 2,
                                this.offsetY + 112 - 2, 20, 20,
                                this.cursorFrames[this.cursorFrame], 1);
                    } else if (bag.option == 1) {
                        Screen.drawSprite(graphics, this.cursorImage, this.left + 43
                                        - 2,
                                this.offsetY + 112 - 2, 20, 20,
                                this.cursorFrames[this.cursorFrame], 1);
                    } else if (bag.option == 2) {
                        Screen.drawSprite(graphics, this.cursorImage, this.left + 66
                                        - 2,
                                this.offsetY + 112 - 2, 20, 20,
                                this.cursorFrames[this.cursorFrame], 1);
                    } else if (bag.option == 3) {
                        Screen.drawSprite(graphics, this.cursorImage, this.left + 20
                                        - 2,
                                this.offsetY + 136 - 2, 20, 20,
                                this.cursorFrames[this.cursorFrame], 1);
                    } else if (bag.option == 4) {
                        Screen.drawSprite(graphics, this.cursorImage, this.left + 43
                                        - 2,
                                this.offsetY + 136 - 2, 20, 20,
                                this.cursorFrames[this.cursorFrame], 1);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("paintShopData:").append(ex.toString()).toString());
        }
    }

    public final void paintShopText(Graphics graphics, GoodsBag bag) {
        try {
            if (bag.state == -1) {
                menuPage = -1;
                return;
            }

            // On pages 6 and 16, states above the list draw only the money line, plus the confirm
            // dialog in state 3, and skip the description panel.
            if ((menuPage == 6 || menuPage == 16) && bag.state > 1) {
                if (bag.state == 3) {
                    String bodyText = null;
                    if (menuPage == 16) {
                        // Page 16 names the product the recipe makes, which this method stores in
                        // craftedItem while the list state is shown. Page 6 names the selected
                        // item.
                        bodyText = new StringBuffer().append(Screen.texts[110]).
                                append(Screen.texts[105]).append(ItemUtil.getText(craftedItem, 1)).
                                append(Screen.texts[111]).toString();
                    } else {
                        bodyText = new StringBuffer().append(Screen.texts[110]).
                                append(Screen.texts[112]).append(ItemUtil.getText(bag.selectedItem(),
                               1)).append(Screen.texts[111]).toString();
                    }
                    this.paintChoiceDialog(graphics, bag, bodyText);
                }
                // Money is drawn 80 pixels into the frame beside its image, six digits wide.
                graphics.drawImage(this.moneyImage, this.left + 80, this.offsetY +
                                   15, 0);
                Screen.drawNumber(graphics, this.left + 80 +
                                   this.moneyImage.getWidth(),
                                   this.offsetY + 20, Screen.money, 6, 0);
                return;
            }

            String text = "";
            int boxY = 0;
            short itemId;


            // Page 10 in tabs 0 and 4 draws nothing from this method.
            if (this.menuPage == 10 && (bag.tab == 4 || bag.tab == 0)){
                return;
            }

            // Page 10 in tab 1 draws no panel or footer: state 1 draws nothing, and state 2 shows
            // only the texts[113] dialog.
            if (this.menuPage == 10 && bag.tab == 1) {
                if (bag.state == 1) return;
                if (bag.state == 2)
                    paintChoiceDialog(graphics, bag, Screen.texts[113]);
            } else {

                // The description panel is centred under the grids. With widths 175 and 145 it
                // starts 15 pixels in, and its top sits 67 + 10 pixels above the frame's bottom
                // edge.
                short panelX = (short) (this.left + (this.width - this.contentWidth) / 2);
                short panelY = (short) (this.offsetY + this.height - this.contentHeight - 10);

                drawCornerPanel(graphics, panelX, panelY);


                // Text is inset 12 pixels left and right and 9 pixels top and bottom inside the
                // panel.
                final short textX = (short) (panelX + 12);
                final short textY = (short) (panelY + 9);
                final short textWidth = (short) (this.contentWidth - 24);
                final short textHeight = (short) (this.contentHeight - 18);
                itemId = bag.selectedItem();

                // Trading pages show the player's money at the top; pages 8 to 10 do not.
                if (this.menuPage < 8 || this.menuPage > 10) {
                    graphics.setClip(0, 0, Screen.width, Screen.height);
                    graphics.drawImage(this.moneyImage, this.left + 80, this.offsetY + 15, 0);
                    Screen.drawNumber(graphics, this.left + 80 + this.moneyImage.getWidth(), this.offsetY + 20, Screen.money, 6, 0);
                }

                if (bag.state == 6) { // amount selector with bouncing arrows
                    this.bounceOffset++;
                    if (this.bounceOffset > 3) {
                        this.bounceOffset = 0;
                    }
                    // The dialog is 60 pixels high and centred on the frame's middle.
                    int boxX = this.left;
                    boxY = this.offsetY + this.height / 2 - 30;
                    Screen.drawBox(graphics, boxX, boxY, this.width, 60);
                    int maxAmount;
                    // Even pages outside 6–10 allow up to 20. Odd pages and pages 6–10 cap the
                    // amount at stat 0 of the slot under the grid cursor, whose index is cursor
                    // + columns * row.
                    if (this.menuPage < 6 || this.menuPage > 10) {
                        if (this.menuPage % 2 == 0) {
                            maxAmount = 20;
                        } else {
                            maxAmount = bag.getStat(bag.cursor + bag.columns * bag.scroll,
                                              0);
                        }
                    } else {
                        maxAmount = bag.getStat(bag.cursor + bag.columns * bag.scroll,
                                          0);
                    }
                    // In this state the option is the chosen amount. Each arrow bounces only while
                    // the amount can still move that way; otherwise it is drawn at rest.
                    final int canDecrease = (bag.option > 1) ? 1 : 0;
                    final int canIncrease = (bag.option < maxAmount) ? 1 : 0;
                    // Two label glyphs come first, then the decrease arrow, the amount and the
                    // mirrored increase arrow to its right.
                    Screen.drawSprite(graphics, this.buttonSheet, boxX + 15, boxY + 23, 13, 13, 53, 1);
                    Screen.drawSprite(graphics, this.buttonSheet, boxX + 15 + 13, boxY + 23, 13, 13, 12, 1);
                    if (canDecrease == 1) {
                        graphics.drawImage(Game.arrowImage, boxX + 15 + 38 - this.bounceOffset, boxY + (60 - Game.arrowImage.getHeight()) / 2, 0);
                    } else if (canDecrease == 0) {
                        graphics.drawImage(Game.arrowImage, boxX + 15 + 38, boxY + (60 - Game.arrowImage.getHeight()) / 2, 0);
                    }
                    // The amount is bag.option, drawn two digits wide between the arrows.
                    Screen.drawNumber(graphics, boxX + 15 + 38 + 28, boxY + 25, bag.option, 2, 0);
                    if (canIncrease == 1) {
                        Screen.drawRegion(Game.arrowImage, graphics, 0, 0, Game.arrowImage.getWidth(), Game.arrowImage.getHeight(), Sprite.TRANS_MIRROR, boxX + 15 + 38 + 28 + 20 + 10 + this.bounceOffset, boxY + (60 - Game.arrowImage.getHeight()) / 2, 0);
                    } else if (canIncrease == 0) {
                        Screen.drawRegion(Game.arrowImage, graphics, 0, 0, Game.arrowImage.getWidth(), Game.arrowImage.getHeight(), Sprite.TRANS_MIRROR, boxX + 15 + 38 + 28 + 20 + 10, boxY + (60 - Game.arrowImage.getHeight()) / 2, 0);
                    }
                }

                // Java binds && tighter than ||, so this reads as (page 10, tab 3 and state not
                // 0) or (state 1 with an item selected) or (state 7 with an item selected).
                if (this.menuPage == 10 && bag.tab == 3 && bag.state != 0 || (bag.state == 1 && bag.selectedItem() != -1) || (bag.state == 7 && bag.selectedItem() != -1)) {
                    if (bag.tab != 3) {
                        // Values 200 to 800 show name and price. Below 420, odd pages and page 10
                        // append the sell price, 20 percent of attribute 2 as addGoods pays, and
                        // even pages the buy price, followed by the description. From 420 only the
                        // name and description are shown.
                        if (ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) >= 200 && ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) <= 800) {
                            if (ItemUtil.getValue(itemId, bag.valueColumn) < 420) {
                                if (this.menuPage % 2 != 0 || this.menuPage == 10) {
                                    text = new StringBuffer().append(ItemUtil.getText(itemId,
                                            1)).append(Screen.texts[116]).append(Screen.texts[115]).append(ItemUtil.getValue(itemId, 2) * 20 / 100).append(Screen.texts[59]).toString();
                                } else {
                                    text = new StringBuffer().append(ItemUtil.getText(itemId,
                                            1)).append(Screen.texts[116]).append(Screen.texts[114]).append(ItemUtil.getValue(itemId, 2)).append(Screen.texts[59]).toString();
                                }
                                text = new StringBuffer().append(text).append(this.describeItem(itemId)).toString();
                            } else {
                                text = new StringBuffer().append(ItemUtil.getText(itemId, 1)).append(this.describeItem(itemId)).toString();
                            }
                        } else {
                            // Filled for types above 800 with the item whose key is property 0
                            // minus 800, the goods that the selected recipe makes.
                            if (ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) > 800) {
                                this.craftedItem = ItemUtil.findIndex(0, (short) (ItemUtil.getValue(bag.selectedItem(), 0) - 800), 0);
                            }
                            // On page 16 the description covers the crafted product, not the
                            // recipe.
                            if (this.menuPage == 16) {
                                itemId = this.craftedItem;
                            }
                            text = ItemUtil.getText(itemId,
                                    1);
                            // Page 16 adds attribute 6 of the product after texts[117]; page 6
                            // shows no price at all.
                            if (this.menuPage == 16 || this.menuPage == 6) {
                                if (this.menuPage == 16) {
                                    text = new StringBuffer().append(text).append(Screen.texts[116]).append(Screen.texts[117]).append(ItemUtil.getValue(itemId, 6)).append(Screen.texts[116]).toString();
                                }
                            } else if (this.menuPage % 2 != 0 || this.menuPage == 10) {
                                text = new StringBuffer().append(text).append(Screen.texts[116]).append(Screen.texts[115]).append(ItemUtil.getValue(itemId, 2) * 20 / 100).append(Screen.texts[59]).append(Screen.texts[116]).toString();
                            } else {
                                text = new StringBuffer().append(text).append(Screen.texts[116]).append(Screen.texts[114]).append(ItemUtil.getValue(itemId, 2)).append(Screen.texts[59]).append(Screen.texts[116]).toString();
                            }
                            // With instances, the numbers come from the cell's record: stat 7
                            // always, and stats 6 and 5 when stat 6 is above 0. Without instances,
                            // attribute 4 (values below 100) or attribute 5 stands in for stat 7,
                            // matching how buildGoodsStats seeds stat 7.
                            if (bag.instanceCount > 0) {
                                if (ItemUtil.getValue(itemId, bag.valueColumn) < 100) {
                                    text = new StringBuffer().append(text).append(Screen.texts[118]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 7)).toString();
                                } else {
                                    text = new StringBuffer().append(text).append(Screen.texts[119]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 7)).toString();
                                }
                                if (bag.getStat(bag.cursor + bag.scroll * bag.columns, 6) > 0) {
                                    text = new StringBuffer().append(text).append(Screen.texts[116]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 6)).append(Screen.texts[120]).append(Screen.texts[116]).append(Screen.texts[121]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 5)).toString();
                                }
                            } else {
                                if (ItemUtil.getValue(itemId, bag.valueColumn) < 100) {
                                    text = new StringBuffer().append(text).append(Screen.texts[118]).append(ItemUtil.getValue(itemId, 4)).toString();
                                } else {
                                    text = new StringBuffer().append(text).append(Screen.texts[119]).append(ItemUtil.getValue(itemId, 5)).toString();
                                }
                            }
                            // The bonus and requirement lists from buildStatText close the
                            // description.
                            text = new StringBuffer().append(text).append(this.buildStatText(bag, itemId, false)).toString();
                        }
                    } else {
                        // In tab 3 the list index is cursor + scroll, with no columns factor.
                        text = new StringBuffer().append(ItemUtil.getText(bag.getItem(3, bag.cursor + bag.scroll), 1)).append(this.describeItem(bag.getItem(3, bag.cursor + bag.scroll))).toString();
                    }
                    Screen.drawTextBox(graphics, text, textX, textY, textWidth, textHeight, 0, false);
                }else if (bag.state ==  5 || bag.state ==  2 && bag.selectedItem() != -1) {
                    // Outside page 10, states 2 and 5 show a question dialog. Odd pages outside 8
                    // to 10 ask about selling, page 16 about crafting, and even pages about
                    // buying, with values of 415 or more adding texts[123]. Pages 8 and 9 leave
                    // the text empty.
                    if (this.menuPage != 10) {
                        if (this.menuPage >= 8 && this.menuPage <= 10 || this.menuPage % 2 != 0) {
                            if ((this.menuPage < 8 || this.menuPage > 10) && this.menuPage % 2 != 0) {
                                text = new StringBuffer().append(Screen.texts[110]).append(Screen.texts[198]).append(ItemUtil.getText(itemId, 1)).append(Screen.texts[111]).toString();
                            }
                        } else if (this.menuPage == 16) {
                            text = new StringBuffer().append(Screen.texts[110]).append(Screen.texts[105]).append(ItemUtil.getText(itemId, 1)).append(Screen.texts[111]).toString();
                        } else if (ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) < 415) {
                            text = new StringBuffer().append(Screen.texts[110]).append(Screen.texts[122]).append(ItemUtil.getText(itemId, 1)).append(Screen.texts[111]).toString();
                        } else {
                            text = new StringBuffer().append(Screen.texts[110]).append(Screen.texts[112]).append(ItemUtil.getText(itemId, 1)).append(Screen.texts[111]).append(Screen.texts[123]).toString();
                        }
                        this.paintChoiceDialog(graphics, bag, text);
                    } else if (bag.state == 5) {
                        // Page 10 in state 5 reads the item from list 1 at the option and its
                        // stats from capacity + option. It returns early, so the state 4 box below
                        // is skipped.
                        if (bag.getItem(1, bag.option) == -1) return;
                        // The equipped item's record sits at capacity + option, the same index
                        // setPackGoodsUse writes equipped records to.
                        itemId = bag.getItem(1, bag.option);
                        text = ItemUtil.getText(itemId, 1);
                        text = new StringBuffer().append(text).append(Screen.texts[116]).append(Screen.texts[115]).append(ItemUtil.getValue(itemId,
                                2) * 20 / 100).append(Screen.texts[59]).append(Screen.texts[116]).toString();
                        if (this.menuPage == 16) {
                            text = new StringBuffer().append(text).append(Screen.texts[116]).append(Screen.texts[117]).append(ItemUtil.getValue(itemId, 6)).append(Screen.texts[116]).toString();
                        }
                        if (bag.instanceCount > 0) {
                            if (ItemUtil.getValue(itemId, bag.valueColumn) < 100) {
                                text = new StringBuffer().append(text).append(Screen.texts[118]).append(bag.getStat(bag.option + bag.capacity, 7)).toString();
                            } else {
                                text = new StringBuffer().append(text).append(Screen.texts[119]).append(bag.getStat(bag.option + bag.capacity, 7)).toString();
                            }
                            if (bag.getStat(bag.option + bag.capacity, 6) > 0) {
                                text = new StringBuffer().append(text).append(",").append(bag.getStat(bag.option + bag.capacity, 6)).append(Screen.texts[120]).append(Screen.texts[116]).append(Screen.texts[121]).append(bag.getStat(bag.option + bag.capacity, 5)).toString();
                            }
                        } else {
                            if (ItemUtil.getValue(itemId, bag.valueColumn) < 100) {
                                text = new StringBuffer().append(text).append(Screen.texts[118]).append(ItemUtil.getValue(itemId, 4)).toString();
                            } else {
                                text = new StringBuffer().append(text).append(Screen.texts[119]).append(ItemUtil.getValue(itemId, 5)).toString();
                            }
                        }
                        text = new StringBuffer().
                                append(text).
                                append(this.buildStatText(bag, itemId, true)).
                                toString();
                        Screen.drawTextBox(graphics, text, textX, textY, textWidth, textHeight, 0, false);
                        return;
                    } else {
                        // Page 10's action menu first describes the item and then draws the button
                        // box over the frame's middle.
                        text = ItemUtil.getText(itemId, 1);
                        text = new StringBuffer().append(text).append(Screen.texts[116]).append(Screen.texts[115]).append(ItemUtil.getValue(itemId, 2) * 20 / 100).append(Screen.texts[59]).toString();
                        if (ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) < 200) {
                            if (bag.instanceCount > 0) {
                                if (ItemUtil.getValue(itemId, bag.valueColumn) < 100) {
                                    text = new StringBuffer().append(text).append(Screen.texts[116]).append(Screen.texts[118]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 7)).append(Screen.texts[116]).toString();
                                } else {
                                    text = new StringBuffer().append(text).append(Screen.texts[116]).append(Screen.texts[119]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 7)).append(Screen.texts[116]).toString();
                                }
                                if (bag.getStat(bag.cursor + bag.scroll * bag.columns, 6) > 0) {
                                    text = new StringBuffer().append(text).append(Screen.texts[116]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 6)).append(Screen.texts[120]).append(Screen.texts[116]).append(Screen.texts[121]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 5)).append(Screen.texts[116]).toString();
                                }
                            } else {
                                if (ItemUtil.getValue(itemId, bag.valueColumn) < 100) {
                                    text = new StringBuffer().append(text).append(Screen.texts[116]).append(Screen.texts[118]).append(ItemUtil.getValue(itemId, 4)).append(Screen.texts[116]).toString();
                                } else {
                                    text = new StringBuffer().append(text).append(Screen.texts[116]).append(Screen.texts[119]).append(ItemUtil.getValue(itemId, 5)).append(Screen.texts[116]).toString();
                                }
                            }
                            text = new StringBuffer().append(text).append(this.buildStatText(bag, itemId, false)).toString();
                        }
                        // Values above 200 also append the type description from describeItem.
                        if (ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) > 200) {
                            text = new StringBuffer().append(text).append(this.describeItem(bag.selectedItem())).toString();
                        }

                        Screen.drawTextBox(graphics, text, textX, textY, textWidth, textHeight, 0, false);
                        final int boxX = this.left;
                        boxY = this.offsetY + this.height / 2 - 30;
                        Screen.drawBox(graphics, boxX, boxY, this.width, 60);

                        // button layout depends on the selected item's type
                        if (ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) < 200) {
                            // Below 200 there are two buttons, each a 28-pixel glyph pair centred
                            // in half the width. The pointer image sits 12 pixels left of the
                            // chosen one.
                            Screen.drawSprite(graphics, this.buttonSheet, boxX + (this.width / 2 - 28) / 2, boxY + 23, 13, 13, 45, 2);
                            Screen.drawSprite(graphics, this.buttonSheet, boxX + this.width / 2 + (this.width / 2 - 28) / 2, boxY + 23, 13, 13, 47, 2);
                            if (bag.option == 0) {
                                graphics.drawImage(this.pointerImage, boxX + (this.width / 2 - 28) / 2 - 12, boxY + 21, 0);
                            } else if (bag.option == 1) {
                                graphics.drawImage(this.pointerImage, boxX + this.width / 2 + (this.width / 2 - 28) / 2 - 12, boxY + 21, 0);
                            }
                        } else if (ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) >= 295 && ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) <= 300) {
                            Screen.drawSprite(graphics, this.buttonSheet, boxX + (this.width / 2 - 28) / 2, boxY + 23, 13, 13, 59, 1);
                            Screen.drawSprite(graphics, this.buttonSheet, boxX + (this.width / 2 - 28) / 2 + 13, boxY + 23, 13, 13, 50, 1);
                            Screen.drawSprite(graphics, this.buttonSheet, boxX + this.width / 2 + (this.width / 2 - 28) / 2, boxY + 23, 13, 13, 47, 2);
                            if (bag.option == 0) {
                                graphics.drawImage(this.pointerImage, boxX + (this.width / 2 - 28) / 2 - 12, boxY + 21, 0);
                            } else if (bag.option == 1) {
                                graphics.drawImage(this.pointerImage, boxX + this.width / 2 + (this.width / 2 - 28) / 2 - 12, boxY + 21, 0);
                            }
                        } else if ((ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) > 200 && ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) < 216) || (ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) > 300 && ItemUtil.getValue(bag.selectedItem(), bag.valueColumn) < 324)) {
                            // Three buttons split the width into four equal gaps. With width 175
                            // the gap is (175 - 84) / 4 = 22, so the buttons start at 22, 72 and
                            // 122.
                            final int gap = (this.width - 84) / 4;
                            Screen.drawSprite(graphics, this.buttonSheet, boxX + gap, boxY + 23, 13, 13, 49, 1);
                            Screen.drawSprite(graphics, this.buttonSheet, boxX + gap + 13, boxY + 23, 13, 13, 58, 1);
                            Screen.drawSprite(graphics, this.buttonSheet, boxX + gap * 2 + 28, boxY + 23, 13, 13, 51, 2);
                            Screen.drawSprite(graphics, this.buttonSheet, boxX + gap * 3 + 56, boxY + 23, 13, 13, 47, 2);
                            if (bag.option == 0) {
                                graphics.drawImage(this.pointerImage, boxX + gap - 12, boxY + 21, 0);
                            } else if (bag.option == 1) {
                                graphics.drawImage(this.pointerImage, boxX + gap * 2 + 28 - 12, boxY + 21, 0);
                            } else if (bag.option == 2) {
                                graphics.drawImage(this.pointerImage, boxX + gap * 3 + 56 - 12, boxY + 21, 0);
                            }
                        } else {
                            // Other values get a single centred button.
                            Screen.drawSprite(graphics, this.buttonSheet, boxX + (this.width - 28) / 2, boxY + 23, 13, 13, 47, 2);
                        }
                    }
                } else if (bag.state == 3) {
                    // State 3 outside pages 6 and 16 asks to confirm removing the item.
                    final String string = new StringBuffer().
                            append(Screen.texts[110]).
                            append(Screen.texts[124]).
                            append(ItemUtil.getText(itemId, 1)).
                            append(Screen.texts[111]).
                            toString();
                    this.paintChoiceDialog(graphics, bag, string);
                }

                if (bag.state == 4) {
                    // advance the cursor animation frame
                    if (bag.tab == 3)
                        ++this.cursorFrame;

                    // Wraps on every tab, but advances only in tab 3. Since the index is a byte,
                    // cursorFrames must hold at most 128 entries.
                    if (this.cursorFrame > (this.cursorFrames.length - 1))
                        this.cursorFrame = 0;

                    int boxX = this.left;
                    // The hotkey box is 80 pixels high and centred on the frame's middle, with its
                    // content starting 10 pixels in.
                    boxY = this.offsetY + this.height / 2 - 40;
                    Screen.drawBox(graphics, boxX, boxY, this.width, 80);
                    boxX += 10;
                    itemId = bag.selectedItem();

                    Screen.drawString(graphics, Screen.texts[125],
                                      boxX + 8, boxY + 10, 3, true);
                    Screen.drawString(graphics, Screen.texts[126],
                                      boxX + 8, boxY + 40, 3, true);

                    // Two slots, the second placed hotkeySlotImage width + 10 px to the right. The
                    // cursor frame steps by the same amount, so cursor 0 or 1 picks a slot.
                    graphics.drawImage(this.hotkeySlotImage, boxX + 15 + (Screen.charWidth + 1) * 3, boxY + 40, 0);

                    // Page 10 in tab 3 labels the two slots 7 and 9; every other case labels them
                    // 1 and 3.
                    if (this.menuPage == 10 && bag.tab == 3) {
                        Screen.drawNumber(graphics, boxX + 15 + (Screen.charWidth + 1) * 3 + 7, boxY + 40 + 7, 7, 1, 2);
                    }
                    else Screen.drawNumber(graphics, boxX + 15 + (Screen.charWidth + 1) * 3 + 7, boxY + 40 + 7, 1, 1, 2);

                    graphics.drawImage(this.hotkeySlotImage, boxX + 15 + (Screen.charWidth + 1) * 3 + 10 + this.hotkeySlotImage.getWidth(), boxY + 40, 0);

                    // The bitwise & of two 0-or-1 flags is non-zero only when both are 1, the same
                    // test as the branch above.
                    if (((this.menuPage == 10 ? 1 : 0) & (bag.tab == 3 ? 1 : 0)) != 0) {
                        Screen.drawNumber(graphics, boxX + 15 + (Screen.charWidth + 1) * 3 + 10 + this.hotkeySlotImage.getWidth() + 7, boxY + 40 + 7, 9, 1, 2);
                    }
                    else Screen.drawNumber(graphics, boxX + 15 + (Screen.charWidth + 1) * 3 + 10 + this.hotkeySlotImage.getWidth() + 7, boxY + 40 + 7, 3, 1, 2);

                    // The cursor moves one slot width plus 10 pixels per option, so options 0 and
                    // 1 land on the two slots.
                    Screen.drawSprite(graphics, this.cursorImage, boxX + 15 + (Screen.charWidth + 1) * 3 + bag.option * (this.hotkeySlotImage.getWidth() + 10) + 1, boxY + 40 + 1, 20, 20, this.cursorFrames[this.cursorFrame], 1);
                }
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("paintShopText:").append(e.toString()).toString());
        }
    }

    public final String buildStatText(GoodsBag bag, int itemId, boolean fromSlot) {
        // Builds two comma-terminated lists from the same five labels, texts[127] to [131]:
        // bonuses first, then requirements after the heading texts[132].
        String statText = "";
        String suffixText = "";

        // With instances, stats 0–4 come from a slot: the grid slot (cursor + scroll * columns)
        // when fromSlot is false, or capacity + option when it is true. Without instances, they
        // come from item properties 13–17.
        if (bag.instanceCount > 0) {
            if (!fromSlot) {
                if (bag.getStat(bag.cursor + bag.scroll * bag.columns, 0) != 0)
                    statText = new StringBuffer().append(statText).append(Screen.texts[127]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 0)).append(",").toString();
                if (bag.getStat(bag.cursor + bag.scroll * bag.columns, 1) != 0)
                    statText = new StringBuffer().append(statText).append(Screen.texts[128]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 1)).append(",").toString();
                if (bag.getStat(bag.cursor + bag.scroll * bag.columns, 2) != 0)
                    statText = new StringBuffer().append(statText).append(Screen.texts[129]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 2)).append(",").toString();
                if (bag.getStat(bag.cursor + bag.scroll * bag.columns, 3) != 0)
                    statText = new StringBuffer().append(statText).append(Screen.texts[130]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 3)).append(",").toString();
                if (bag.getStat(bag.cursor + bag.scroll * bag.columns, 4) != 0)
                    statText = new StringBuffer().append(statText).append(Screen.texts[131]).append(bag.getStat(bag.cursor + bag.scroll * bag.columns, 4)).append(",").toString();
            } else {
                if (bag.getStat(bag.capacity + bag.option, 0) != 0)
                    statText = new StringBuffer().append(statText).append(Screen.texts[127]).append(bag.getStat(bag.capacity + bag.option, 0)).append(",").toString();
                if (bag.getStat(bag.capacity + bag.option, 1) != 0)
                    statText = new StringBuffer().append(statText).append(Screen.texts[128]).append(bag.getStat(bag.capacity + bag.option, 1)).append(",").toString();
                if (bag.getStat(bag.capacity + bag.option, 2) != 0)
                    statText = new StringBuffer().append(statText).append(Screen.texts[129]).append(bag.getStat(bag.capacity + bag.option, 2)).append(",").toString();
                if (bag.getStat(bag.capacity + bag.option, 3) != 0)
                    statText = new StringBuffer().append(statText).append(Screen.texts[130]).append(bag.getStat(bag.capacity + bag.option, 3)).append(",").toString();
                if (bag.getStat(bag.capacity + bag.option, 4) != 0)
                    statText = new StringBuffer().append(statText).append(Screen.texts[131]).append(bag.getStat(bag.capacity + bag.option, 4)).append(",").toString();
            }

        } else {
            if (ItemUtil.getValue(itemId, 13) != 0)
                statText = new StringBuffer().append(statText).append(Screen.texts[127]).append(ItemUtil.getValue(itemId, 13)).append(",").toString();
            if (ItemUtil.getValue(itemId, 14) != 0)
                statText = new StringBuffer().append(statText).append(Screen.texts[128]).append(ItemUtil.getValue(itemId, 14)).append(",").toString();
            if (ItemUtil.getValue(itemId, 15) != 0)
                statText = new StringBuffer().append(statText).append(Screen.texts[129]).append(ItemUtil.getValue(itemId, 15)).append(",").toString();
            if (ItemUtil.getValue(itemId, 16) != 0)
                statText = new StringBuffer().append(statText).append(Screen.texts[130]).append(ItemUtil.getValue(itemId, 16)).append(",").toString();
            if (ItemUtil.getValue(itemId, 17) != 0)
                statText = new StringBuffer().append(statText).append(Screen.texts[131]).append(ItemUtil.getValue(itemId, 17)).append(",").toString();
        }

        // Requirements always come from item attributes 8 to 12, the columns checkEquipStats
        // compares with the player's totals. For example, attribute 8 = 0 and 9 = 12 add only
        // texts[128], then 12 and a comma.
        if(ItemUtil.getValue(itemId, 8) !=0)
            suffixText = new StringBuffer().append(suffixText).append(Screen.texts[127]).append(ItemUtil.getValue(itemId,8)).append(",").toString();
        if (ItemUtil.getValue(itemId, 9) != 0)
            suffixText = new StringBuffer().append(suffixText).append(Screen.texts[128]).append(ItemUtil.getValue(itemId, 9)).append(",").toString();
        if (ItemUtil.getValue(itemId, 10) != 0)
            suffixText = new StringBuffer().append(suffixText).append(Screen.texts[129]).append(ItemUtil.getValue(itemId, 10)).append(",").toString();
        if (ItemUtil.getValue(itemId, 11) != 0)
            suffixText = new StringBuffer().append(suffixText).append(Screen.texts[130]).append(ItemUtil.getValue(itemId, 11)).append(",").toString();
        if (ItemUtil.getValue(itemId, 12) != 0)
            suffixText = new StringBuffer().append(suffixText).append(Screen.texts[131]).append(ItemUtil.getValue(itemId, 12)).append(",").toString();
        // The requirement heading appears only when at least one requirement is non-zero.
        if(!suffixText.equals("")){
            statText = new StringBuffer().append(statText).append(Screen.texts[132]).toString();
            statText = new StringBuffer().append(statText).append(suffixText).toString();
        }
        return statText;
    }


    public final String describeItem(int itemId) {
        // Starts from the separator texts[116]. The first chain appends a category line. The
        // second chain either replaces the whole result, for types 201 to 215, or appends to it.
        String desc = Screen.texts[116];
        short type;
        if((type = ItemUtil.getValue(itemId, 0)) > 300 && type < 400)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[133]).toString();
        else
        if(type > 400 && type < 420)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[134]).toString();
        else
        if(type >= 216 && type <= 294)
            desc = "";
        else
        if(type > 294 && type < 301)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[135]).toString();
        // Types 201 to 215 have fixed descriptions that replace the category text; 205, 206 and
        // 207 share texts[140].
        if(type == 201)
            desc = Screen.texts[136];
        else
        if(type == 202)
            desc = Screen.texts[137];
        else
        if(type == 203)
            desc = Screen.texts[138];
        else
        if(type == 204)
            desc = Screen.texts[139];
        else
        if(type == 205)
            desc = Screen.texts[140];
        else
        if(type == 206)
            desc = Screen.texts[140];
        else
        if(type == 207)
            desc = Screen.texts[140];
        else
        if(type == 208)
            desc = Screen.texts[141];
        else
        if(type == 209)
            desc = Screen.texts[142];
        else
        if(type == 210)
            desc = Screen.texts[143];
        else
        if(type == 211)
            desc = Screen.texts[144];
        else
        if(type == 212)
            desc = Screen.texts[145];
        else
        if(type == 213)
            desc = Screen.texts[146];
        else
        if(type == 214)
            desc = Screen.texts[147];
        else
        if(type == 215)
            desc = Screen.texts[148];
        else
        if(type >= 420 && type < 500 || type > 294 && type < 301)
        {
            if(menuPage == 10 && type > 294 && type < 301)
            {
                // The cursor cell index is cursor + scroll * columns. For example, column 2
                // of row 1 in a 3-column grid is cell 5.
                if(heroBag.getStat(heroBag.cursor + heroBag.scroll * heroBag.columns, 0) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[127]).append(heroBag.getStat(heroBag.cursor + heroBag.scroll * heroBag.columns, 0)).append(",").toString();
                if(heroBag.getStat(heroBag.cursor + heroBag.scroll * heroBag.columns, 1) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[128]).append(heroBag.getStat(heroBag.cursor + heroBag.scroll * heroBag.columns, 1)).append(",").toString();
                if(heroBag.getStat(heroBag.cursor + heroBag.scroll * heroBag.columns, 2) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[129]).append(heroBag.getStat(heroBag.cursor + heroBag.scroll * heroBag.columns, 2)).append(",").toString();
                if(heroBag.getStat(heroBag.cursor + heroBag.scroll * heroBag.columns, 3) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[130]).append(heroBag.getStat(heroBag.cursor + heroBag.scroll * heroBag.columns, 3)).append(",").toString();
                if(heroBag.getStat(heroBag.cursor + heroBag.scroll * heroBag.columns, 4) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[131]).append(heroBag.getStat(heroBag.cursor + heroBag.scroll * heroBag.columns, 4)).append(",").toString();
            } else
            {
                // Otherwise the item's own attributes 13 to 17 are listed, as buildStatText does
                // without instances.
                if(ItemUtil.getValue(itemId, 13) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[127]).append(ItemUtil.getValue(itemId, 13)).append(",").toString();
                if(ItemUtil.getValue(itemId, 14) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[128]).append(ItemUtil.getValue(itemId, 14)).append(",").toString();
                if(ItemUtil.getValue(itemId, 15) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[129]).append(ItemUtil.getValue(itemId, 15)).append(",").toString();
                if(ItemUtil.getValue(itemId, 16) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[130]).append(ItemUtil.getValue(itemId, 16)).append(",").toString();
                if(ItemUtil.getValue(itemId, 17) != 0)
                    desc = (new StringBuffer()).append(desc).append(Screen.texts[131]).append(ItemUtil.getValue(itemId, 17)).append(",").toString();
            }
        } else
        if(type == 301)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[149]).toString();
        else
        if(type == 302)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[150]).toString();
        else
        if(type == 303)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[151]).toString();
        else
        if(type == 304)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[152]).toString();
        else
        if(type == 305)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[153]).toString();
        else
        if(type == 306)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[154]).toString();
        else
        if(type == 307)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[155]).toString();
        else
        if(type == 308)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[156]).toString();
        else
        if(type == 309)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[157]).toString();
        else
        if(type == 310)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[158]).toString();
        else
        if(type == 311)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[159]).toString();
        else
        if(type == 312)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[160]).toString();
        else
        if(type == 313)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[161]).toString();
        else
        if(type == 314)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[162]).toString();
        else
        if(type == 315)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[163]).toString();
        else
        if(type == 316)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[164]).toString();
        else
        if(type == 317)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[165]).toString();
        else
        if(type == 318)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[166]).toString();
        else
        if(type == 319)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[167]).toString();
        else
        if(type == 320)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[168]).toString();
        else
        if(type == 322)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[169]).toString();
        else
        if(type == 501)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[170]).toString();
        else
        if(type == 502)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[171]).toString();
        else
        if(type == 503)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[172]).toString();
        else
        if(type == 504)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[173]).toString();
        else
        if(type == 505)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[174]).toString();
        else
        if(type == 506)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[175]).toString();
        else
        if(type == 507)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[176]).toString();
        else
        if(type == 508)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[177]).toString();
        else
        if(type == 509)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[178]).toString();
        else
        if(type == 510)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[179]).toString();
        // Types 501 and up also list attribute 7, the column handleAction compares with the
        // player's level for skills, and attribute 2.
        if(type >= 501)
            desc = (new StringBuffer()).append(desc).append(Screen.texts[116]).append(Screen.texts[180]).append(ItemUtil.getValue(itemId, 7)).append(Screen.texts[116]).append(Screen.texts[181]).append(ItemUtil.getValue(itemId, 2)).toString();
        return desc;
    }

    /**
     * menu / 2 chooses the pair of grids, and the left one is always style 0 while heroBag is
     * style 2.
     */
    public final void setMenuPage(byte menu) {
        menuPage = menu;
        // Centres the 175 by 240 frame on the screen; every bag position below is relative to it.
        offsetY = (short)((Screen.height - height) / 2);
        left = (short)((Screen.width - width) / 2);
        // two panels side by side, centred in the frame
        short leftX = (short)((width - boxWidth * 2) / 2);
        // With boxWidth 71 the pair spans 142 pixels, so leftX = (175 - 142) / 2 = 16 and rightX =
        // 87. Each grid is 6 pixels smaller than its box, 65 by 85.
        short rightX = (short)(leftX + boxWidth);
        byte gridWidth = (byte)(boxWidth - 6);
        byte gridHeight = (byte)(boxHeight - 6);
        // menu / 2 picks the stock paired with heroBag. Each branch places the stock on the left
        // with style 0 and heroBag on the right with style 2.
        if(menu / 2 == 0)
        {
            initGrid(goodsGrid, (short)(left + leftX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)0);
            initGrid(heroBag, (short)(left + rightX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)2);
            if(menu % 2 == 1)
                heroBag.state = 0;
            else
                goodsGrid.state = 0;
        } else
        if(menu / 2 == 1)
        {
            initGrid(djPanel, (short)(left + leftX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)0);
            initGrid(heroBag, (short)(left + rightX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)2);
            if(menu % 2 == 1)
                heroBag.state = 0;
            else
                djPanel.state = 0;
        } else
        if(menu / 2 == 2)
        {
            initGrid(scPanel, (short)(left + leftX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)0);
            initGrid(heroBag, (short)(left + rightX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)2);
            if(menu % 2 == 0)
                scPanel.state = 0;
            else
                heroBag.state = 0;
        } else
        if(menu / 2 == 3)
        {
            initGrid(llPanel, (short)(left + leftX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)0);
            initGrid(heroBag, (short)(left + rightX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)2);
            // List pages make the stock a single column of 96 / (27 + 2) = 3 visible rows with one
            // row per entry, and start it in the list state so keys move the cursor at once.
            llPanel.columns = 1;
            llPanel.visibleRows = (byte)(96 / (listRowHeight + cellGap));
            llPanel.totalRows = llPanel.capacity;
            llPanel.state = 1;
        } else
        if(menu / 2 == 4)
        {
            initGrid(warehouse, (short)(left + leftX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)0);
            initGrid(heroBag, (short)(left + rightX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)2);
            if(menu % 2 == 0)
                warehouse.state = 0;
            else
                heroBag.state = 0;
        } else
        if(menu / 2 == 6)
        {
            initGrid(equipGrid, (short)(left + leftX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)0);
            initGrid(heroBag, (short)(left + rightX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)2);
            if(menu % 2 == 1)
                heroBag.state = 0;
            else
                equipGrid.state = 0;
        } else
        if(menu / 2 == 7)
        {
            initGrid(hsPanel, (short)(left + leftX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)0);
            initGrid(heroBag, (short)(left + rightX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)2);
            if(menu % 2 == 1)
                heroBag.state = 0;
            else
                hsPanel.state = 0;
        } else
        if(menu / 2 == 8)
        {
            // Pages 16 and 17 lay out only hcPanel; heroBag is not placed.
            initGrid(hcPanel, (short)(left + leftX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)0);
            hcPanel.columns = 1;
            hcPanel.visibleRows = (byte)(96 / (listRowHeight + cellGap));
            hcPanel.totalRows = hcPanel.capacity;
            hcPanel.state = 1;
        } else
        {
            // Pages 10, 11 and 18 upward show heroBag alone, at the right-hand position with
            // style 0.
            initGrid(heroBag, (short)(left + rightX), (short)(offsetY + 58), gridWidth, gridHeight, (byte)0);
        }
        // Opening a page puts the player back into Config.defaultState if it is in any other
        // state.
        if(Game.player.getState() != Config.defaultState)
        {
            Game.player.setState(0, Game.player.stateIndex(Config.defaultState), 0);
        }
        // Both values are cleared to -1 on every page change. useFoodItem clears cachedCursor the
        // same way after the stock changes.
        cachedCursor = -1;
        craftedItem = -1;
    }

    /**
     * Places a grid and resets its scroll, cursor and mode. cellWidth, cellHeight and cellGap
     * must already be set.
     */
    public final void initGrid(GoodsBag bag, short x, short y, short w, short h, byte style) {
        bag.y = y;
        bag.x = x;
        bag.width = w;
        bag.height = h;
        bag.option = 0;
        // The style becomes the tab, and paintShopData draws layer bag.tab, so the style chooses
        // which layer this grid shows.
        bag.tab = style;
        bag.state = 0;
        bag.cursor = 0;
        // columns = w / (cellWidth + cellGap). For example, w 84 with a cell of 20 and a gap of 4
        // gives 3. A w smaller than one cell gives 0, and the division below then throws.
        bag.columns = (byte)(bag.width / (cellWidth + cellGap));
        // With the sizes setMenuPage passes, 65 / 20 = 3 columns and 85 / 20 = 4 visible rows.
        bag.visibleRows = (byte)(bag.height / (cellHeight + cellGap));
        // totalRows rounds up: capacity 40 with 3 columns gives 13 full rows plus one for the
        // leftover cell, 14.
        bag.totalRows = (byte)(bag.capacity / bag.columns);
        if(bag.capacity % bag.columns != 0)
        {
            bag.totalRows = (byte)(bag.totalRows + 1);
        }
        bag.scroll = 0;
    }

    public final void resolveGridItems(GoodsBag bag) {
        // A raw 0 in the loaded data becomes -1, the empty value the other methods check. Any
        // other value is looked up as a key in the bag's table, and findIndex's item index
        // replaces it.
        for(int i = 0; i < bag.layers; i++)
        {
            for(int j = 0; j < bag.capacity; j++)
                if(bag.getItem(i, j) != 0)
                    bag.setItem(i, j, ItemUtil.findIndex(bag.table, bag.getItem(i, j), 0), (short)0, null);
                else
                    bag.setItem(i, j, (short)-1, (short)0, null);

        }

    }

    public final byte checkEquipStats(GoodsBag bag, byte exceptSlot) {
        try
        {
            // Sums each stat over all entries except exceptSlot + 1, the entry setHeroSlot fills
            // for that equipment slot, so the item being replaced does not count toward its
            // successor's requirements. exceptSlot 2 skips entry 3.
            short strength = 0;
            short agility = 0;
            short vitality = 0;
            short intellect = 0;
            short spirit = 0;
            // Requirements are attributes 8 to 12 of the selected item.
            short needStrength = ItemUtil.getValue(bag.selectedItem(), 8);
            short needAgility = ItemUtil.getValue(bag.selectedItem(), 9);
            short needVitality = ItemUtil.getValue(bag.selectedItem(), 10);
            short needIntellect = ItemUtil.getValue(bag.selectedItem(), 11);
            short needSpirit = ItemUtil.getValue(bag.selectedItem(), 12);
            for(int i = 0; i < Game.player.strength.length; i++)
                if(i - 1 != exceptSlot)
                {
                    strength += Game.player.strength[i];
                    System.out.println((new StringBuffer()).append("i=").append(i).append(",LiLiang=").append(Game.player.strength[i]).toString());
                    agility += Game.player.agility[i];
                    System.out.println((new StringBuffer()).append("i=").append(i).append(",MinJie=").append(Game.player.agility[i]).toString());
                    vitality += Game.player.vitality[i];
                    System.out.println((new StringBuffer()).append("i=").append(i).append(",TiLi=").append(Game.player.vitality[i]).toString());
                    intellect += Game.player.intellect[i];
                    System.out.println((new StringBuffer()).append("i=").append(i).append(",ZhiLi=").append(Game.player.intellect[i]).toString());
                    spirit += Game.player.spirit[i];
                    System.out.println((new StringBuffer()).append("i=").append(i).append(",JIngShen=").append(Game.player.spirit[i]).toString());
                }

            System.out.println((new StringBuffer()).append("li=").append(needStrength).append(",bodyli=").append(strength).append(",min=").append(needAgility).append(",bodyMin=").append(agility).append(",ti=").append(needVitality).append(",bodyTi=").append(vitality).append(",zhi=").append(needIntellect).append(",bodyZhi=").append(intellect).append(",jing=").append(needSpirit).append(",bodyJing=").append(spirit).toString());
            // An unmet requirement returns 4 without equipping. Otherwise the selected item's
            // stats are written into the slot's entry, derived stats are recomputed and -1 is
            // returned.
            if(needStrength > strength || needAgility > agility || needVitality > vitality || needIntellect > intellect || needSpirit > spirit)
                return 4;
            setHeroSlot(bag, exceptSlot, false);
            Game.player.updateStats();
        }
        catch(Exception e)
        {
            // An exception also ends in -1, which setPackGoodsUse treats as permission to equip.
            System.out.println((new StringBuffer()).append("IsSetGoodsOK:").append(e.toString()).toString());
        }
        return -1;
    }

    public final void setHeroSlot(GoodsBag bag, int slot, boolean off) {
        try
        {
            // Stat arrays keep base values in entry 0 and each slot in entry slot + 1. Slots 0 to
            // 4 hold equipment and slot 5, entry 6, the active food. Clearing zeroes that entry,
            // and clearing slot 5 also resets foodSlot. The clear path never reads bag, so null is
            // accepted there.
            if(off)
            {
                Game.player.strength[slot + 1] = 0;
                Game.player.agility[slot + 1] = 0;
                Game.player.vitality[slot + 1] = 0;
                Game.player.intellect[slot + 1] = 0;
                Game.player.spirit[slot + 1] = 0;
                if(slot == 5)
                {
                    Game.player.foodSlot = -1;
                }
            } else
            if(slot > 4)
            {
                // The food slot takes fixed bonuses from attributes 13 to 17, while equipment
                // slots copy stats 0 to 4 of the cell's record, which can differ between copies of
                // one item.
                Game.player.strength[slot + 1] = ItemUtil.getValue(bag.selectedItem(), 13);
                Game.player.agility[slot + 1] = ItemUtil.getValue(bag.selectedItem(), 14);
                Game.player.vitality[slot + 1] = ItemUtil.getValue(bag.selectedItem(), 15);
                Game.player.intellect[slot + 1] = ItemUtil.getValue(bag.selectedItem(), 16);
                Game.player.spirit[slot + 1] = ItemUtil.getValue(bag.selectedItem(), 17);
            } else
            {
                Game.player.strength[slot + 1] = bag.getStat(bag.cursor + bag.scroll * bag.columns, 0);
                Game.player.agility[slot + 1] = bag.getStat(bag.cursor + bag.scroll * bag.columns, 1);
                Game.player.vitality[slot + 1] = bag.getStat(bag.cursor + bag.scroll * bag.columns, 2);
                Game.player.intellect[slot + 1] = bag.getStat(bag.cursor + bag.scroll * bag.columns, 3);
                Game.player.spirit[slot + 1] = bag.getStat(bag.cursor + bag.scroll * bag.columns, 4);
            }
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append("SetHeroDot:").append(e.toString()).toString());
        }
    }

    public final byte useFoodItem(GoodsBag bag, int slot, boolean use, byte crafting) {
        try
        {
            // n first indexes the ingredient check and later counts fully met requirements.
            int n = 0;
            // A pack slot that can take the crafted product is looked for first.
            int resultSlot = findSlot(heroBag, 2, bag.selectedItem(), 1);
            if(crafting == 1 && resultSlot == -1)
                return -1;
            // Only one food can be active: while foodSlot holds one, eating another returns 6.
            if(crafting == 0 && Game.player.foodSlot != -1 && use)
            {
                return 6;
            }
            if(use == false)
            {
                setHeroSlot(bag, 5, true);
                return -1;
            }
            // every required material must be in stock
            while(n < ingredientCount) 
            {
                // The check reads the recipe cache built by paintShopData: odd itemIds entries are
                // the amounts needed and itemCounts what is held, so needing 3 while holding 2
                // returns 5.
                if(itemIds[n * 2 + 1] > itemCounts[n])
                    return 5;
                n++;
            }
            if(use)
            {
                int i;
                // On page 6 the food's bonuses go into slot 5, and foodSlot remembers which item
                // is active.
                if(menuPage == 6)
                {
                    setHeroSlot(bag, 5, false);
                    Game.player.foodSlot = (short)slot;
                    Game.player.updateStats();
                }
                if(crafting == 1)
                {
                    // Recipe attribute 0 minus 800 is the key of the product. The product gets
                    // randomized stats from buildGoodsStats.
                    short crafted = ItemUtil.findIndex(0, (short)(ItemUtil.getValue(bag.selectedItem(), 0) - 800), 0);
                    heroBag.setItem(2, resultSlot, crafted, (short)resultSlot, buildGoodsStats(crafted, true));
                    Game.popup.showMessage((byte)50, (new StringBuffer()).append("\u5408\u6210").append(ItemUtil.getText(crafted, 1)).toString(), "", "");
                }
                // take the required materials out of the grid
                n = 0;
                // The needed amounts are copied so they can be counted down while stacks are
                // taken.
                byte needed[] = new byte[ingredientCount];
                for(i = 0; i < ingredientCount; i++)
                    needed[i] = (byte)itemIds[i * 2 + 1];

                for(i = 0; i < heroBag.capacity; i++)
                {
                    for(int j = 0; j < ingredientCount; j++)
                    {
                        System.out.println((new StringBuffer()).append("need=").append(itemIds[j * 2]).append(",value=").append(heroBag.getItem(2, i)).toString());
                        if(heroBag.getItem(2, i) == -1 || needed[j] <= 0 || itemIds[j * 2] != heroBag.getItem(2, i))
                            continue;
                        // A stack no larger than the remaining need is removed whole and its size
                        // subtracted; a larger stack loses just the remainder. Needing 5 from
                        // stacks of 3 and 4 removes the 3 and leaves 2 of the 4.
                        if(needed[j] >= heroBag.getStat(i, 0))
                        {
                            // The argument heroBag.getItem(2, i) is read before remove() or
                            // setStat() runs, so the id and amount passed on always describe the
                            // stack as it was.
                            updateMissionProgress(heroBag, heroBag.getItem(2, i), heroBag.getStat(i, 0), false);
                            if(needed[j] == heroBag.getStat(i, 0))
                                n++;
                            needed[j] -= heroBag.getStat(i, 0);
                            heroBag.removeItem(2, i);
                            continue;
                        }
                        updateMissionProgress(heroBag, heroBag.getItem(2, i), needed[j], false);
                        heroBag.setStat(i, 0, (byte)(heroBag.getStat(i, 0) - needed[j]));
                        needed[j] = 0;
                        n++;
                    }

                    // n counts requirements that are fully met. Once all ingredientCount of them are
                    // met, the remaining slots are not scanned.
                    if(n == ingredientCount)
                        break;
                }

                // recount the materials still held
                for(i = 0; i < ingredientCount; i++)
                    itemCounts[i] = 0;

                for(i = 0; i < heroBag.capacity; i++)
                {
                    for(int j = 0; j < ingredientCount; j++)
                    {
                        if(heroBag.getItem(2, i) == -1)
                            continue;
                        if(itemIds[j * 2] == heroBag.getItem(2, i))
                        {
                            itemCounts[j] += heroBag.getStat(i, 0);
                            break;
                        }
                    }

                }

                cachedCursor = -1;
                return -1;
            }
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append("IsFoodOK:").append(e.toString()).toString());
        }
        // An exception is printed and reported as 5, the same code as missing ingredients.
        return 5;
    }

	public final byte useGoods(GoodsBag aBag,short aGoodsType,int itemId,int cell)
	{
		System.out.println("aGoodsType="+aGoodsType+",itemId="+itemId);
		// Types below 203 restore health and 203 to 204 restore mana. A full bar returns 8 or 9
		// without using the item. The gain is capped at the maximum, so 80 of 100 plus 50 becomes
		// 100.
		if(aGoodsType<203)
		{
			if(Game.player.hp==Game.player.maxHp) return 8;
			if(aGoodsType==201)
			{
				Game.player.hp+=50;
			}else
			{
				Game.player.hp+=250;
			}
			if(Game.player.hp>Game.player.maxHp)
			Game.player.hp=Game.player.maxHp;
			Game.effects.spawn(Game.player.getX(0)-2,Game.player.getY(0)+15,(short)152,(byte)0,(byte)0,false,"",(byte)0,(byte)0);
		}else if(aGoodsType<205)
		{
			if(Game.player.mp==Game.player.maxMp) return 9;
			if(aGoodsType==203)
			{
				Game.player.mp+=100;
			}else
			{
				Game.player.mp+=250;
			}
			if(Game.player.mp>Game.player.maxMp)
			Game.player.mp=Game.player.maxMp;
			Game.effects.spawn(Game.player.getX(0)-2,Game.player.getY(0)+15,(short)152,(byte)0,(byte)0,false,"",(byte)0,(byte)0);

		}else
		{
			// Types 205 to 207 need targetMode to be non-zero. They store the cell in pendingSlot
			// and return -1 before the stack is reduced below.
			if(aGoodsType<208)
			{
				if(Game.player.targetMode==0) return 10;
				Game.player.pendingSlot=(short)cell;
				return -1;
			}else if(aGoodsType==208)
			{
				// Type 208 costs 5 mana, returning 12 when short. It clears the food slot on maps
				// whose code starts with a, then sets mapCode to 1, warpIndex to -1 and
				// warpPending.
				if(Game.player.mp<5) return 12;
				Game.player.mp-=5;

				if(Screen.mapCode.substring(0,1).equals("a"))
				{
					setHeroSlot(null,5,true);
				}
				Screen.mapCode="1";
				Game.player.warpIndex=-1;
				Game.player.warpPending=true;
			}else if(aGoodsType==209)
			{
				// Type 209 adds 20 energy, capped at maxEnergy; full energy returns 17.
				if(Game.player.energy==Game.player.maxEnergy) return 17;
				Game.player.energy+=20;
				if(Game.player.energy>Game.player.maxEnergy)	Game.player.energy=Game.player.maxEnergy;
				Game.effects.spawn(Game.player.getX(0)-2,Game.player.getY(0)+15,(short)152,(byte)0,(byte)0,false,"",(byte)0,(byte)0);

			}else if(aGoodsType==210)
			{
				// Types 210 to 214 raise one base stat by one; 213 and 214 also recompute derived
				// stats at once.
				Game.player.strength[0]++;
			}else if(aGoodsType==211)
			{
				Game.player.agility[0]++;
			}else if(aGoodsType==212)
			{
				Game.player.spirit[0]++;
			}else if(aGoodsType==213)
			{
				Game.player.vitality[0]++;
				Game.player.updateStats();
			}else if(aGoodsType==214)
			{
				Game.player.intellect[0]++;
				Game.player.updateStats();
			}else if(aGoodsType==215)
			{
				// Type 215 hands back base points above fixed starting values, resets the five
				// base stats and recomputes.
				Game.player.freePoints+=(Game.player.strength[0]-7);
				Game.player.freePoints+=(Game.player.agility[0]-4);
				Game.player.freePoints+=(Game.player.spirit[0]-10);
				Game.player.freePoints+=(Game.player.vitality[0]-5);
				Game.player.freePoints+=(Game.player.intellect[0]-4);
				Game.player.strength[0]=7;
				Game.player.agility[0]=4;
				Game.player.vitality[0]=10;
				Game.player.intellect[0]=5;
				Game.player.spirit[0]=4;
				Game.player.updateStats();
			}else if(aGoodsType>300&&aGoodsType<324)
			{
				// these items are only usable on the map codes they are bound to
				if(Screen.mapCode.substring(0,1).equals("a")
						&&(aGoodsType!=318||Screen.mapCode.equals("ap1617"))
						&&(aGoodsType!=319||Screen.mapCode.equals("ap2619")||Screen.mapCode.equals("as1519"))
						&&(aGoodsType!=320||Screen.mapCode.equals("ar1519"))
						&&(aGoodsType!=322||Screen.mapCode.equals("ap3519"))
						&&(aGoodsType==318||ItemUtil.getValue(itemId,4)!=0||!Screen.mapCode.equals("ap1617"))
						&&(aGoodsType==319||ItemUtil.getValue(itemId,4)!=1||!Screen.mapCode.equals("ap2619"))
						&&(aGoodsType==320||ItemUtil.getValue(itemId,4)!=2||!Screen.mapCode.equals("ar1519"))
						&&(aGoodsType==322||ItemUtil.getValue(itemId,4)!=3||!Screen.mapCode.equals("ap3519"))
						&&(aGoodsType==319||ItemUtil.getValue(itemId,4)!=4||!Screen.mapCode.equals("as1519"))
						&&(ItemUtil.getValue(itemId,4)!=5||!Screen.mapCode.equals("ap4619"))
						&&(!Screen.mapCode.substring(0,3).equals("ap1")||ItemUtil.getValue(itemId,4)==0)
						&&(!Screen.mapCode.substring(0,3).equals("ap2")||ItemUtil.getValue(itemId,4)==1)
						&&(!Screen.mapCode.substring(0,3).equals("ar1")||ItemUtil.getValue(itemId,4)==2)
						&&(!Screen.mapCode.substring(0,3).equals("ap3")||ItemUtil.getValue(itemId,4)==3)
						&&(!Screen.mapCode.substring(0,3).equals("as1")||ItemUtil.getValue(itemId,4)==4)
						&&(!Screen.mapCode.substring(0,3).equals("ap4")||ItemUtil.getValue(itemId,4)==5)
						&&!Screen.mapCode.substring(0,3).equals("ap5")
						&&!Screen.mapCode.substring(0,3).equals("ap6")
						&&!Screen.mapCode.substring(0,3).equals("ar2")
						&&!Screen.mapCode.substring(0,3).equals("as2")
						) 
				{
					// A usable 301 to 323 item also records its cell and returns -1 without being
					// consumed here. One not allowed on the current map returns 10.
					Game.player.pendingSlot=(short)cell;
					return -1;
				}
				return 10;
			}
		}
		// Other uses take one from the stack count in record byte 0, or empty the pack cell when
		// it held the last one.
		if(aBag.getStat(cell,0)>1)
		aBag.setStat(cell,0,(byte)(aBag.getStat(cell,0)-1));
		else
		aBag.removeItem(2,cell);
		return -1;
	}
	public final void paintChoiceDialog(Graphics g,GoodsBag aBag,String text)
	{

		// The 80-pixel box is centred on offsetY+height/2. option 0 highlights the coin
		// icon, any other value highlights the gold icon.
		Screen.drawBox(g, left,offsetY+height/2-40,width,80);
		Screen.drawTextBox(g,text,
				left+10,
				offsetY+height/2-40+10,
				width-20,
				70,0,true);
		if(aBag.option==0)
		{
			Screen.drawSprite(g,Game.ui.coinIcon,left+22,offsetY+height/2-40+80-18-14,18,18,0,1);
			Screen.drawSprite(g,Game.ui.goldIcon,left+72,offsetY+height/2-40+80-18-12,16,15,1,1);
		}else
		{
			Screen.drawSprite(g,Game.ui.goldIcon,left+22,offsetY+height/2-40+80-18-12,16,15,0,1);
			Screen.drawSprite(g,Game.ui.coinIcon,left+72,offsetY+height/2-40+80-18-14,18,18,1,1);
		}
	}
	public final int findSlot(GoodsBag aBag,int layer,int itemId,int count)
	{
		try{
			short goodsType=ItemUtil.getValue(itemId,0);

			int firstEmpty=-1;
			// A slot holding the same stackable item (types 201 to 294 or above 300) that can take
			// count more without passing maxStack is returned at once, even when an empty slot
			// comes earlier. Otherwise the first empty slot is returned, or -1 when there is none
			// or an exception was caught.
			for (int i=0;i<aBag.capacity;i++)
			{
				if(firstEmpty==-1&&aBag.getItem(layer,i)==-1)
				firstEmpty=i;
				else 
				if(((goodsType>200&&goodsType<295)||goodsType>300)
						&&aBag.getItem(layer,i)==itemId
						&&aBag.getStat(i,0)+count<=this.maxStack)
				return i;
			}
			return firstEmpty;
		}catch(Exception e) {System.out.println("IsFull:"+e.toString());}
		return -1;
	}
	public final void setPackGoodsUse(GoodsBag aBag,GoodsBag targetBag,byte aType)
	{
		try{
			int slot=0;
			// aType 0 equips the selected pack item into layer 1 of targetBag. Any other aType
			// moves the equipped item at option back into the pack cell under the cursor.
			if(aType==0)
			{
				short goodsType;
				// The goods type picks the equipment slot: below 100 gives 1, 100 to 119 gives 0,
				// then 2, 3 and 4 in steps of 20. From 180 upwards, slot keeps 0.
				if((goodsType=ItemUtil.getValue(aBag.selectedItem(),0))<100)
				{
					slot=1;
				}else if(goodsType<120)
				{
					slot=0;
				}else if(goodsType<140)
				{
					slot=2;
				}else if(goodsType<160)
				{
					slot=3;
				}else if(goodsType<180)
				{
					slot=4;
				}

				// Equipping goes ahead only when checkEquipStats returns -1, which it does after
				// writing the selected item's stats into the slot entry.
				Game.popup.result= checkEquipStats(aBag,(byte)slot);
				
				if(Game.popup.result==-1)
				{
					// Cell index is cursor+scroll*columns, e.g. cursor 2 on scroll row 1 with 5 columns
					// gives 7.
					byte[] record = aBag.getData(aBag.cursor+aBag.scroll*aBag.columns);

					// put the selected item into the target slot, swapping back what it held
					if(targetBag.getItem(1,slot)==-1)
					{
						// Equipped records are stored at capacity + slot, past the pack cells, so
						// each equipment slot keeps its own record.
						targetBag.setItem(1,slot,aBag.selectedItem(),(short)(aBag.capacity+slot),record);
						aBag.removeSelected();
					}else
					{
						// An occupied slot swaps. The old item and record are read first, the new
						// item takes the slot, and the old one goes into the pack cell the new one
						// left.
						short equipped = targetBag.getItem(1,slot);
						byte[] equippedRecord = targetBag.getData(aBag.capacity+slot);
						
						targetBag.setItem(1,slot,aBag.selectedItem(),(short)(aBag.capacity+slot),record);

						aBag.setItem(2,aBag.cursor+aBag.scroll*aBag.columns,equipped,(short)(aBag.cursor+aBag.scroll*aBag.columns),equippedRecord);
					}
				}
			}else
			{
				// move the item from the selected slot back into the bag cell
				aBag.setItem(2,aBag.cursor+aBag.scroll*aBag.columns,aBag.getItem(1,aBag.option),(short)(aBag.cursor+aBag.scroll*aBag.columns),aBag.getData(aBag.option+aBag.capacity));
				aBag.removeItem(1,aBag.option);
				// The freed slot's stat entry is zeroed and stats recomputed. handleAction opens
				// this picker only from an empty pack cell, so the item lands on a free cell.
				setHeroSlot(aBag,aBag.option,true);

				Game.player.updateStats();

			}



		}catch(Exception e){System.out.println("SetPackGoodsUse:"+e.toString());}
	}

	public final void paintMissionList(Graphics g,GoodsBag heroBag)
	{
		try{
			final short w=this.width;
			final short h=this.height;
			// The frame position is recomputed from the Screen size, the same values setMenuPage
			// stores in left and offsetY. Cards start 60 pixels below the top.
			int frameX =(Screen.width-w)/2;
			int cardY =(Screen.height-h)/2;
			int cardX = frameX+(w-cardWidth)/2;
			cardY+=60;
			int rowStep = cardHeight+2;
			String text=null;

			int textOffset = (cardHeight-Screen.fontHeight)/2;
			// States 0 and 1 list the four mission slots and highlight the cursor card in state 1.
			// Other cards are clipped 13 pixels in from each end.
			if(heroBag.state<2)
			{
				for (int i=0;i<4;i++)
				{
					text ="";
					if (heroBag.state==1&&i==heroBag.cursor)
					{
						drawSlotCard(g,cardX,cardY+i*rowStep,0);
					}else
					{
						g.setClip(cardX+13,cardY+i*rowStep,(cardWidth-26),cardHeight);
						drawSlotCard(g,cardX,cardY+i*rowStep,1);
						g.setClip(0,0,Screen.width,Screen.height);
					}
					if(heroBag.getItem(4,i)==-1){
						text+="无";

					}else
					{
						// A mission's text holds its name before the first comma and its
						// description after it. Rows show the name centred at charWidth + 1 pixels
						// per character.
						text+=Game.player.missionTexts[heroBag.getItem(4,i)].substring(0,Game.player.missionTexts[heroBag.getItem(4,i)].indexOf(","));
					}
					Screen.drawString(g,text,
							frameX+(w-(text.length()*(Screen.charWidth+1)))/2,
							cardY+rowStep*i+textOffset,3,true);
				}
			}else if(heroBag.state==2)
			{
				text=Game.player.missionTexts[heroBag.getItem(4,heroBag.cursor)].substring(0,Game.player.missionTexts[heroBag.getItem(4,heroBag.cursor)].indexOf(","));
				int textX = frameX+(w-(text.length()*(Screen.charWidth+1)))/2;
				drawSlotCard(g,cardX,cardY,1);
				Screen.drawString(g,text,textX,cardY+textOffset,0,false);
				text=Game.player.missionTexts[heroBag.selectedItem()].substring(Game.player.missionTexts[heroBag.selectedItem()].indexOf(",")+1,Game.player.missionTexts[heroBag.selectedItem()].length());

				// Collection missions (column 7 equal to 2) add the item name and the count in
				// column 11 over the target in column 6, capped so 7 collected of 5 shows 5/5.
				if(Game.player.missionTable[heroBag.selectedItem()][7]==2)
				{
					if(Game.player.missionTable[heroBag.selectedItem()][11]<=Game.player.missionTable[heroBag.selectedItem()][6])
					text+=","+ItemUtil.getText(Game.player.missionTable[heroBag.selectedItem()][5],1)+Game.player.missionTable[heroBag.selectedItem()][11]+"/"+Game.player.missionTable[heroBag.selectedItem()][6];
					else
					text+=","+ItemUtil.getText(Game.player.missionTable[heroBag.selectedItem()][5],1)+Game.player.missionTable[heroBag.selectedItem()][6]+"/"+Game.player.missionTable[heroBag.selectedItem()][6];
				}

				for (int i=0;i<4;i++)
				{
					// Four plain cards under the title form the description area. The clip stays
					// at that size for the text box drawn next.
					g.setClip(cardX+13,cardY+rowStep,(cardWidth-26),(h-80));
					drawSlotCard(g,cardX,cardY+rowStep+i*cardHeight,1);
				}
				Screen.drawTextBox(g,text,
						cardX+28,
						cardY+rowStep+textOffset,
						cardWidth-56,cardHeight*4-10,0,
						false);
			}
		}catch(Exception e ) {System.out.println("paintMission="+e.toString());}

	}
	public final void updateMissionProgress(GoodsBag heroBag,int itemId,int count,boolean isGet)
	{
		// Only collection missions (column 7 equal to 2) whose item in column 5 matches itemId
		// change. Column 11 is the count and column 6 the target.
		for (int i=0;i<4;i++)
		{
			if(heroBag.getItem(4,i)==-1) continue;

			if(Game.player.missionTable[heroBag.getItem(4,i)][7]==2&&itemId==Game.player.missionTable[heroBag.getItem(4,i)][5])
			{
				if(isGet)
				{
					// Gaining: a mission already at its target ends the whole scan with return, so
					// later slots are not updated. Otherwise the count grows, and reaching the
					// target shows message 51 and sets column 12 to 2.
					if(Game.player.missionTable[heroBag.getItem(4,i)][11]>=Game.player.missionTable[heroBag.getItem(4,i)][6]) return;
					Game.player.missionTable[heroBag.getItem(4,i)][11]+=count;
					if(Game.player.missionTable[heroBag.getItem(4,i)][11]<Game.player.missionTable[heroBag.getItem(4,i)][6])
					{
						Game.popup.showMessage((byte)(99),ItemUtil.getText(itemId,1)+Game.player.missionTable[heroBag.getItem(4,i)][11]+"/"+Game.player.missionTable[heroBag.getItem(4,i)][6],"","");
					}else if(Game.player.missionTable[heroBag.getItem(4,i)][11]>=Game.player.missionTable[heroBag.getItem(4,i)][6])
					{
						Game.popup.showMessage((byte)(51),ItemUtil.getText(itemId,1)+Game.player.missionTable[heroBag.getItem(4,i)][6]+"/"+Game.player.missionTable[heroBag.getItem(4,i)][6]+",任务完成","","");
						Game.player.missionTable[heroBag.getItem(4,i)][12]=2;
					}
				}else
				{
					// Losing: a count of 0 is left alone. Otherwise it drops by count, not below
					// 0, and falling under the target sets column 12 back to 1. With target 5 and
					// count 5, selling 2 gives 3 and state 1.
					if(Game.player.missionTable[heroBag.getItem(4,i)][11]>0)
					{
						Game.player.missionTable[heroBag.getItem(4,i)][11]-=count;
					}else continue;
					if(Game.player.missionTable[heroBag.getItem(4,i)][11]<=0)
					{
						Game.player.missionTable[heroBag.getItem(4,i)][11]=0;
					}
					if(Game.player.missionTable[heroBag.getItem(4,i)][11]<Game.player.missionTable[heroBag.getItem(4,i)][6])
					{
						Game.popup.showMessage((byte)(99),ItemUtil.getText(itemId,1)+Game.player.missionTable[heroBag.getItem(4,i)][11]+"/"+Game.player.missionTable[heroBag.getItem(4,i)][6],"","");
						Game.player.missionTable[heroBag.getItem(4,i)][12]=1;
					}
				}
			}
		}
	}
	public final byte checkNpcMission(GoodsBag heroBag,int npc,int map)
	{
		int index = -1;
		
		try{
			// The first slot whose mission belongs to this npc (column 9) and map (column 15) and
			// is ready wins. Collection missions are ready at count at least target, others when
			// column 12 is 2. The script named mission plus its number then runs, and -1 is
			// returned; otherwise the result is 0.
			for (int i=0;i<missionSlots;i++)
			{
				if(heroBag.getItem(4,i)==-1) continue;
				System.out.println("select="+heroBag.getItem(4,i)+","+npc+","+map);
				System.out.println("type="+Game.player.missionTable[heroBag.getItem(4,i)][7]+",jin="+Game.player.missionTable[heroBag.getItem(4,i)][12]+",sp="+Game.player.missionTable[heroBag.getItem(4,i)][9]+","+Game.player.missionTable[heroBag.getItem(4,i)][15]);

				if(Game.player.missionTable[heroBag.getItem(4,i)][7]==2
				&&Game.player.missionTable[heroBag.getItem(4,i)][9]==npc
				&&Game.player.missionTable[heroBag.getItem(4,i)][15]==map
				)
				{
					if(Game.player.missionTable[heroBag.getItem(4,i)][11]>=Game.player.missionTable[heroBag.getItem(4,i)][6])
					{
						index=i;
						break;
					}
				}else if(Game.player.missionTable[heroBag.getItem(4,i)][7]!=2
				&&Game.player.missionTable[heroBag.getItem(4,i)][12]==2
				&&Game.player.missionTable[heroBag.getItem(4,i)][9]==npc
				&&Game.player.missionTable[heroBag.getItem(4,i)][15]==map
				)
				{
					index=i;
					break;
				}
			}
			if(index>-1)
			{
				System.out.println("OKIndex="+index+",src="+heroBag.getItem(4,index));
				Game.store.runScript("mission"+heroBag.getItem(4,index));
				return -1;
			}
			else return 0;
		}catch(Exception e){System.out.println("GetNpcMissionValue:"+e.toString()); }

		return 0;

	}
	public final byte completeMission(GoodsBag heroBag,int index)
	{
		String expText="",goldText="",itemText="";
		try{
			if(index>-1)
			{
				// Column 2 is given as experience through addReward and column 3 is added to
				// money. Then column 4 names an item reward unless it is -1.
				Game.player.addReward(Game.player.missionTable[index][2],true);
				Screen.money+=Game.player.missionTable[index][3];

				if(Game.player.missionTable[index][4]!=-1)
				{
					int i;
					short rewardItem=Game.player.missionTable[index][4];
					
					// The reward item needs space in Game.pack's heroBag pack; without it the
					// method returns -1 here.
					if((i=Game.pack.findSlot(Game.pack.heroBag,2,Game.player.missionTable[index][4],1))==-1) return -1;
					byte[] record = new byte[Game.pack.heroBag.capacity];
					
					// A stat-bearing reward, type below 200, gets its base stats; others get a
					// record with count 1.
					if(ItemUtil.getValue(rewardItem,0)<200)
					{
						record = buildGoodsStats(rewardItem,false);
						
					}else record[0]=1;
					Game.pack.heroBag.setItem(2,i,rewardItem,(short)i,record);
					
					itemText=Screen.texts[102]+ItemUtil.getText(rewardItem,1);
				}
				if(Game.player.missionTable[index][2]!=0) expText=Screen.texts[182]+Screen.texts[54]+Game.player.missionTable[index][2];
				if(Game.player.missionTable[index][3]!=0) 
				{
					goldText=Screen.texts[182]+Game.player.missionTable[index][3]+Screen.texts[59];
				}
				
				// Column 12 becomes 3 and the mission leaves its slot. Missions with column 1
				// equal to 0 advance missionProgress, except mission 0, and show message 52.
				// Others show 53 and reset column 12 to 0.
				Game.player.missionTable[index][12]=3;
				
				for (int i=0;i<4;i++)
				{
					if(heroBag.getItem(4,i)==index)
					{
						heroBag.setItem(4,i,(short)-1,(short)0,null);
						break;
					}
				}
				if(Game.player.missionTable[index][1]==0)
				{
					if(index!=0)
					Game.player.missionProgress++;
					Game.popup.showMessage((byte)(52),expText,goldText,itemText);

				}
				else
				{
					Game.popup.showMessage((byte)(53),expText,goldText,itemText);
					Game.player.missionTable[index][12]=0;
				}

				// collection missions take the required items out of the pack
				if(Game.player.missionTable[index][7]==2&&ItemUtil.getValue(Game.player.missionTable[index][5],0)<700)
				{
					// Items of a collection mission below type 700 are taken from the pack stack
					// by stack until the target in column 6 is covered. Types above 700 only reset
					// the count.
					int remaining = Game.player.missionTable[index][6];
					for (int i=0;i<Game.pack.heroBag.capacity;i++)
					{
						if(Game.player.missionTable[index][5]==Game.pack.heroBag.getItem(2,i))
						{
							if(remaining>=Game.pack.heroBag.getStat(i,0))
							{
								remaining-=Game.pack.heroBag.getStat(i,0);
								Game.pack.heroBag.removeItem(2, i);
							}else
							{
								Game.pack.heroBag.setStat(i,0,(byte)(Game.pack.heroBag.getStat(i,0)-remaining));
								remaining=0;
							}
							if(remaining==0) break;
						}
					}
					Game.player.missionTable[index][11]=0;
				}else if(Game.player.missionTable[index][7]==2&&ItemUtil.getValue(Game.player.missionTable[index][5],0)>700)
				Game.player.missionTable[index][11]=0;
				return -1;
			}
		}catch(Exception e){System.out.println("GetNpcMissionValue:"+e.toString()); }

		return 0;
	}

	public final byte acceptMission(GoodsBag heroBag,int missionIndex)
	{
		boolean placed=false;
		try{
			// Missions with column 1 not 0 take the first free slot of 1 to 3; others need slot 0
			// free. A placed mission starts with column 12 at 1, or at 2 when column 7 is 1. With
			// no free slot, texts[184] is shown. The return value is always -1.
			if(Game.player.missionTable[missionIndex][1]!=0)
			{
				for(int i=1;i<4;i++)
				{
					if(heroBag.getItem(4,i)==-1)
					{
						heroBag.setItem(4,i,(short)missionIndex,(short)0,null);
						placed=true;
						Game.popup.showMessage((byte)(99),Screen.texts[183]+Screen.texts[96]+Screen.texts[199]+i,"","");
						break;
					}
				}
			}else if(heroBag.getItem(4,0)==-1)
			{
				heroBag.setItem(4,0,(short)missionIndex,(short)0,null);
				placed=true;
				Game.popup.showMessage((byte)(99),Screen.texts[183]+Screen.texts[95]+Screen.texts[199],"","");
			}
			if(placed)
			{
				if(Game.player.missionTable[missionIndex][7]!=1)

					Game.player.missionTable[missionIndex][12]=1;
				else
					Game.player.missionTable[missionIndex][12]=2;
			}else
			{
				Game.popup.showMessage((byte)(99),Screen.texts[184],"","");
			}
		}catch(Exception e){System.out.println("AcceptMission+"+e.toString()); }

		return -1;
	}
	public final byte[] buildGoodsStats(short itemId,boolean randomize)
	{

		// The record is heroBag.dataLength bytes. Stats 0 to 4 hold bonuses, 5 and 6 the level
		// pair handleAction's state 7 compares, and 7 the value paintShopText shows after
		// texts[118] or [119].
		byte[] data = new byte[this.heroBag.dataLength];
		String log="";
		// One roll of 0 to 99 is shared by the bonus checks below.
		short chance=randomBelow(100);


		short goodsType=ItemUtil.getValue(itemId,0);

		if(goodsType<200)
		{
			if(randomize)
			{
				// spread the item's stat points randomly over the first five entries
				int points=ItemUtil.getValue(itemId,13)+ItemUtil.getValue(itemId,14)+ItemUtil.getValue(itemId,15)
						+ItemUtil.getValue(itemId,16)+ItemUtil.getValue(itemId,17)+this.random.nextInt()%3;
				for (int i=0;i<points;i++)
				{
					data[randomBelow(5)]++;
				}

				// Stat 7 starts from attribute 4 for types below 100 or attribute 5 otherwise,
				// adds up to half of it more, and is raised to at least 1. A base of 10 gives 10
				// to 14.
				if(goodsType<100)
					data[7]=(byte)(ItemUtil.getValue(itemId,4)+randomBelow(ItemUtil.getValue(itemId,4)/2));
				else
					data[7]=(byte)(ItemUtil.getValue(itemId,5)+randomBelow(ItemUtil.getValue(itemId,5)/2));
				if(data[7]<=0) data[7] = 1;
					System.out.println("temp[7]="+(int)data[7]);
				// Stat 6 is a random value below attribute 6, while stat 5 stays 0, so upgrading
				// starts from level 0.
				data[6]=(byte)randomBelow(ItemUtil.getValue(itemId,6));

				// chance below 5 (a 5% chance) doubles as a stat index and adds 0 to 2 more to
				// that stat.
				if(chance<5)
					if(randomize)	data[chance]+=(byte)randomBelow(3);
				for(int i=0;i<8;i++)
				{
					log+=i+"="+data[i]+",";
				}
				System.out.println(log);
			}else
			{
				// Without randomize the record holds exactly attributes 13 to 17 and the stat 7
				// base, with stats 5 and 6 at 0.
				data[0] = (byte)ItemUtil.getValue(itemId,13);
				data[1] = (byte)ItemUtil.getValue(itemId,14);
				data[2] = (byte)ItemUtil.getValue(itemId,15);
				data[3] = (byte)ItemUtil.getValue(itemId,16);
				data[4] = (byte)ItemUtil.getValue(itemId,17);
				if(goodsType<100)
					data[7]=(byte)ItemUtil.getValue(itemId,4);
				else
					data[7]=(byte)ItemUtil.getValue(itemId,5);
			}
		}else if(goodsType>=295&&goodsType<=300)
		{
			data[0] = (byte)ItemUtil.getValue(itemId,13);
			data[1] = (byte)ItemUtil.getValue(itemId,14);
			data[2] = (byte)ItemUtil.getValue(itemId,15);
			data[3] = (byte)ItemUtil.getValue(itemId,16);
			data[4] = (byte)ItemUtil.getValue(itemId,17);
			
			if(goodsType==300)
			{
				// Type 300 always gets two extra random points. With randomize set, any type from 295
				// to 300 gets one more when chance is 96 to 99.
				for(int j=0;j<2;j++)
				{
					data[randomBelow(5)]++;
				}
			}
			if(chance>95&&randomize)
			{
				data[randomBelow(5)]++;
			}
		}
		return data;
	}
	public final short randomBelow(int aNum) {
		// Bounds of 0 or less give 0, which covers the zero bounds buildGoodsStats can pass.
		// Otherwise the remainder of nextInt lies in -(n - 1) to n - 1 and its absolute value in 0
		// to n - 1; for n = 5 that is 0 to 4.
		if(aNum<=0) return 0;

		return (short)(Math.abs(random.nextInt()%aNum));
	}


  /**
   * Entries with value 420 to 499, or above 700, hold a count followed by a list of pairs. Only
   * the first of each pair is rewritten through findIndex. The value 700 itself is skipped.
   */
  public final void remapIngredients()
  {
    for (int id = 0; id < ItemUtil.getCount(); id++) {
      if (((ItemUtil.getValue(id, 0) >= 420) && (ItemUtil.getValue(id, 0) < 500)) || (ItemUtil.getValue(id, 0) > 700))
      {
        short pairCount;
        int firstColumn;
        // entries between 700 and 800 keep their count and list further along
        if ((ItemUtil.getValue(id, 0) > 700) && (ItemUtil.getValue(id, 0) < 800))
        {
          pairCount = ItemUtil.getValue(id, 3);
          firstColumn = 6;
        }
        else
        {
          pairCount = ItemUtil.getValue(id, 2);
          firstColumn = 3;
        }
        // Each pair is (ingredient, amount), and only the ingredient is looked up. Pairs from
        // column 3 rewrite columns 3, 5, 7 and so on, the same columns paintShopData later reads
        // into itemIds.
        for (int pair = 0; pair < pairCount; pair++)
        {
          short ingredient = ItemUtil.getValue(id, firstColumn + pair * 2);
          ItemUtil.setValue(id, firstColumn + pair * 2, ItemUtil.findIndex(0, ingredient, 0));
        }
      }
    }
  }
  
  /**
   * Styles 0 and 1 draw a lit bar in five colour bands, and styles 2 and 3 a dark backing in two.
   * Every style covers 67 by 11 pixels with its corners cut by one pixel, matching barWidth and
   * barHeight.
   */
  public final void drawBar(Graphics g, int x, int y, int style)
  {
    int i2 = 0;
    int i3 = 0;
    int i4 = 0;
    int i5 = 0;
    int i6 = 0;
    // A style outside 0 to 3 leaves every colour 0 and draws in black.
    switch (style)
    {
    case 0: 
      i2 = 2953728;
      i3 = 10354745;
      i4 = 15537243;
      i5 = 16732297;
      i6 = 16754371;
      break;
    case 1: 
      i2 = 655419;
      i3 = 3107765;
      i4 = 7196662;
      i5 = 10019070;
      i6 = 15333887;
      break;
    case 2: 
      i2 = 2953728;
      i3 = 5119232;
      break;
    case 3: 
      i2 = 655419;
      i3 = 1058893;
    }
    g.setColor(i2);
    g.fillRect(x + 1, y + 0, 65, 11);
    g.fillRect(x + 0, y + 1, 67, 9);
    if (style < 2)
    {
      g.setColor(i3);
      g.fillRect(x + 1, y + 0, 65, 10);
      g.fillRect(x + 0, y + 1, 67, 7);
      g.setColor(i4);
      g.fillRect(x + 1, y + 1, 65, 7);
      g.setColor(i5);
      g.fillRect(x + 1, y + 2, 65, 3);
      g.setColor(i6);
      g.fillRect(x + 1, y + 3, 65, 1);
    }
    else
    {
      g.setColor(i3);
      g.fillRect(x + 1, y + 1, 65, 10);
      g.fillRect(x + 0, y + 1, 67, 7);
    }
  }
  
  /**
   * Draws a 71 by 91 box, the size boxWidth by boxHeight, from layered rectangles whose corners
   * step in by one pixel per layer to round them.
   */
  public final void drawBeveledFrame(Graphics g, int x, int y)
  {
    g.setColor(13338180);
    g.fillRect(x + 5, y + 3, 61, 85);
    g.fillRect(x + 4, y + 4, 63, 83);
    g.fillRect(x + 3, y + 5, 65, 81);
    g.setColor(14200171);
    g.fillRect(x + 3, y + 1, 65, 91);
    g.fillRect(x + 2, y + 1, 67, 89);
    g.fillRect(x + 1, y + 2, 69, 87);
    g.fillRect(x + 0, y + 3, 71, 85);
    g.setColor(11698487);
    g.fillRect(x + 4, y + 1, 63, 89);
    g.fillRect(x + 3, y + 2, 65, 87);
    g.fillRect(x + 2, y + 3, 67, 85);
    g.fillRect(x + 1, y + 4, 69, 83);
    g.setColor(8004867);
    g.fillRect(x + 4, y + 2, 63, 87);
    g.fillRect(x + 3, y + 3, 65, 85);
    g.fillRect(x + 2, y + 4, 67, 83);
  }
  
  public final void drawSlotCard(Graphics g, int x, int y, int style)
  {
    // Style 0 is the highlighted card, 1 the plain card, and 2 the wide highlight with an icon
    // that marks the cursor row of a text list.
    g.setColor(style == 0 ? 10379057 : 14857594);
    if (style < 2) {
      // The middle fill, 92 pixels from x + 24, is drawn only for styles 0 and 1; style 2 fills
      // its own 126 pixels.
      g.fillRect(x + 24, y + 0, 92, 27);
    }
    if (style == 0)
    {
      g.drawImage(selectedCardImage, x + 0, y + 0, 0);
      // The right end is the same image mirrored beside the 92-pixel middle fill.
      // Style 2 widens the card to 126.
      Screen.drawRegion(selectedCardImage, g, 0, 0, selectedCardImage.getWidth(), selectedCardImage.getHeight(), Sprite.TRANS_MIRROR, x + 116, y + 0, 0);
    }
    else if (style == 1)
    {
      g.drawImage(cardImage, x + 0, y + 0, 0);
      Screen.drawRegion(cardImage, g, 0, 0, cardImage.getWidth(), cardImage.getHeight(), Sprite.TRANS_MIRROR, x + 116, y + 0, 0);
    }
    else if (style == 2)
    {
      g.fillRect(x + 0, y + 0, 126, 27);
      Screen.drawRegion(cardImage, g, 0, 0, cardImage.getWidth(), cardImage.getHeight(), Sprite.TRANS_MIRROR, x + 126, y + 0, 0);
      g.drawImage(cardIcon, x + 2, y + 2, 0);
    }
  }
  
  public final void drawCornerPanel(Graphics g, int x, int y)
  {
    // A cross of two rectangles fills the panel, leaving the corners to cornerImage.
    g.setColor(13802077);
    g.fillRect(x + 4, y + 16, 137, 35);
    g.fillRect(x + 16, y + 4, 113, 59);
    // the same corner image, mirrored into all four corners
    g.drawImage(cornerImage, x + 0, y + 0, 0);
    Screen.drawRegion(cornerImage, g, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, x + 0, y + (contentHeight - cornerImage.getHeight()), 0);
    Screen.drawRegion(cornerImage, g, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_MIRROR, x + (contentWidth - cornerImage.getWidth()), y + 0, 0);
    Screen.drawRegion(cornerImage, g, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_ROT180, x + (contentWidth - cornerImage.getWidth()), y + (contentHeight - cornerImage.getHeight()), 0);
    g.setColor(10903102);
    // These border lines sit at fixed offsets, so they meet the corners only when contentWidth and
    // contentHeight fit them.
    g.fillRect(x + 16, y + 4, 113, 1);
    g.fillRect(x + 16, y + 62, 113, 1);
    g.fillRect(x + 4, y + 16, 1, 35);
    g.fillRect(x + 140, y + 16, 1, 35);
  }
  
  public final void paintShop(Graphics g)
  {
    // The paid-item screen covers the whole screen with layered borders and a light fill.
    g.setClip(0, 0, Screen.width - 0, Screen.height - 0);
    int i1 = 15912599;
    int i2 = 4463616;
    int i3 = 5055249;
    int i4 = 8277038;
    int i5 = Screen.width - 0;
    int i6 = Screen.height - 0;
    g.setColor(i4);
    g.fillRect(0, 0, i5, i6);
    g.setColor(i3);
    g.fillRect(0 + 1, 0 + 1, i5 - 2, i6 - 2);
    g.setColor(i2);
    g.drawRect(0 + 2, 0 + 2, i5 - 4, i6 - 4);
    g.setColor(i1);
    g.fillRect(0 + 3, 0 + 3, i5 - 6, i6 - 6);
    
    // i7 is the top margin. i10 rounds the usable height down to whole 25-pixel rows, and i11
    // centres those rows below the margin. Height 320 gives (320 - 20) / 25 * 25 = 300, so i11
    // equals i7.
    int i7 = Screen.fontHeight + 10 + 5;
    int i8 = Screen.charWidth + 1;
    int i9 = Screen.width - 20;
    int i10 = (Screen.height - 20) / 25 * 25;
    int i11 = i7 + (Screen.height - 20 - i10) / 2;
    if (shopState == 0)
    {
      // title of four characters, centred
      Screen.drawString(g, "秘籍商店", (short)((Screen.width - i8 * 4) / 2), (short)i11, 0, true);
      // handleKey turns row 7 into item 11 on confirm, and this maps it back to row 7 when the
      // menu shows again.
      if (selectedItem == 11) {
        selectedItem = 7;
      }
      for (int i12 = 0; i12 < menuItemCount; i12++)
      {
        // The selected row swaps its fill and text colours.
        int i13 = selectedItem == i12 ? 10379057 : 14857594;
        
        g.setColor(i13);
        g.fillRect(10, i11 + Screen.fontHeight + 5 + i12 * 25, i9, 23);
        
        int i14 = selectedItem == i12 ? 14857594 : 10379057;
        
        g.setColor(i14);
        // Rows 0 to 6 use texts 216 to 222, and rows 7 and 8 use texts 225 and 226.
        if (i12 < 7) {
          g.drawString(Screen.texts[(216 + i12)], 20, i11 + Screen.fontHeight + 5 + i12 * 25 + 2, 0);
        } else if (i12 == 7) {
          g.drawString(Screen.texts[225], 20, i11 + Screen.fontHeight + 5 + i12 * 25 + 2, 0);
        } else if (i12 == 8) {
          g.drawString(Screen.texts[226], 20, i11 + Screen.fontHeight + 5 + i12 * 25 + 2, 0);
        }
      }
      // notice scrolling from right to left, restarting once it has left the screen
      g.setColor(10635008);
      g.drawString(new StringBuffer().append("本游戏消费上限").append(Screen.spendLimit).append("元，达到上限后将不再收取任何费用。").toString(), Screen.width - tickerOffset, 12, 0);
      // The notice scrolls 2 pixels per paint and restarts after moving its own width plus the
      // screen width, once it is fully off the left edge.
      tickerOffset = ((short)(tickerOffset + 2));
      if (tickerOffset > g.getFont().stringWidth(new StringBuffer().append("本游戏消费上限").append(Screen.spendLimit).append("元，达到上限后将不再收取任何费用。").toString()) + Screen.width) {
        tickerOffset = 0;
      }
    }
    else if ((shopState != 1) && (shopState != 2))
    {
      if ((shopState != 3) && (shopState != 4) && (shopStep <= 1))
      {
        if ((shopState >= 7) && (shopState <= 10))
        {
          // Offers 7 to 10 go step by step. Step 0 shows the offer text, with offer 8's text for
          // both 7 and 8. Step 1 shows the choice rows, two for offer 7 and one otherwise. Later
          // steps show the payment screen.
          if (shopStep == 1)
          {
            if (selectedItem > 1) {
              selectedItem = 0;
            }
            if (shopState == 7)
            {
              for (int i12 = 0; i12 < 2; i12++)
              {
                int i13 = selectedItem == i12 ? 10379057 : 14857594;
                
                g.setColor(i13);
                g.fillRect(10, i11 + i12 * 25, i9, 23);
                
                int i14 = selectedItem == i12 ? 14857594 : 10379057;
                
                g.setColor(i14);
                g.drawString(Screen.texts[(223 + i12)], 20, i11 + i12 * 25 + 2, 0);
              }
            }
            else
            {
              g.setColor(10379057);
              g.fillRect(10, i11, i9, 23);
              g.setColor(14857594);
              g.drawString(Screen.texts[224], 20, i11 + 2, 0);
            }
          }
          else if (shopStep == 0)
          {
            if (shopState < 9) {
              drawWrappedText(g, Game.payment.getOfferText(8), i9, 10, 10, 25, 10635008);
            } else {
              drawWrappedText(g, Game.payment.getOfferText(shopState), i9, 10, 10, 25, 10635008);
            }
          }
          else
          {
            Game.payment.paint(g);
          }
        }
        else if (shopState == 12)
        {
          // Offer 12 shows its text at step 0 and the payment screen afterwards.
          if (shopStep == 0) {
            drawWrappedText(g, Game.payment.getOfferText(12), i9, 10, 10, 25, 10635008);
          } else {
            Game.payment.paint(g);
          }
        }
      }
      else
      {
        // States 3 and 4, and any offer step from 2, show the payment screen. Once payment reports
        // stateSuccess, the state moves to stateDone before the reward, so each reward is granted
        // once.
        Game.payment.paint(g);
        // hand out the bought item once the payment has gone through
        if (Game.payment.state == Game.payment.stateSuccess)
        {
          Game.payment.state = Game.payment.stateDone;
          // selectedItem names what was bought. 0 gives money and 1 to 5 set feature flags, and 4
          // also sets flags 2 and 5 and grants money, full energy and 6 points. 6 gives points and
          // full health, 7 to 10 save a tier, 11 resets stats and 12 revives.
          switch (selectedItem)
          {
          case 0: 
            Screen.money += 20000;
            break;
          case 1: 
            item1Owned = 2;
            break;
          case 2: 
            item2Owned = 1;
            break;
          case 3: 
            item3Owned = 1;
            break;
          case 4: 
            item4Owned = 1;
            Screen.money += 20000;
            item2Owned = 1;
            item5Owned = 1;
            Game.player.effectTimer = 10;
            Game.effects.spawn(Game.player.getX(0), Game.player.getY(0) + Game.player.getHeight(0), (short)80, (byte)1, (byte)0, false, "", (byte)0, (byte)0);
            Game.player.updateStats();
            Game.player.energy = Game.player.maxEnergy;
            Game.player.freePoints += 6;
            break;
          case 5: 
            item5Owned = 1;
            Game.player.effectTimer = 10;
            Game.effects.spawn(Game.player.getX(0), Game.player.getY(0) + Game.player.getHeight(0), (short)80, (byte)1, (byte)0, false, "", (byte)0, (byte)0);
            Game.player.updateStats();
            Game.player.energy = Game.player.maxEnergy;
            break;
          case 6: 
            Game.effects.spawn(Game.player.getX(0), Game.player.getY(0), (short)80, (byte)0, (byte)0, false, "", (byte)0, (byte)0);
            Game.player.freePoints += 6;
            Game.player.updateStats();
            Game.player.hp = Game.player.maxHp;
            break;
          case 7: 
          {
            byte[] arrayOfByte = new byte[1];
            // The tier is saved through Game.store as a single byte, which the constructor reads
            // back into purchasedTier.
            purchasedTier = 3;
            arrayOfByte[0] = purchasedTier;
            Screen.money += 5000;
            Game.store.save(arrayOfByte, (byte)0);
            break;
          }
          case 8: 
          {
            byte[] arrayOfByte = new byte[1];
            purchasedTier = 1;
            arrayOfByte[0] = purchasedTier;
            Game.store.save(arrayOfByte, (byte)0);
            break;
          }
          case 9: 
          {
            byte[] arrayOfByte = new byte[1];
            purchasedTier = 2;
            arrayOfByte[0] = purchasedTier;
            Game.store.save(arrayOfByte, (byte)0);
            break;
          }
          case 10: 
          {
            byte[] arrayOfByte = new byte[1];
            purchasedTier = 3;
            arrayOfByte[0] = purchasedTier;
            Game.store.save(arrayOfByte, (byte)0);
            break;
          }
          case 11: 
            // give back the points spent on stats and reset them
            Game.player.freePoints += Game.player.strength[0] - 7;
            Game.player.freePoints += Game.player.agility[0] - 4;
            Game.player.freePoints += Game.player.spirit[0] - 10;
            Game.player.freePoints += Game.player.vitality[0] - 5;
            Game.player.freePoints += Game.player.intellect[0] - 4;
            Game.player.strength[0] = 7;
            Game.player.agility[0] = 4;
            Game.player.vitality[0] = 10;
            Game.player.intellect[0] = 5;
            Game.player.spirit[0] = 4;
            Game.player.updateStats();
            break;
          case 12: 
            reviveState = 3;
            Game.player.hp = Game.player.maxHp;
            Game.player.mp = Game.player.maxMp;
            Game.player.setState(0, Game.player.stateIndex(12), 0);
            Game.player.deathTimer = 0;
            break;
          }
        }
      }
    }
    else if (((selectedItem == 1) && (item1Owned == 2)) || ((selectedItem == 2) && (item2Owned == 1)) || ((selectedItem == 3) && (item3Owned == 1)) || ((selectedItem == 4) && (item4Owned == 1)) || ((selectedItem == 5) && (item5Owned == 1)))
    {
      // States 1 and 2 show the owned message or the item's own text.
      drawWrappedText(g, "已拥有此功能！无需再购买！", i9, 10, 10, 25, 10635008);
    }
    else
    {
      drawWrappedText(g, Game.payment.getItemText(selectedItem), i9, 10, 10, 25, 10635008);
    }
    // Soft keys are drawn on every screen except the payment screen.
    if ((shopState != 3) && (shopState != 4) && (shopStep < 2)) {
      Screen.drawSoftKeys(g, 0, 0);
    }
  }
  
  // 1 and 6 move the cursor, 8 or -6 confirms, -7 goes back
  public final void handleKey(int paramInt)
  {
    // The revive offer at step 0 takes only confirm, which starts payment 12, or back, which
    // declines it and sets deathTimer to 40.
    if ((shopState == 12) && (shopStep == 0))
    {
      if ((paramInt == 8) || (paramInt == -6))
      {
        Game.payment.begin(12, 0);
        selectedItem = 12;
        shopStep = 2;
      }
      else if (paramInt == -7)
      {
        reviveState = 0;
        Game.player.deathTimer = 40;
        shopState = -1;
      }
      return;
    }
    if (paramInt == 1)
    {
      if (shopState == 0)
      {
        if (selectedItem > 0) {
          selectedItem = ((byte)(selectedItem - 1));
        }
      }
      else if ((shopState >= 7) && (shopState <= 10) && (shopStep == 1) && (selectedItem > 0))
      {
        selectedItem = ((byte)(selectedItem - 1));
      }
    }
    else if (paramInt == 6)
    {
      if (shopState == 0)
      {
        if (selectedItem < menuItemCount - 1) {
          selectedItem = ((byte)(selectedItem + 1));
        }
      }
      else if ((shopState >= 7) && (shopState <= 10) && (shopStep == 1) && (selectedItem == 0) && (shopState == 7))
      {
        selectedItem = ((byte)(selectedItem + 1));
      }
    }
    else
    {
      if ((paramInt == 8) || (paramInt == -6))
      {
        if (shopState == 0)
        {
          shopState = 1;
          shopStep = 0;
          // Menu row 7 stands for item 11, and row 8 leaves this menu for shop page 14 instead of
          // a payment.
          if (selectedItem == 7) {
            selectedItem = 11;
          }
          if (selectedItem == 8)
          {
            shopState = -1;
            setMenuPage((byte)14);
          }
        }
        else if ((shopState == 1) || (shopState == 2))
        {
          // An owned feature steps back one state instead of paying. Otherwise payment starts and
          // the state moves from 1 or 2 to 3 or 4.
          if (((selectedItem == 1) && (item1Owned == 2)) || ((selectedItem == 2) && (item2Owned == 1)) || ((selectedItem == 3) && (item3Owned == 1)) || ((selectedItem == 4) && (item4Owned == 1)) || ((selectedItem == 5) && (item5Owned == 1)))
          {
            shopState = ((byte)(shopState - 1));
            return;
          }
          Game.payment.begin(selectedItem, 0);
          shopState = ((byte)(shopState + 2));
          return;
        }
        if (shopState == 7)
        {
          if (shopStep == 0)
          {
            shopStep = 1;
          }
          else if (shopStep == 1)
          {
            // Offer 7's two rows start payment 7 or 8, and selectedItem takes that number so
            // paintShop grants the matching reward.
            if (selectedItem == 0)
            {
              Game.payment.begin(7, 0);
              selectedItem = 7;
            }
            else
            {
              Game.payment.begin(8, 0);
              selectedItem = 8;
            }
            shopStep = 2;
            return;
          }
        }
        else if ((shopState > 7) && (shopState <= 10))
        {
          if (shopStep == 0)
          {
            shopStep = 1;
          }
          else if (shopStep == 1)
          {
            Game.payment.begin(shopState, 0);
            shopStep = 2;
            selectedItem = ((byte)shopState);
            return;
          }
        }
      }
      else if (paramInt == -7)
      {
        // Back from states below 2 steps down one state, so the menu at 0 becomes -1. A selected
        // row above 7 returns to 7.
        if (shopState < 2)
        {
          shopState = ((byte)(shopState - 1));
          if (selectedItem > 7) {
            selectedItem = 7;
          }
        }
        else if (shopState == 2)
        {
          // Direct entries return to state 5 rather than -1.
          if (directEntry == 0) {
            shopState = -1;
          } else {
            shopState = 5;
            selectedItem = 0;
          }
        }
        else if ((shopState >= 7) && (shopState <= 10))
        {
          if (shopStep > 0) {
            shopStep = ((byte)(shopStep - 1));
          } else {
            shopState = -1;
          }
        }
      }
    }
    // Payment screens route keys by Game.payment.state. In 1, key -6 pays and sets stateSuccess or
    // stateFailed, and -7 goes back. In 3, confirm keys retry and -7 cancels. In 5, a confirm key
    // leaves the screen.
    if ((shopState == 3) || (shopState == 4) || (shopStep >= 2))
    {
      System.out.println(new StringBuffer().append("State==").append(Game.payment.state).toString());
      switch (Game.payment.state)
      {
      case 1: 
        if (paramInt == -6)
        {
          if (Game.payment.pay()) {
            Game.payment.state = Game.payment.stateSuccess;
          } else {
            Game.payment.state = Game.payment.stateFailed;
          }
        }
        else if (paramInt == -7)
        {
          if ((shopState >= 7) && (shopState <= 10))
          {
            shopStep = 1;
            selectedItem = 0;
          }
          else if (shopState % 2 == 1)
          {
            // Odd states here, 3 from item state 1, return straight to the menu at 0.
            shopState = 0;
          }
          else if (shopState == 12)
          {
            shopStep = 0;
          }
          else if (directEntry == 0)
          {
            shopState = -1;
          }
          else
          {
            shopState = 5;
            selectedItem = 0;
          }
        }
        break;
      case 3: 
        if ((paramInt == -6) || (paramInt == 8) || (paramInt == 53))
        {
          Game.payment.retry();
        }
        else if (paramInt == -7)
        {
          Game.payment.cancel();
          if ((shopState >= 7) && (shopState <= 10))
          {
            shopStep = 1;
            selectedItem = 0;
          }
          else if (shopState % 2 == 1)
          {
            shopState = 1;
          }
          else if (shopState == 12)
          {
            shopStep = 0;
          }
          else if (directEntry == 0)
          {
            shopState = -1;
          }
          else
          {
            shopState = 5;
          }
        }
        break;
      case 5: 
        if ((paramInt == -6) || (paramInt == 8) || (paramInt == 53)) {
          if ((shopState >= 7) && (shopState <= 10)) {
            shopState = -1;
          } else if (shopState % 2 == 1) {
            shopState = 0;
          } else {
            shopState = -1;
          }
        }
        break;
      }
    }
  }
  
  public final void setScreen(int paramInt)
  {
    // -1 opens the menu. 7 to 10 open that offer directly with selectedItem 0 and directEntry 1.
    // Any other value becomes shopState as it is.
    selectedItem = 0;
    shopStep = 0;
    directEntry = 0;
    if (paramInt == -1) {
      shopState = 0;
    } else if ((paramInt >= 7) && (paramInt <= 10))
    {
      shopState = 2;
      selectedItem = ((byte)paramInt);
      if ((paramInt >= 7) && (paramInt <= 10))
      {
        selectedItem = 0;
        shopState = ((byte)paramInt);
        directEntry = 1;
      }
    }
    else
    {
      shopState = ((byte)paramInt);
    }
  }
  
  // draws the text wrapped to maxWidth and returns the number of lines
  public static final int drawWrappedText(Graphics g, String text, int maxWidth, int x, int y, int lineHeight, int color)
  {
    int lineY = y;
    int lines = 0;
    g.setColor(color);
    int end;
    // Each pass draws one line up to the break and drops it from text, leaving out a trailing
    // newline from the drawn part. Lines below the screen are counted but not drawn. The text that
    // fits is drawn last, so the count is at least 1.
    while ((end = findLineBreak(text, Game.font, maxWidth)) != 0)
    {
      String line;
      
      line = text.charAt(end - 1) == '\n' ? text.substring(0, end - 1) : text.substring(0, end);
      if ((lineY >= y) && (lineY < Screen.height)) {
        g.drawString(line, x, lineY, 0);
      }
      lines++;
      text = text.substring(end, text.length());
      lineY += lineHeight;
    }
    if ((lineY >= y) && (lineY < Screen.height)) {
      g.drawString(text, x, lineY, 0);
    }
    lines++;
    return lines;
  }
  
  // index where the first line ends, or 0 when the whole text fits
  public static final int findLineBreak(String text, Font font, int maxWidth)
  {
    // A newline ends the line after itself so the caller can strip it; otherwise the break falls
    // on the first character that pushes the width past maxWidth. A first character wider than
    // maxWidth alone also returns 0.
    int width = 0;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '\n') {
        return i + 1;
      }
      width += font.charWidth(c);
      if (width > maxWidth) {
        return i;
      }
    }
    return 0;
  }
  
  
  // RC4 key schedule
  private void initCipherState(byte[] paramArrayOfByte)
  {
    // Starts from the identity permutation and swaps each entry with one picked by the running sum
    // of entries and key bytes, cycling the key with i % length. The & 0xFF keeps the index in 0
    // to 255 despite signed bytes.
    for (int i1 = 0; i1 < 256; i1++) {
      cipherState[i1] = ((byte)i1);
    }
    int i2 = 0;
    for (int i1 = 0; i1 < 256; i1++)
    {
      i2 = (i2 + cipherState[i1] + paramArrayOfByte[(i1 % paramArrayOfByte.length)] & 0xFF);
      byte b1 = cipherState[i1];
      cipherState[i1] = cipherState[i2];
      cipherState[i2] = b1;
    }
    cipherI = 0;
    cipherJ = 0;
  }
  
  private static final int hashName(String paramString)
  {
    // Folds the bytes from last to first into a running value, multiplying by 147 and then XORing
    // each byte. getBytes uses the platform encoding, so non-ASCII text hashes by that encoding.
    byte[] arrayOfByte = paramString.getBytes();
    int i1 = 147;
    try
    {
      int i2 = arrayOfByte.length;
      while (i2 > 0)
      {
        i2--;
        i1 = i1 * 147 ^ arrayOfByte[i2];
      }
      return i1;
    }
    catch (Exception localException)
    {
      return i1;
    }
  }
  
  public static long getTimeMillis()
  {
    // Returns 0 unless ready is at least 1.
    if (ready >= 1) {
      return System.currentTimeMillis();
    }
    return 0L;
  }
  
  public static InputStream openResource(Class paramClass, String paramString)
  {
    // With a class, the resource name resolves relative to it. Without one, a leading slash is
    // added and the lookup goes through String's class from the root. Before ready is set it
    // returns null.
    if (ready >= 1)
    {
      if (paramClass != null) {
        return paramClass.getResourceAsStream(paramString);
      }
      if (!paramString.startsWith("/")) {
        paramString = new StringBuffer().append("/").append(paramString).toString();
      }
      return "".getClass().getResourceAsStream(paramString);
    }
    return null;
  }
  
  private String decodeText(String paramString)
  {
    char[] arrayOfChar = new char[paramString.length()];
    paramString.getChars(0, paramString.length(), arrayOfChar, 0);
    char c2 = '\000';
    char c1;
    // Each character has 1 subtracted and is then XORed with its position, since - binds tighter
    // than ^.
    for (int i1 = 0; i1 < arrayOfChar.length; i1++)
    {
      c1 = arrayOfChar[i1];
      
      c1 = (char)(c1 - '\001' ^ c2++);
      
      arrayOfChar[i1] = c1;
    }
    return new String(arrayOfChar);
  }
  
  private void rc4Crypt(byte[] paramArrayOfByte1, int paramInt1, byte[] paramArrayOfByte2, int paramInt2, int paramInt3)
  {
    // RC4 output stage. Each byte advances i, adds S[i] to j, swaps S[i] and S[j], and XORs the
    // input with S[S[i] + S[j]]. Encrypting and decrypting are the same operation, and the indices
    // are saved so the next call continues the stream.
    int i1 = cipherI;
    int i2 = cipherJ;
    for (int i5 = 0; i5 < paramInt3; i5++)
    {
      i1 = i1 + 1 & 0xFF;
      i2 = i2 + cipherState[i1] & 0xFF;
      
      byte b1 = cipherState[i1];
      cipherState[i1] = cipherState[i2];
      cipherState[i2] = b1;
      
      paramArrayOfByte2[(paramInt2 + i5)] = ((byte)(paramArrayOfByte1[(paramInt1 + i5)] ^ cipherState[(cipherState[i1] + cipherState[i2] & 0xFF)]));
    }
    cipherI = i1;
    cipherJ = i2;
  }

  private final void resetDigest() {
    digestWord0 = 0x67452301; // 1732584193
    digestWord1 = 0xefcdab89; // -271733879
    digestWord2 = 0x98badcfe; // -1732584194
    digestWord3 = 0x10325476; // 271733878
    digestWord4 = 0;
    byteCount = 0;
    bufferedLength = 0;
    digestWord4 = 0xc3d2e1f0; // -1009589776
    // Fresh buffers are needed because finishDigest sets both to null.
    block = new byte[64];
    colorBuffer = new int[80];
  }

  // writes a 32-bit integer into the array using big-endian layout
  private static void writeIntBE(byte[] byteArray, int byteCount, int bitCount) {
    byteArray[byteCount] = (byte) (bitCount >>> 24);
    byteArray[byteCount + 1] = (byte) (bitCount >>> 16);
    byteArray[byteCount + 2] = (byte) (bitCount >>> 8);
    byteArray[byteCount + 3] = (byte) bitCount;
  }

  // sha-1 compression loop that processes a 64 byte message block
  private void processBlock(byte[] byteArray, int bitCount) {
    int intArrayChunk = 0;
    int[] w = colorBuffer;
    int x;
    // Reads sixteen big-endian words. The first byte is left unmasked because shifting it by 24
    // pushes its sign extension out of the int.
    while (intArrayChunk < 16) {
      w[intArrayChunk] = byteArray[bitCount] << 24
          | (byteArray[bitCount + 1] & 0xFF) << 16
          | (byteArray[bitCount + 2] & 0xFF) << 8
          | byteArray[bitCount + 3] & 0xFF;
      intArrayChunk++;
      bitCount += 4;
    }
    // Expands to 80 words, each the XOR of four earlier words rotated left by one.
    for (intArrayChunk = 16; intArrayChunk < 80; intArrayChunk++) {
      x = w[intArrayChunk - 3] ^ w[intArrayChunk - 8] ^ w[intArrayChunk - 14] ^ w[intArrayChunk - 16];
      w[intArrayChunk] = x << 1 | x >>> 31;
    }
    int z;
    int p = digestWord0;
    int q = digestWord1;
    int r = digestWord2;
    int s = digestWord3;
    int t = digestWord4;

    z = 0;
    while (z < 20) {
      x = (p << 5 | p >>> 27) + (q & r | ~q & s) + t + w[z] + 0x5a827999;
      t = s;
      s = r;
      r = q << 30 | q >>> 2;
      q = p;
      p = x;
      z++;
    }
    while (z < 40) {
      x = (p << 5 | p >>> 27) + (q ^ r ^ s) + t + w[z] + 0x6ed9eba1;
      t = s;
      s = r;
      r = q << 30 | q >>> 2;
      q = p;
      p = x;
      z++;
    }
    while (z < 60) {
      // Subtracting 0x70e44324 is the same as adding 0x8f1bbcdc in 32-bit arithmetic, and
      // subtracting 0x359d3e2a the same as adding 0xca62c1d6, the standard constants of the last
      // two rounds.
      x = (p << 5 | p >>> 27) + (q & r | q & s | r & s) + t + w[z] - 0x70e44324;
      t = s;
      s = r;
      r = q << 30 | q >>> 2;
      q = p;
      p = x;
      z++;
    }
    while (z < 80) {
      x = (p << 5 | p >>> 27) + (q ^ r ^ s) + t + w[z] - 0x359d3e2a;
      t = s;
      s = r;
      r = q << 30 | q >>> 2;
      q = p;
      p = x;
      z++;
    }
    digestWord0 += p;
    digestWord1 += q;
    digestWord2 += r;
    digestWord3 += s;
    digestWord4 += t;
    // The count is in bits, 512 per 64-byte block; finishDigest adds the buffered bytes times 8 to
    // get the message length.
    byteCount += 512;
  }

  // finishes the digest and writes the 20 byte result to the specified array
  private final void finishDigest(byte[] byteArray, int byteCount) {
    // handles digest already finished with null check
    byte[] dig = block;
    if (dig != null) {
      int chunk = bufferedLength;
      long bitCount = this.byteCount + (chunk << 3);

      // appends required padding per sha-1 spec
      dig[chunk++] = (byte) 0x80;
      // When the 0x80 marker leaves no room for the 8-byte length, more than 56 bytes used, the
      // block is zero-filled and compressed and the length goes in a new block. 60 buffered bytes
      // become 61 and need the extra block; 55 become 56 and fit.
      if (chunk > 56) {
        while (chunk < 64)
          dig[chunk++] = 0;
        processBlock(dig, 0);
        chunk = 0;
      }
      while (chunk < 56)
        dig[chunk++] = 0;
      // The 64-bit bit count is stored big-endian in bytes 56 to 63.
      writeIntBE(dig, 56, (int) (bitCount >> 32));
      writeIntBE(dig, 60, (int) bitCount);
      processBlock(dig, 0);
      // Clearing the buffers marks the digest finished. A later call skips padding and writes the
      // same five words again.
      block = null;
      colorBuffer = null;
    }
    writeIntBE(byteArray, byteCount, digestWord0);
    writeIntBE(byteArray, byteCount + 4, digestWord1);
    writeIntBE(byteArray, byteCount + 8, digestWord2);
    writeIntBE(byteArray, byteCount + 12, digestWord3);
    writeIntBE(byteArray, byteCount + 16, digestWord4);
  }

  // completes the SHA-1 digest and returns the 20 byte hash
  private final byte[] digest() {
    byte[] result = new byte[20];
    finishDigest(result, 0);
    return result;
  }

  // feeds a byte array into the sha-1 hashing function
  private final void updateDigest(byte[] byteArray, int desplacement, int bitCount) {
    // bitCount here is a byte count. A partly filled block is topped up first; if the input cannot
    // fill it, everything is buffered. Whole blocks are then compressed straight from the input.
    // 60 buffered plus 10 new compress one block and leave 6 buffered.
    if (bufferedLength > 0) {
      int bytesToCopy = 64 - bufferedLength;
      if (bitCount >= bytesToCopy) {
        System.arraycopy(byteArray, desplacement, block, bufferedLength, bytesToCopy);
        processBlock(block, 0);
        bufferedLength = 0;
        desplacement += bytesToCopy;
        bitCount -= bytesToCopy;
      }
    }
    while (bitCount >= 64) {
      processBlock(byteArray, desplacement);
      desplacement += 64;
      bitCount -= 64;
    }
    System.arraycopy(byteArray, desplacement, block, bufferedLength, bitCount);
    bufferedLength += bitCount;
  }

  // Retrieves current active display screen object from the device, return null while the resources are still loading.
  public static Displayable getCurrentDisplayable() {
    if (Display.getDisplay(midlet).getCurrent() == null) return null;
    if (ready < 1) return null;
    return Display.getDisplay(midlet).getCurrent();
  }

  private void incrementReady() {
    ready++;
  }

  private static int readIntBE(byte[] bytes, int bitCount) {
    return (bytes[bitCount] & 255) << 24 | (bytes[bitCount + 1] & 255) << 16 | (bytes[bitCount + 2] & 255) << 8 | bytes[bitCount + 3] & 255;
  }

  // decrypt and verifies encryted payload
  private byte[] unwrapPayload(byte[] keyHeader, byte[] metadataPayload) {
    // Byte 0 is the format version, bytes 1 to 7 are mixed into the key, and everything from byte
    // 8 is encrypted. 36 is the least that holds 8 header bytes, an 8-byte length and marker, and
    // a 20-byte digest.
    int payloadLength = metadataPayload.length;
    if (payloadLength >= 36 && metadataPayload[0] == this.version) {
      this.resetDigest();
      this.updateDigest(metadataPayload, 1, 7);
      this.updateDigest(keyHeader, 0, keyHeader.length);
      // The RC4 key is the SHA-1 of header bytes 1 to 7 followed by keyHeader, all 20 bytes of it.
      this.initCipherState(this.digest());
      byte[] innerPayload = new byte[payloadLength - 8];
      this.rc4Crypt(metadataPayload, 8, innerPayload, 0, payloadLength - 8);
      this.resetDigest();
      this.updateDigest(metadataPayload, 0, 8);
      // The check covers all 8 header bytes and the plaintext except its last 20 bytes, which must
      // equal this digest.
      this.updateDigest(innerPayload, 0, payloadLength - 28);
      byte[] digestResult = this.digest();
      int index = 0;

      // Any differing byte throws, so a damaged payload or one made with another key never yields
      // data.
      while (index < 20) {
        if (digestResult[index] != innerPayload[payloadLength - 28 + index]) {
          throw new IllegalArgumentException();
        }

        ++index;
      }

      int outputLength = readIntBE(innerPayload, 0);
      int marker = readIntBE(innerPayload, 4);
      // The result is sized by the stored length, but payloadLength - 36 bytes are copied into it,
      // so the stored length must be at least that.
      byte[] res = new byte[outputLength];
      if (marker == -1) {
        System.arraycopy(innerPayload, 8, res, 0, payloadLength - 36);
        return res;
      } else {
        throw new IllegalArgumentException();
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  // decrypts the data payload, returns null on failure
  private byte[] loadPayload() {
    try {
      // Builds a 16-byte key from two 8-character strings run through decodeText. Each must give 8
      // bytes from getBytes, or arraycopy throws and null is returned.
      byte[] decountainingKey = new byte[16];
      byte[] keytBytes = this.decodeText("6hb;=812").getBytes();
      System.arraycopy(keytBytes, 0, decountainingKey, 0, 8);
      keytBytes = this.decodeText("98<387fd").getBytes();
      System.arraycopy(keytBytes, 0, decountainingKey, 8, 8);
      return this.unwrapPayload(decountainingKey, data);
    } catch (Exception e) {
      return null;
    }
  }

  // loads the strings and image from the decrypted data
  private void loadResources() {
    try {
      // A null payload makes the first data read throw, which ends in notifyDestroyed below.
      data = this.loadPayload();
      int offset = 0;

      // The first 80 bytes are twenty big-endian 32-bit values, stored as decimal text; the image
      // data starts at byte 80.
      for (int i = 0; i < strings.length; ++i) {
        strings[i] = new StringBuffer().append("").append((data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255).toString();
        offset += 4;
      }

      this.cachedImage = Image.createImage(data, 80, data.length - 80);
      // The decrypted bytes are dropped once the image is built.
      data = null;
      if (this.cachedImage == null) {
        // Both a null image and any exception end the MIDlet through notifyDestroyed.
        midlet.notifyDestroyed();
      }
    } catch (Exception e) {
      data = null;
      midlet.notifyDestroyed();
    }
  }

  // draws a shadowed text string on screen
  static final void drawOutlined(Graphics g, String text, int x, int y) {
    g.setColor(0);
    // Black is drawn at four one-pixel offsets before white on top, giving the outline.
    g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
    g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
    g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
    g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
    g.setColor(0xFFFFFF);
    g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * The MIDlet must be a MIDACT. loadGame runs before startGame, and either may throw to run's
   * catch.
   */
  public void runGame() throws Exception {
    ((MIDACT) midlet).loadGame();
    ((MIDACT) midlet).startGame();
  }

  private void update() {
    // no per-frame work
  }

  /**
   * Decrypts the payload and shows this canvas full screen at once. The loading loop starts only
   * when start is called.
   */
  public ShopCanvas(MIDlet _midlet) {
    // 64 ms per frame over 2048 ms gives 32 frames of loading screen.
    frameDelay = 64;
    totalTime = 2048L;
    elapsedTime = 0L;
    midlet = _midlet;

    loadResources();

    setFullScreenMode(true);
    Display.getDisplay(midlet).setCurrent(this);
  }

  // loading loop thread; time advances only while the canvas is shown
  public void run() {

    // Time is counted in whole frames, not measured. Each shown frame adds 64 even if it took
    // longer, so elapsedTime reaches 2048 after exactly 32 shown frames, and no time passes while
    // the canvas is hidden.
    while (elapsedTime < this.totalTime) {
      if (this.isShown()) {
        long frameStart = System.currentTimeMillis();
        this.update();
        this.repaint();
        this.serviceRepaints();
        int frameTime = (int) (System.currentTimeMillis() - frameStart);
        if (frameTime < this.frameDelay) {
          try {
            Thread.sleep(this.frameDelay - frameTime);
          } catch (Exception e) {
          }

          elapsedTime += this.frameDelay;
        } else {
          elapsedTime += this.frameDelay;
        }
      }
    }

    // Only after the loop does ready rise, unlocking openResource, getTimeMillis and
    // getCurrentDisplayable before the game itself loads.
    this.incrementReady();

    try {
      this.runGame();
    } catch (Exception e) {
      System.out.println(new StringBuffer().append("runGame:").append(e.toString()).toString());
    }

  }

  // launches the loading loop
  public void start() {
    (new Thread(this)).start();
  }

  /*
   * Draws the loading screen while the resources are not ready.
   */
  public void paint(Graphics graphics) {
    // Each of the first 20 loading paints decodes one entry of strings in place.
    if (ready < 1) {
      if (this.callCount < 20) {
        strings[this.callCount] = this.decodeText(strings[this.callCount]);
        ++this.callCount;
      }

      graphics.setColor(0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setColor(16777215);
      if (this.cachedImage != null) {
        // Anchor 3 centres the image on the middle of the screen.
        graphics.drawImage(this.cachedImage, this.getWidth() / 2, this.getHeight() / 2, 3);
      }
    }

  }

  public static boolean verifyChecksum10() {
    // Returns true when checkValue10 differs from the hash of strings[10] minus elapsedTime,
    // compared as long. After the loading loop elapsedTime is 2048.
    return checkValue10 != hashName(strings[10]) - elapsedTime;
  }

  public static boolean verifyChecksum19() {
    // Same test for entry 19 against checkValue19.
    return checkValue19 != hashName(strings[19]) - elapsedTime;
  }

  public static boolean verifyChecksum12() {
    // Same test for entry 12 against checkValue12.
    return checkValue12 != hashName(strings[12]) - elapsedTime;
  }

}
