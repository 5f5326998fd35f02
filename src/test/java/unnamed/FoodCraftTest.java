/*
 * Drives the running game headless through GameRunner to test eating and crafting. The game starts
 * once per JVM, so each test first resets the shared state. It closes the page and message,
 * empties layer 2 of the hero bag with fresh records, clears the food slot and zeroes the slot-6
 * bonuses. A test gives goods to cells, opens a page with a number key and moves to a recipe. FIRE
 * then shows its list: itemIds holds id and needed-count pairs, and itemCounts holds the amount
 * held of each. Two more FIREs confirm. The test then checks Popup.result, the cells and the
 * player's stats.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class FoodCraftTest {
    // item ids: materials, then the goods of the recipes
    private static final short ORE = 22, WOOD = 23, HIDE = 24, FISH = 25, RICE = 26;
    private static final short ROAST_FISH = 32, IRON_ARMOUR = 7;

    // nothing open, no message, an empty item layer with fresh records, no meal in effect
    @Before
    public void emptyBagAndNoMeal() throws Exception {
        // start launches only while no MIDlet exists, so every test shares one game.
        GameRunner.start();
        // The reset runs on the event thread so it cannot interleave with a paint or a key.
        GameRunner.onEventThread(new Runnable() {
            public void run() {
                Game.popup.close();
                Game.pack.menuPage = -1;
                for (int i = 0; i < Game.pack.heroBag.capacity; i++) {
                    // Cell i gets data index i, the same pairing give uses, so count(i) reads cell
                    // i's own record.
                    Game.pack.heroBag.setItem(2, i, (short) -1, (short) i, new byte[8]);
                }
                Game.player.foodSlot = -1;
                // Index 6 is equipment slot 5, the food slot, where a meal's bonus is held.
                Game.player.strength[6] = 0;
                Game.player.vitality[6] = 0;
            }
        });
    }

    private static short item(int cell) {
        return Game.pack.heroBag.getItem(2, cell);
    }

    /**
     * Column 0 of a record is the stack size that give sets.
     */
    private static int count(int cell) {
        return Game.pack.heroBag.getStat(cell, 0);
    }

    // the first line of the message box
    private static String messageLine() throws Exception {
        // lines is private, so reflection reads it; it is null when no message lines are shown.
        java.lang.reflect.Field f = Popup.class.getDeclaredField("lines");
        f.setAccessible(true);
        String[] lines = (String[]) f.get(Game.popup);
        return lines == null ? null : lines[0];
    }

    @Test
    public void eatingAFoodTakesItsIngredientsAndPutsItsStatsInTheFoodSlot() throws Exception {
        GameRunner.give(0, FISH, 3);
        // KEY_NUM4 maps to PAGES[3], page 6.
        GameRunner.press(Canvas.KEY_NUM4);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(ROAST_FISH, GameRunner.bag("llPanel").selectedItem());
        // the ingredient list: fish, 2 needed, 3 held
        assertArrayEquals(new short[] {FISH, 2}, Game.pack.itemIds);
        assertArrayEquals(new byte[] {3}, Game.pack.itemCounts);

        // The first FIRE opens the confirm box and the second confirms.
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(-1, Game.popup.result);
        assertEquals(FISH, item(0));
        // 3 fish held less 2 needed leaves 1.
        assertEquals(1, count(0));
        assertEquals(ROAST_FISH, Game.player.foodSlot);
        assertEquals(2, Game.player.strength[6]);
        // The held count is refreshed after eating.
        assertArrayEquals(new byte[] {1}, Game.pack.itemCounts);
    }

    @Test
    public void eatingIsRefusedShortOfAnIngredientOrWithAMealInEffectAndNothingChanges() throws Exception {
        // rice is held, the fish of the second pair is not
        GameRunner.give(0, RICE, 1);
        GameRunner.press(Canvas.KEY_NUM4);
        GameRunner.act(GameRunner.DOWN);
        GameRunner.act(GameRunner.FIRE);
        assertArrayEquals(new short[] {RICE, 1, FISH, 1}, Game.pack.itemIds);
        assertArrayEquals(new byte[] {1, 0}, Game.pack.itemCounts);
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.FIRE);
        // Result 5 is the refusal for a missing ingredient; the checks below show nothing was
        // taken.
        assertEquals(5, Game.popup.result);
        assertEquals(RICE, item(0));
        assertEquals(1, count(0));
        assertEquals(-1, Game.player.foodSlot);
        assertEquals(0, Game.player.vitality[6]);

        // close the message and the page; with the fish bought and a meal in effect, reopen
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.RIGHT_SOFT, 2);
        assertEquals(-1, Game.pack.menuPage);
        GameRunner.give(1, FISH, 2);
        Game.player.foodSlot = ROAST_FISH;
        GameRunner.press(Canvas.KEY_NUM4);
        GameRunner.act(GameRunner.DOWN);
        GameRunner.act(GameRunner.FIRE);
        // 1 rice in cell 0 and 2 fish in cell 1 cover both pairs, so only the meal in effect can
        // refuse.
        assertArrayEquals(new byte[] {1, 2}, Game.pack.itemCounts);
        // cancel in the confirm box eats nothing
        GameRunner.act(GameRunner.FIRE);
        // RIGHT moves to cancel in the confirm box; LEFT below moves back to confirm.
        GameRunner.act(GameRunner.RIGHT);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(-1, Game.popup.result);
        assertEquals(1, count(0));
        // back on confirm: the food slot is taken
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.LEFT);
        GameRunner.act(GameRunner.FIRE);
        // Result 6 refuses because the food slot is taken; counts and bonuses stay as they were.
        assertEquals(6, Game.popup.result);
        assertEquals(1, count(0));
        assertEquals(2, count(1));
        assertEquals(ROAST_FISH, Game.player.foodSlot);
        assertEquals(0, Game.player.vitality[6]);
    }

    @Test
    public void craftingARecipeTakesItsMaterialsAndPutsItsGoodsWithNewStatsInTheBag() throws Exception {
        GameRunner.give(0, HIDE, 4);
        GameRunner.give(1, ORE, 2);
        // KEY_NUM8 maps to PAGES[7], page 16, the crafting page.
        GameRunner.press(Canvas.KEY_NUM8);
        // the second recipe, armour: its row names the armour it makes
        GameRunner.act(GameRunner.DOWN);
        assertEquals(IRON_ARMOUR, Game.pack.craftedItem);
        GameRunner.act(GameRunner.FIRE);
        assertArrayEquals(new short[] {HIDE, 3, ORE, 2}, Game.pack.itemIds);
        assertArrayEquals(new byte[] {4, 2}, Game.pack.itemCounts);

        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.FIRE);
        // The message's first line is compared with the recipe's fixed text.
        assertEquals("\u5408\u6210\u94c1\u7532", messageLine());
        // 4 hides held less 3 needed leaves 1; the 2 ore are all used, so cell 1 becomes -1.
        assertEquals(1, count(0));
        assertEquals(-1, item(1));
        // the armour in the first free cell, its defence generated from 20 up
        assertEquals(IRON_ARMOUR, item(2));
        // Byte 7 of the new record holds the defence, which must fall in 20 to 29.
        byte defence = Game.pack.heroBag.getData(2)[7];
        assertTrue("defence " + defence, defence >= 20 && defence < 30);
        assertArrayEquals(new byte[] {1, 0}, Game.pack.itemCounts);
    }

    @Test
    public void craftingShortOfMaterialsGivesResult5AndMakesNothing() throws Exception {
        GameRunner.give(0, ORE, 3);
        GameRunner.give(1, WOOD, 1);
        GameRunner.press(Canvas.KEY_NUM8);
        GameRunner.act(GameRunner.FIRE);
        // Wood is needed 2 but held 1, so the recipe falls short.
        assertArrayEquals(new short[] {ORE, 3, WOOD, 2}, Game.pack.itemIds);
        assertArrayEquals(new byte[] {3, 1}, Game.pack.itemCounts);
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.FIRE);
        assertEquals(5, Game.popup.result);
        assertEquals(3, count(0));
        assertEquals(1, count(1));
        // The refused craft leaves cell 2, the first free cell, still empty.
        assertEquals(-1, item(2));
    }
}
