package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen's size and font metrics, the money shown, the texts, and the drawing helpers of the
 * shop screens.
 */
public final class Screen {
    // the Game canvas size
    public static int width;
    public static int height;
    public static int fontHeight;
    public static int charWidth;
    public static int money = 5000;
    public static String[] texts;
    public static int spendLimit = 30;
    // the map the hero stands on
    public static String mapCode = "ap1617";
    // 7x7 frames, frame 10 a coin
    public static Image coinIcon;
    // text colours of drawNumber and drawString by style
    private static final int[] COLORS = {0x441c00, 0x4d2311, 0xffffff, 0xffffff, 0xffff00};

    // draws n frames side by side, frames numbered row-major across the sheet
    public static void drawSprite(Graphics g, Image img, int x, int y, int frameWidth, int frameHeight, int frame, int n) {
        int perRow = img.getWidth() / frameWidth;
        for (int i = 0; i < n; i++) {
            int f = frame + i;
            g.drawRegion(img, f % perRow * frameWidth, f / perRow * frameHeight, frameWidth, frameHeight, 0,
                    x + i * frameWidth, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    // transform is one of Sprite's TRANS_ values
    public static void drawRegion(Image img, Graphics g, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
        g.drawRegion(img, srcX, srcY, w, h, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    public static void drawNumber(Graphics g, int x, int y, int value, int digits, int style) {
        g.setColor(COLORS[style]);
        g.drawString(String.valueOf(value), x, y, Graphics.TOP | Graphics.LEFT);
    }

    // outline draws white text edged in black
    public static void drawString(Graphics g, String s, int x, int y, int style, boolean outline) {
        if (outline) {
            ShopCanvas.drawOutlined(g, s, x, y);
            return;
        }
        g.setColor(COLORS[style]);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x441c00);
        g.fillRect(x, y, w, h);
        g.setColor(0x7e4c2e);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
    }

    public static void drawTextBox(Graphics g, String text, int x, int y, int w, int h, int color, boolean outline) {
        ShopCanvas.drawWrappedText(g, text, w, x, y, fontHeight + 2, color);
    }

    // labels l and r of the soft keys
    public static void drawSoftKeys(Graphics g, int l, int r) {
        drawString(g, texts[185 + l], 2, height - fontHeight - 2, 0, true);
        drawString(g, texts[186 + r], width - g.getFont().stringWidth(texts[186 + r]) - 2, height - fontHeight - 2, 0, true);
    }

    // the cursor-move click; this build plays no sound
    public static void cursorMoved() {
    }
}
