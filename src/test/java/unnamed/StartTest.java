package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashGatesTheDataThenTheGameStartsAndItsShopsOpen() throws Exception {
        GameRunner.launch();
        // the splash: nothing of the game is reachable yet
        assertTrue(Display.getDisplay(GameRunner.midlet).getCurrent() instanceof ShopCanvas);
        assertNull(ShopCanvas.getCurrentDisplayable());
        assertNull(ShopCanvas.openResource(ShopCanvas.class, "/texts"));
        assertEquals(0L, ShopCanvas.getTimeMillis());

        GameRunner.awaitGame();
        assertSame(Game.ui, ShopCanvas.getCurrentDisplayable());
        assertNotNull(ShopCanvas.openResource(ShopCanvas.class, "/texts"));
        assertTrue(ShopCanvas.getTimeMillis() > 0);
        assertFalse(ShopCanvas.verifyChecksum10());
        assertFalse(ShopCanvas.verifyChecksum12());
        assertFalse(ShopCanvas.verifyChecksum19());

        // Game.pack is built from the data: the skill list of j0.god, the images of shop.MID
        assertEquals(501, ItemUtil.getValue(Game.pack.heroBag.getItem(3, 0), 0));
        assertNotNull(ShopCanvas.iconImg);

        // key 1 opens the first goods shop, its goods listed from wq.god
        GameRunner.press(Canvas.KEY_NUM1);
        assertEquals(0, Game.pack.menuPage);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(1, ItemUtil.getValue(GameRunner.bag("goodsGrid").selectedItem(), 0));
    }
}
