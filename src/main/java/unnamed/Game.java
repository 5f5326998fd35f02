/*
 * A full-screen canvas that draws the game and routes its keys. The constructor reads the screen
 * size into Screen and loads the images from a resource pack. run repaints at most about every 80
 * ms. paint and keyPressed make the same three-way choice. An open menu page (pack.menuPage not
 * -1) comes first, then an active shop (pack.shopState not -1), then the idle screen. On the idle
 * screen the number, star and pound keys open pages and screens. The popup sits above all of this:
 * it is painted last, and a key press only closes it.
 */
package unnamed;

import com.action.ResourceLoader;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen after loading, and the holders of the game's parts. With nothing open, the
 * number keys open the screens that the game world opens.
 */
public final class Game extends Canvas implements Runnable {
    public static Player player;
    public static Popup popup;
    public static Game ui;
    public static Records store;
    public static ShopCanvas pack;
    public static Effects effects;
    public static Payment payment;
    public static Font font;
    public static Image arrowImage;
    // pages opened by keys 1 to 9
    private static final byte[] PAGES = {0, 2, 4, 6, 8, 12, 14, 16, 10};
    // 16x15 frames
    public Image cellSheet;
    public Image headImg;
    // 18x18 frames
    public Image coinIcon;
    // 16x15 frames
    public Image goldIcon;

    public Game() throws java.io.IOException {
        setFullScreenMode(true);
        // The size is read after setFullScreenMode(true), so Screen holds the full-screen canvas
        // size.
        Screen.width = getWidth();
        Screen.height = getHeight();
        ResourceLoader.openPack("shop.MID");
        cellSheet = ResourceLoader.loadImage("cell.png");
        headImg = ResourceLoader.loadImage("head.png");
        coinIcon = ResourceLoader.loadImage("coin.png");
        goldIcon = ResourceLoader.loadImage("gold.png");
        Screen.coinIcon = ResourceLoader.loadImage("num.png");
        arrowImage = ResourceLoader.loadImage("arrow.png");
        // All images come from the pack opened above, so the pack is closed only after the last
        // load.
        ResourceLoader.closePack();
    }

    public void run() {
        while (true) {
            long start = ShopCanvas.getTimeMillis();
            repaint();
            serviceRepaints();
            long spent = ShopCanvas.getTimeMillis() - start;
            try {
                // This sleeps out the rest of an 80 ms frame. For example, a 30 ms repaint sleeps
                // 50 ms, and a frame of 80 ms or more still sleeps 1 ms.
                Thread.sleep(spent < 80 ? 80 - spent : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop and with it the thread.
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        g.setFont(font);
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        // The menu page is checked before the shop, in the same order as keyPressed, so a page
        // opened over the shop takes both the drawing and the keys.
        if (pack.menuPage != -1) {
            pack.paintPage(g);
        } else if (pack.shopState != -1) {
            pack.paintShop(g);
        } else {
            ShopCanvas.drawWrappedText(g, Screen.texts[187], Screen.width - 20, 10, 10, Screen.fontHeight + 4, 0xffffff);
        }
        popup.paint(g);
    }

    protected void keyPressed(int keyCode) {
        // While a message is shown, any key only closes it and reaches nothing else.
        if (popup.isShown()) {
            popup.close();
            return;
        }
        // The soft key codes -6 and -7 pass through raw, and every other key becomes its game
        // action.
        int key = keyCode == -6 || keyCode == -7 ? keyCode : getGameAction(keyCode);
        if (pack.menuPage != -1) {
            pack.setPendingKey(key);
        } else if (pack.shopState != -1) {
            pack.handleKey(key);
        } else if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
            // KEY_NUM1 to KEY_NUM9 are consecutive codes, so key 5 opens PAGES[4], page 8.
            pack.setMenuPage(PAGES[keyCode - KEY_NUM1]);
        } else if (keyCode == KEY_NUM0) {
            pack.setScreen(-1);
        } else if (keyCode == KEY_STAR) {
            pack.setScreen(12);
        } else if (keyCode == KEY_POUND) {
            pack.setScreen(7);
        }
    }
}
