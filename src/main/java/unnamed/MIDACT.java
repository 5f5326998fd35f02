package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the splash, which loads the game and then starts it.
 */
public final class MIDACT extends MIDlet {
    private ShopCanvas splash;

    protected void startApp() {
        if (splash == null) {
            splash = new ShopCanvas(this);
            // The splash thread spins until the splash is shown, so it starts once the display
            // has shown it.
            Display.getDisplay(this).callSerially(new Runnable() {
                public void run() {
                    splash.start();
                }
            });
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (Game.pack != null) {
            Game.pack.releaseResources();
        }
    }

    public void loadGame() throws Exception {
        Game.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Screen.fontHeight = Game.font.getHeight();
        Screen.charWidth = Game.font.charWidth('\u56fd');
        Screen.texts = ItemUtil.readLines("/texts");
        ItemUtil.load("/items");
        Game.player = new Player();
        Game.store = new Records();
        Game.popup = new Popup();
        Game.effects = new Effects();
        Game.payment = new Payment();
        Game.ui = new Game();
        Game.pack = new ShopCanvas();
    }

    // a start that fails the splash's checks ends here
    public void startGame() {
        if (ShopCanvas.verifyChecksum10() || ShopCanvas.verifyChecksum12() || ShopCanvas.verifyChecksum19()) {
            notifyDestroyed();
            return;
        }
        Display.getDisplay(this).setCurrent(Game.ui);
        new Thread(Game.ui).start();
    }
}
