package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The message box over the game: a result code, shown as its text, or the lines of a message.
 * It stays until the next key.
 */
public final class Popup {
    // -1 none
    public int result = -1;
    private String[] lines;

    public final void showMessage(byte kind, String line1, String line2, String line3) {
        lines = new String[] {line1, line2, line3};
    }

    public final boolean isShown() {
        return result != -1 || lines != null;
    }

    public final void close() {
        result = -1;
        lines = null;
    }

    public final void paint(Graphics g) {
        if (!isShown()) {
            return;
        }
        int boxHeight = (Screen.fontHeight + 4) * 3 + 12;
        int boxY = Screen.height - boxHeight - 24;
        Screen.drawBox(g, 4, boxY, Screen.width - 8, boxHeight);
        if (result != -1) {
            ShopCanvas.drawWrappedText(g, Screen.texts[result], Screen.width - 24, 12, boxY + 6, Screen.fontHeight + 4, 0xffffff);
            return;
        }
        for (int i = 0; i < lines.length; i++) {
            Screen.drawString(g, lines[i], 12, boxY + 6 + i * (Screen.fontHeight + 4), 0, true);
        }
    }
}
