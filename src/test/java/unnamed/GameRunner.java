package unnamed;

import static org.junit.Assert.fail;

import java.awt.Graphics2D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real MIDlet headless in this JVM and hands keys to its game screen on the display's
 * event thread, each followed by the paint that applies it.
 */
final class GameRunner {
    static MIDlet midlet;
    private static Image screen;

    // starts the MIDlet and returns once its first screen, the splash, is current
    static void launch() throws Exception {
        new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.MIDACT"});
            }
        }).start();
        // Display.getDisplay makes a display when the MIDlet has none yet, so it is not asked
        // before the MIDlet has made its own
        DisplayAccess display = null;
        while (!((midlet = MIDletBridge.getCurrentMIDlet()) instanceof MIDACT) || MIDletBridge.getMIDletContext(midlet) == null
                || (display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess()) == null || display.getCurrent() == null) {
            Thread.sleep(10);
        }
    }

    static void awaitGame() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!(Display.getDisplay(midlet).getCurrent() instanceof Game)) {
            if (System.currentTimeMillis() > end) {
                fail("the game screen never showed");
            }
            Thread.sleep(20);
        }
    }

    static void start() throws Exception {
        if (midlet == null) {
            launch();
            awaitGame();
        }
    }

    // runs the task on the display's event thread, between its paints
    static void onEventThread(final Runnable task) throws Exception {
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                done.wait();
            }
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    // a raw key code as the game screen gets it, then a paint
    static void press(final int keyCode) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                Game.ui.keyPressed(keyCode);
                paint();
            }
        });
    }

    // a game action (Canvas.UP, FIRE...) or a soft key (-6, -7)
    static void act(int action) throws Exception {
        press(action < 0 ? action : Game.ui.getKeyCode(action));
    }

    static void act(int action, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            act(action);
        }
    }

    // a bag that ShopCanvas keeps to itself
    static GoodsBag bag(String field) throws Exception {
        java.lang.reflect.Field f = ShopCanvas.class.getDeclaredField(field);
        f.setAccessible(true);
        return (GoodsBag) f.get(Game.pack);
    }

    // puts goods into a cell of the hero bag with their stats, a stack of count when count > 0
    static void give(final int cell, final int id, final int count) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                byte[] record = Game.pack.buildGoodsStats((short) id, false);
                if (count > 0) {
                    record[0] = (byte) count;
                }
                Game.pack.heroBag.setItem(2, cell, (short) id, (short) cell, record);
            }
        });
    }

    // closes the message and the open page
    static void closeAll() throws Exception {
        for (int i = 0; i < 8 && (Game.popup.isShown() || Game.pack.menuPage != -1); i++) {
            act(RIGHT_SOFT);
        }
    }

    // the last screen drawn()
    static Image shot;

    // paints the game screen once and gives the strings drawn, each followed by '|'
    static String drawn() throws Exception {
        final StringBuffer text = new StringBuffer();
        onEventThread(new Runnable() {
            public void run() {
                J2SEMutableImage image = (J2SEMutableImage) Image.createImage(Screen.width, Screen.height);
                Graphics2D g = (Graphics2D) image.getImage().getGraphics();
                g.setClip(0, 0, Screen.width, Screen.height);
                Game.ui.paint(new J2SEDisplayGraphics(g, image) {
                    public void drawString(String s, int x, int y, int anchor) {
                        text.append(s).append('|');
                        super.drawString(s, x, y, anchor);
                    }
                });
                shot = image;
            }
        });
        return text.toString();
    }

    static void paint() {
        if (screen == null) {
            screen = Image.createImage(Screen.width, Screen.height);
        }
        Game.ui.paint(screen.getGraphics());
    }

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = Canvas.FIRE;
    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
}
