/*
 * Drives the shop screens of the running game with key presses and checks their states, the items
 * they bill and what they grant. A Billing subclass of Payment is installed in the static
 * Game.payment, so each test picks whether payment succeeds and can read which item was billed and
 * how often. The game starts once for the whole class, so its state carries from test to test;
 * only the shop state, menu page and popup are reset before each one. Tests that pay put unpaid
 * billing back in a finally block, so a failing assertion cannot leave later tests being paid.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// Name order: the release of the MIDlet, which nulls the bags, comes last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PayShopTest {

    // the billing stand-in, recording what it is asked to bill; paid only where a test says so
    private static final class Billing extends Payment {
        /**
         * Fixed at construction and returned by every pay() call, overriding Payment.pay, which
         * answers false.
         */
        final boolean paid;
        /**
         * Item number of the last begin call; -1 until the first one.
         */
        int begun = -1;
        /**
         * Count of begin calls; a test compares it before and after an action to prove that no
         * billing was started.
         */
        int begins;

        Billing(boolean paid) {
            this.paid = paid;
        }

        public void begin(int item, int mode) {
            super.begin(item, mode);
            begun = item;
            begins++;
        }

        public boolean pay() {
            return paid;
        }
    }

    private static Billing billing(boolean paid) {
        Billing b = new Billing(paid);
        Game.payment = b;
        return b;
    }

    /**
     * Runs once per class, so the money, player and store seen by one test hold whatever earlier
     * tests left there.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        GameRunner.start();
    }

    // each test starts with nothing open, so one that fails leaves no screen to the next
    @Before
    public void closeScreens() throws Exception {
        // The reset goes through onEventThread, the same route the tests use for painting and
        // setScreen.
        GameRunner.onEventThread(new Runnable() {
            public void run() {
                // -1 is the closed value, which the tests assert when a screen is left.
                Game.pack.shopState = -1;
                Game.pack.menuPage = -1;
                Game.popup.close();
            }
        });
    }

    @Test
    public void payShopMenuScrollsItsNoticeMovesAndLeaves() throws Exception {
        // Key 0 opens the pay shop menu at state 0 with nine entries, indices 0 to 8.
        GameRunner.press(Canvas.KEY_NUM0);
        ShopCanvas p = Game.pack;
        assertEquals(0, p.shopState);
        assertEquals(9, p.menuItemCount);
        // An array, because the anonymous Runnable can only write through a final reference; slots
        // hold the offset before, after one paint, and after the wrap.
        final int[] offsets = new int[3];
        GameRunner.onEventThread(new Runnable() {
            public void run() {
                offsets[0] = Game.pack.tickerOffset;
                GameRunner.paint();
                offsets[1] = Game.pack.tickerOffset;
                // once the notice has left the screen it starts again from the right
                Game.pack.tickerOffset = 2000;
                GameRunner.paint();
                offsets[2] = Game.pack.tickerOffset;
            }
        });
        // One paint moves the notice by 2.
        assertEquals(offsets[0] + 2, offsets[1]);
        assertEquals(0, offsets[2]);
        // Selection clamps rather than wraps: UP at 0 stays 0, DOWN 10 stops at 8, then UP 6 gives
        // 8 - 6 = 2.
        GameRunner.act(GameRunner.UP);
        assertEquals(0, p.selectedItem);
        GameRunner.act(GameRunner.DOWN, 10);
        assertEquals(8, p.selectedItem);
        GameRunner.act(GameRunner.UP, 6);
        assertEquals(2, p.selectedItem);
        // FIRE opens the details (state 1); the first back keeps selection 2, the second closes
        // the shop.
        GameRunner.act(GameRunner.FIRE);
        assertEquals(1, p.shopState);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(0, p.shopState);
        assertEquals(2, p.selectedItem);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(-1, p.shopState);
    }

    @Test
    public void unpaidPaymentFailsRetriesCancelsAndGrantsNothing() throws Exception {
        Billing b = billing(false);
        ShopCanvas p = Game.pack;
        // Saved to prove that the gold entry, left unpaid, changes no money.
        int money = Screen.money;
        GameRunner.press(Canvas.KEY_NUM0);
        // Entry 2, then FIRE for details and FIRE again to confirm, which reaches state 3 and
        // calls begin(2).
        GameRunner.act(GameRunner.DOWN, 2);
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(3, p.shopState);
        assertEquals(2, b.begun);
        assertEquals(1, b.state);
        // fire does not confirm the payment, the left soft key does
        GameRunner.act(GameRunner.FIRE);
        assertEquals(1, b.state);
        // With pay() false, confirming moves billing to stateFailed; FIRE from there retries back
        // to 1.
        GameRunner.act(GameRunner.LEFT_SOFT);
        assertEquals(b.stateFailed, b.state);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(1, b.state);
        // The first press fails, the second retries, so state is 1 again; the next LEFT_SOFT fails
        // once more before the cancel.
        GameRunner.act(GameRunner.LEFT_SOFT);
        GameRunner.act(GameRunner.LEFT_SOFT);
        assertEquals(1, b.state);
        GameRunner.act(GameRunner.LEFT_SOFT);
        // cancel after a failure returns to the details, back while confirming to the menu
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(0, b.state);
        assertEquals(1, p.shopState);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(3, p.shopState);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(0, p.shopState);
        // Each payment for entry 2 failed, so nothing was granted.
        assertEquals(0, p.item2Owned);
        // the gold entry, tried unpaid, gives no gold
        GameRunner.act(GameRunner.UP, 2);
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(0, b.begun);
        GameRunner.act(GameRunner.LEFT_SOFT);
        // The three backs cancel the failure to the details, return to the menu and close the
        // shop.
        GameRunner.act(GameRunner.RIGHT_SOFT);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(-1, p.shopState);
        assertEquals(money, Screen.money);
    }

    @Test
    public void entrySevenBillsThePointsResetAndEntryEightOpensGoodsPage14() throws Exception {
        Billing b = billing(false);
        ShopCanvas p = Game.pack;
        GameRunner.press(Canvas.KEY_NUM0);
        // Entry 7 opens details whose item is 11, and 11 is the number billed.
        GameRunner.act(GameRunner.DOWN, 7);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(11, p.selectedItem);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(11, b.begun);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(0, p.shopState);
        // Going back restores the menu selection to the entry, 7, not the billed item 11.
        assertEquals(7, p.selectedItem);
        GameRunner.act(GameRunner.DOWN);
        // Entry 8 leaves the shop (-1) and opens menu page 14 instead.
        GameRunner.act(GameRunner.FIRE);
        assertEquals(-1, p.shopState);
        assertEquals(14, p.menuPage);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(-1, p.menuPage);
    }

    @Test
    public void chapterOfferShowsTextThenChoicesThenPayment() throws Exception {
        Billing b = billing(false);
        ShopCanvas p = Game.pack;
        GameRunner.press(Canvas.KEY_POUND);
        // Key # opens the chapter offer, state 7, at step 0, the text.
        assertEquals(7, p.shopState);
        assertEquals(0, p.shopStep);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(1, p.shopStep);
        // DOWN 2 from 0 stops at 1, so this offer has two choices; choice 0 bills 7 and choice 1
        // bills 8.
        GameRunner.act(GameRunner.DOWN, 2);
        assertEquals(1, p.selectedItem);
        GameRunner.act(GameRunner.UP);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(2, p.shopStep);
        assertEquals(7, b.begun);
        GameRunner.act(GameRunner.LEFT_SOFT);
        assertEquals(b.stateFailed, b.state);
        // cancel goes back to the choices, then back to the text, then out
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(1, p.shopStep);
        assertEquals(0, p.selectedItem);
        GameRunner.act(GameRunner.DOWN);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(8, b.begun);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(1, p.shopStep);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(0, p.shopStep);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(-1, p.shopState);
        // No payment succeeded, so no tier was bought.
        assertEquals(0, p.purchasedTier);

        // the later chapters, opened by the world, offer one choice billed as their own number
        GameRunner.onEventThread(new Runnable() {
            public void run() {
                // setScreen runs on the event thread, as the key presses in the other tests do.
                Game.pack.setScreen(9);
            }
        });
        GameRunner.act(GameRunner.FIRE);
        // DOWN leaves selection at 0, so this chapter has a single choice, billed as 9.
        GameRunner.act(GameRunner.DOWN);
        assertEquals(0, p.selectedItem);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(9, b.begun);
        // Cancel, back to the text, then out.
        GameRunner.act(GameRunner.RIGHT_SOFT, 3);
        assertEquals(-1, p.shopState);
    }

    @Test
    public void reviveOfferBillsOnConfirmAndBackLeavesWithDeathTimer40() throws Exception {
        Billing b = billing(false);
        ShopCanvas p = Game.pack;
        // hp is set to 1 before key * opens the revive offer, state 12, and the test checks hp is
        // still 1 afterwards.
        Game.player.hp = 1;
        GameRunner.press(Canvas.KEY_STAR);
        assertEquals(12, p.shopState);
        // A single choice: DOWN keeps selection 0.
        GameRunner.act(GameRunner.DOWN);
        assertEquals(0, p.selectedItem);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(2, p.shopStep);
        assertEquals(12, b.begun);
        GameRunner.act(GameRunner.LEFT_SOFT);
        assertEquals(b.stateFailed, b.state);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(0, p.shopStep);
        assertEquals(12, p.shopState);
        // Leaving without paying sets the death timer to 40 and restores no hp.
        GameRunner.act(GameRunner.RIGHT_SOFT);
        assertEquals(-1, p.shopState);
        assertEquals(40, Game.player.deathTimer);
        assertEquals(1, Game.player.hp);
    }

    @Test
    public void paidPurchasesGrantOnceAndAnOwnedFeatureAsksNothing() throws Exception {
        Billing b = billing(true);
        try {
            ShopCanvas p = Game.pack;
            int money = Screen.money;
            GameRunner.press(Canvas.KEY_NUM0);
            GameRunner.act(GameRunner.FIRE);
            GameRunner.act(GameRunner.FIRE);
            GameRunner.act(GameRunner.LEFT_SOFT);
            GameRunner.onEventThread(new Runnable() {
                public void run() {
                    // The gold is only checked after two paints.
                    GameRunner.paint();
                    GameRunner.paint();
                }
            });
            // Entry 0 paid grants 20000 gold.
            assertEquals(money + 20000, Screen.money);
            GameRunner.act(GameRunner.LEFT_SOFT);
            assertEquals(0, p.shopState);

            // Entry 1 paid sets item1Owned to 2.
            GameRunner.act(GameRunner.DOWN);
            GameRunner.act(GameRunner.FIRE);
            GameRunner.act(GameRunner.FIRE);
            GameRunner.act(GameRunner.LEFT_SOFT);
            GameRunner.act(GameRunner.LEFT_SOFT);
            assertEquals(2, p.item1Owned);
            // Opening the owned entry and firing again returns to the menu (state 0) with begins
            // unchanged.
            GameRunner.act(GameRunner.FIRE);
            int begins = b.begins;
            GameRunner.act(GameRunner.FIRE);
            assertEquals(0, p.shopState);
            assertEquals(begins, b.begins);

            // entry 7 gives back the points spent and resets the base stats
            Game.player.freePoints = 1;
            Game.player.strength[0] = 9;
            Game.player.intellect[0] = 7;
            // From entry 1, DOWN 6 selects entry 7.
            GameRunner.act(GameRunner.DOWN, 6);
            GameRunner.act(GameRunner.FIRE);
            GameRunner.act(GameRunner.FIRE);
            GameRunner.act(GameRunner.LEFT_SOFT);
            GameRunner.act(GameRunner.LEFT_SOFT);
            assertEquals(5, Game.player.freePoints);
            assertEquals(7, Game.player.strength[0]);
            assertEquals(5, Game.player.intellect[0]);
            GameRunner.act(GameRunner.RIGHT_SOFT);
            assertEquals(-1, p.shopState);

            // Setting hp to 1 and deathTimer to 30 lets the paid revive show hp restored to maxHp,
            // the timer cleared and reviveState 3.
            Game.player.hp = 1;
            Game.player.deathTimer = 30;
            GameRunner.press(Canvas.KEY_STAR);
            GameRunner.act(GameRunner.FIRE);
            GameRunner.act(GameRunner.LEFT_SOFT);
            assertEquals(Game.player.maxHp, Game.player.hp);
            assertEquals(0, Game.player.deathTimer);
            assertEquals(3, p.reviveState);
            GameRunner.act(GameRunner.LEFT_SOFT);
            assertEquals(-1, p.shopState);
        } finally {
            billing(false);
        }
    }

    @Test
    public void paidChapterTierIsSavedAndReadBackByTheNextShopCanvas() throws Exception {
        billing(true);
        try {
            ShopCanvas p = Game.pack;
            GameRunner.press(Canvas.KEY_POUND);
            GameRunner.act(GameRunner.FIRE);
            GameRunner.act(GameRunner.DOWN);
            GameRunner.act(GameRunner.FIRE);
            GameRunner.act(GameRunner.LEFT_SOFT);
            // Paying choice 1 of the chapter offer sets purchasedTier to 1.
            assertEquals(1, p.purchasedTier);
            GameRunner.act(GameRunner.LEFT_SOFT);
            assertEquals(-1, p.shopState);
        } finally {
            billing(false);
        }
        // The tier is written to the store: record 0, field 1, first byte 1.
        assertEquals(1, Game.store.read((byte) 0, (short) 1)[0]);
        final ShopCanvas[] next = new ShopCanvas[1];
        GameRunner.onEventThread(new Runnable() {
            public void run() {
                // A fresh ShopCanvas, built on the event thread, reads the saved tier back when
                // constructed.
                next[0] = new ShopCanvas();
            }
        });
        assertEquals(1, next[0].purchasedTier);
    }

    @Test
    public void whenTheMidletIsDestroyedReleaseResourcesFreesBagsAndImages() throws Exception {
        GameRunner.onEventThread(new Runnable() {
            public void run() {
                try {
                    // Runnable.run cannot throw the checked exception destroyApp may raise, so it
                    // is wrapped in a RuntimeException.
                    MIDletBridge.getMIDletAccess(GameRunner.midlet).destroyApp(true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertNull(Game.pack.heroBag);
        // Each assertNull is labelled with the bag name, so a failure says which bag was not
        // freed.
        String[] bags = {"goodsGrid", "djPanel", "scPanel", "llPanel", "warehouse", "equipGrid", "hsPanel", "hcPanel"};
        for (int i = 0; i < bags.length; i++) {
            assertNull(bags[i], GameRunner.bag(bags[i]));
        }
        // iconImg is static, so destroying the MIDlet clears it for every ShopCanvas.
        assertNull(ShopCanvas.iconImg);
        // the images are loaded again on the next call
        Game.pack.loadImages();
        assertNotNull(ShopCanvas.iconImg);
    }
}
