/*
 * Drives the shops and the warehouse with simulated key presses on a running game, then checks
 * money, hero bag cells and item stats. The game is started once for the whole class, so the
 * statics it shares (pages, popup, hero bag, warehouse, money) persist between tests. Before every
 * test the event thread resets them: pages closed, bag layer 2 and warehouse layer 0 emptied, 5000
 * money. Each test opens a page with a number key and steps through it with GameRunner.act, so the
 * sequence of presses is the menu path; one press more or less shifts every later assertion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GoodsShopTest {
    // item ids (rows of the items file)
    private static final short SWORD = 0;     // 木剑, type 1, price 100, attack 10
    private static final short PILL = 8;      // 小还丹, type 201, price 20
    private static final short TOKEN = 21;    // 信物, type 216, quest goods
    private static final short RUBY = 27;     // 红宝石, type 295, price 300, strength +2

    @BeforeClass
    public static void startGame() throws Exception {
        // Started only once, so anything a test leaves behind reaches the next test unless the
        // @Before method resets it.
        GameRunner.start();
    }

    // every page closed, the bag and the warehouse empty, 5000 money
    @Before
    public void emptyBagsAndFullPurse() throws Exception {
        // The reset runs on the event thread, like every other call these tests make into game
        // state.
        GameRunner.onEventThread(new Runnable() {
            public void run() {
                Game.pack.menuPage = -1;
                Game.popup.close();
                Screen.money = 5000;
                // 30 cells of layer 2; the full-bag case fills exactly these 30 with swords.
                for (int i = 0; i < 30; i++) {
                    Game.pack.heroBag.removeItem(2, i);
                }
                try {
                    // The warehouse has 12 cells in layer 0, the same count the full-warehouse
                    // case fills.
                    for (int i = 0; i < 12; i++) {
                        GameRunner.bag("warehouse").removeItem(0, i);
                    }
                } catch (Exception e) {
                    // Runnable.run cannot throw checked exceptions, so the one declared by bag
                    // lookup is wrapped.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Cells of layer 2 hold item ids; getStat(cell, n) reads per-cell stats, where stat 0 is the
     * stack count.
     */
    private static GoodsBag bag() {
        return Game.pack.heroBag;
    }

    @Test
    public void buyingConfirmsEquipmentAndAsksTheQuantityOfStackableGoods() throws Exception {
        // Key 1 opens the equipment shop on its buying side. Two fires select the first goods and
        // reach confirmation (state 2), and money is untouched until the third fire, which takes
        // the sword's 100: 5000 becomes 4900.
        GameRunner.press(Canvas.KEY_NUM1);
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(2, GameRunner.bag("goodsGrid").state);
        assertEquals(5000, Screen.money);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(4900, Screen.money);
        assertEquals(SWORD, bag().getItem(2, 0));
        // Stat 7 of the bought sword holds its attack of 10.
        assertEquals(10, bag().getStat(0, 7));
        GameRunner.act(GameRunner.RIGHT_SOFT, 2);
        assertEquals(-1, Game.pack.menuPage);

        GameRunner.press(Canvas.KEY_NUM2);
        // Pills stack, so instead of a confirmation they open the quantity prompt (state 6).
        GameRunner.act(GameRunner.FIRE, 2);
        GoodsBag potions = GameRunner.bag("djPanel");
        assertEquals(6, potions.state);
        GameRunner.act(GameRunner.RIGHT, 25);
        // 25 presses stop at 20, so the quantity is capped. 17 presses left then leave 3, and 3
        // pills at 20 cost 60.
        assertEquals(20, potions.option);
        GameRunner.act(GameRunner.LEFT, 17);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(4900 - 3 * 20, Screen.money);
        assertEquals(PILL, bag().getItem(2, 1));
        assertEquals(3, bag().getStat(1, 0));
        // a second purchase joins the stack
        GameRunner.act(GameRunner.FIRE, 2);
        // The next two fires buy one pill, the default quantity, which is added to the stack in
        // cell 1 instead of taking a new cell.
        assertEquals(4, bag().getStat(1, 0));
        assertEquals(-1, bag().getItem(2, 2));
    }

    @Test
    public void sellingPaysAFifthOfThePriceAndSellsStacksByQuantity() throws Exception {
        GameRunner.give(0, SWORD, 0);
        GameRunner.give(1, PILL, 5);
        GameRunner.press(Canvas.KEY_NUM1);
        // Right switches to the selling side, which lists the hero bag.
        GameRunner.act(GameRunner.RIGHT);
        assertEquals(1, Game.pack.menuPage);
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(2, bag().state);
        GameRunner.act(GameRunner.FIRE);
        // A sword priced 100 sells for 100 / 5 = 20.
        assertEquals(5000 + 20, Screen.money);
        assertEquals(-1, bag().getItem(2, 0));

        GameRunner.act(GameRunner.RIGHT);
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(6, bag().state);
        // The selling quantity is capped by the stack size: 9 presses stop at 5. 3 presses left
        // leave 2, which at 20 / 5 = 4 each pay 8.
        GameRunner.act(GameRunner.RIGHT, 9);
        assertEquals(5, bag().option);
        GameRunner.act(GameRunner.LEFT, 3);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(5020 + 2 * 4, Screen.money);
        assertEquals(3, bag().getStat(1, 0));
    }

    @Test
    public void warehouseStoresAndGivesBackGoodsAndStacksByQuantity() throws Exception {
        GameRunner.give(0, SWORD, 0);
        GameRunner.give(1, PILL, 5);
        byte[] swordRecord = bag().getData(0);
        GameRunner.press(Canvas.KEY_NUM5);
        // Key 5 opens the fetching side (page 8); right switches to the storing side (page 9).
        // Warehouse pages are therefore 8 and 9.
        GameRunner.act(GameRunner.RIGHT);
        assertEquals(9, Game.pack.menuPage);
        // Equipment moves at once, with no confirmation.
        GameRunner.act(GameRunner.FIRE, 2);
        GoodsBag warehouse = GameRunner.bag("warehouse");
        assertEquals(SWORD, warehouse.getItem(0, 0));
        assertEquals(-1, bag().getItem(2, 0));
        GameRunner.act(GameRunner.RIGHT);
        GameRunner.act(GameRunner.FIRE);
        // The prompt starts at 1, so two presses right store 3 of the 5 pills.
        GameRunner.act(GameRunner.RIGHT, 2);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(PILL, warehouse.getItem(0, 1));
        assertEquals(3, warehouse.getStat(1, 0));
        assertEquals(2, bag().getStat(1, 0));

        GameRunner.act(GameRunner.RIGHT_SOFT);
        GameRunner.act(GameRunner.LEFT);
        assertEquals(8, Game.pack.menuPage);
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(SWORD, bag().getItem(2, 0));
        // The same record array moves back, so the sword's stats are not rebuilt.
        assertSame(swordRecord, bag().getData(0));
        assertEquals(-1, warehouse.getItem(0, 0));
        GameRunner.act(GameRunner.RIGHT);
        // Fetching with the default quantity of 1 moves one pill: 2 in the bag become 3, 3 in the
        // warehouse become 2.
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(3, bag().getStat(1, 0));
        assertEquals(2, warehouse.getStat(1, 0));
        // Storing and fetching cost nothing.
        assertEquals(5000, Screen.money);
    }

    @Test
    public void shortMoneyAFullBagAFullWarehouseAndQuestGoodsAreRefused() throws Exception {
        // too little money: result 0, shown until the next key, nothing bought
        Screen.money = 50;
        // Money 50 is below the sword's 100. The three fires enter, select and confirm.
        GameRunner.press(Canvas.KEY_NUM1);
        GameRunner.act(GameRunner.FIRE, 3);
        assertEquals(0, Game.popup.result);
        assertEquals(50, Screen.money);
        assertEquals(-1, bag().getItem(2, 0));
        GameRunner.act(GameRunner.FIRE);
        // The next fire clears the result to -1 and returns the grid to state 1.
        assertEquals(-1, Game.popup.result);
        assertEquals(1, GameRunner.bag("goodsGrid").state);
        // three pills cost 60
        GameRunner.act(GameRunner.RIGHT_SOFT, 2);
        GameRunner.press(Canvas.KEY_NUM2);
        GameRunner.act(GameRunner.FIRE, 2);
        // Two presses raise the quantity from 1 to 3.
        GameRunner.act(GameRunner.RIGHT, 2);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(0, Game.popup.result);
        assertEquals(-1, bag().getItem(2, 0));
        GameRunner.act(GameRunner.FIRE);

        // a full bag: result 1, the money kept
        Screen.money = 5000;
        // All 30 cells are filled, so the next purchase has no cell to go to.
        for (int i = 0; i < 30; i++) {
            GameRunner.give(i, SWORD, 0);
        }
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(1, Game.popup.result);
        assertEquals(5000, Screen.money);
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.RIGHT_SOFT, 2);

        // a full warehouse: result 2; fetching into a full bag: result 1
        for (int i = 0; i < 12; i++) {
            // Every warehouse cell gets a sword built with the standard stats.
            GameRunner.bag("warehouse").setItem(0, i, SWORD, (short) i, Game.pack.buildGoodsStats(SWORD, false));
        }
        // The warehouse opens on the fetching side, so the first attempt fetches into the full bag
        // and the second, after switching with right, stores into the full warehouse.
        GameRunner.press(Canvas.KEY_NUM5);
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(1, Game.popup.result);
        assertEquals(SWORD, GameRunner.bag("warehouse").getItem(0, 0));
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.RIGHT_SOFT);
        GameRunner.act(GameRunner.RIGHT);
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(2, Game.popup.result);
        assertEquals(SWORD, bag().getItem(2, 0));
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.RIGHT_SOFT, 2);

        // quest goods are not sold: result 3; a gem is one piece, sold whole at a fifth
        GameRunner.give(0, TOKEN, 1);
        // The ruby is given with no count, unlike the token.
        GameRunner.give(1, RUBY, 0);
        GameRunner.press(Canvas.KEY_NUM1);
        GameRunner.act(GameRunner.RIGHT);
        GameRunner.act(GameRunner.FIRE, 3);
        assertEquals(3, Game.popup.result);
        assertEquals(TOKEN, bag().getItem(2, 0));
        assertEquals(5000, Screen.money);
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.RIGHT);
        // The ruby sells without a quantity prompt: 300 / 5 = 60.
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(5000 + 60, Screen.money);
        assertEquals(-1, bag().getItem(2, 1));
    }

    @Test
    public void everyGoodsPageDrawsItsGoodsNamesPricesAndDescriptionsWithoutAnException() throws Exception {
        // The ids cover every list below. Goods whose type exceeds 200 are given a count of 2, so
        // stack counts are drawn too.
        short[] kept = {SWORD, 1, 2, 7, PILL, 12, 13, 15, TOKEN, 22, RUBY, 29, 30, 31};
        for (int i = 0; i < kept.length; i++) {
            GameRunner.give(i, kept[i], ItemUtil.getValue(kept[i], 0) > 200 ? 2 : 0);
        }
        // The warehouse holds one pill, so the warehouse fetching side has goods to draw.
        GameRunner.bag("warehouse").setItem(0, 0, PILL, (short) 0, new byte[] {2, 0, 0, 0, 0, 0, 0, 0});
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is captured, and restored in the finally block, so error lines printed
        // while painting can be searched afterwards.
        System.setOut(new PrintStream(log, true));
        try {
            // Keys and list names match by index; each key opens the page that sells that list.
            int[] keys = {Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7};
            String[] lists = {"goodsGrid", "djPanel", "scPanel", "warehouse", "equipGrid", "hsPanel"};
            for (int k = 0; k < keys.length; k++) {
                GameRunner.press(keys[k]);
                // the buying page, then the selling page: each of its goods, then its dialog
                for (int side = 0; side < 2; side++) {
                    GoodsBag list = side == 0 ? GameRunner.bag(lists[k]) : bag();
                    GameRunner.act(side == 0 ? GameRunner.LEFT : GameRunner.RIGHT);
                    GameRunner.act(GameRunner.FIRE);
                    // The loop stops at the first cell where selectedItem reports -1, or after 15
                    // cells, whichever comes first.
                    for (int c = 0; c < 15 && list.selectedItem() != -1; c++) {
                        // in the warehouse fire would move the goods
                        GameRunner.act(Game.pack.menuPage / 2 == 4 ? GameRunner.UP : GameRunner.FIRE);
                        GameRunner.act(GameRunner.RIGHT_SOFT);
                        GameRunner.act(GameRunner.RIGHT);
                    }
                    GameRunner.act(GameRunner.RIGHT_SOFT);
                }
                GameRunner.act(GameRunner.RIGHT_SOFT);
                assertEquals(-1, Game.pack.menuPage);
            }
        } finally {
            System.setOut(out);
        }
        String printed = log.toString("UTF-8");
        // The captured text is printed again so it still appears in the test output.
        System.out.print(printed);
        // (?s) lets the dot match across lines, so a marker on any line fails the test, and the
        // message shows everything printed.
        assertFalse(printed, printed.matches("(?s).*(shoppaint|paintShopData|paintShopText|ShopCaption|KEY|AddGoods|IsFull):.*"));
        // Unchanged money proves that browsing every page neither bought nor sold anything.
        assertEquals(5000, Screen.money);
    }
}
