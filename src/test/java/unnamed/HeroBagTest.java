/*
 * Exercises the five tabs of the hero bag with key presses and checks the player's stats, the
 * bag's layers and the popup result codes. Before each test GameRunner.start is called and a new
 * Player replaces the old one, so the numbers asserted start from its defaults: level 1, maxHp
 * 200, mp 55, strength 7, agility 4, vitality 10 and 5 free points. The helpers open and pick
 * close every page first and then encode the menu path. The status tab is checked both through the
 * strings it draws and through pixels of the last screenshot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.DOWN;
import static unnamed.GameRunner.FIRE;
import static unnamed.GameRunner.LEFT;
import static unnamed.GameRunner.RIGHT;
import static unnamed.GameRunner.RIGHT_SOFT;
import static unnamed.GameRunner.UP;
import static unnamed.GameRunner.act;
import static unnamed.GameRunner.press;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class HeroBagTest {
    @Before
    public void newHeroAndEmptyBag() throws Exception {
        GameRunner.start();
        GameRunner.onEventThread(new Runnable() {
            public void run() {
                Game.player = new Player();
                // Layers 1, 2 and 4 are emptied; layer 3, the skills, is left as it is.
                for (int i = 0; i < bag().capacity; i++) {
                    bag().removeItem(1, i);
                    bag().removeItem(2, i);
                    bag().removeItem(4, i);
                }
                // The map key tests depend on this map code: goods 31 is kept on it, goods 30 is
                // refused.
                Screen.mapCode = "ap1617";
            }
        });
    }

    // the hero bag: layers 1 the five slots, 2 the items, 3 the skills, 4 the missions
    private static GoodsBag bag() {
        return Game.pack.heroBag;
    }

    // key 9 opens the hero bag, right moves to the tab
    private static void open(int tab) throws Exception {
        // closeAll comes first so that key 9 opens the bag from the game screen and not from
        // another page.
        GameRunner.closeAll();
        press(Canvas.KEY_NUM9);
        act(RIGHT, tab);
    }

    // the items tab: enters the grid, moves to the cell and confirms its first choice
    private static void pick(int cell) throws Exception {
        // The two final fires open the item's choice menu and confirm its first choice.
        open(2);
        act(FIRE);
        act(RIGHT, cell);
        act(FIRE);
        act(FIRE);
    }

    private static int pixel(int x, int y) {
        int[] rgb = new int[1];
        // Coordinates are relative to the bag page's origin; the mask drops the alpha byte.
        GameRunner.shot.getRGB(rgb, 0, 1, Game.pack.left + x, Game.pack.offsetY + y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void statusTabShowsLevelHpAndMpBarsAttackDefenceAndMoney() throws Exception {
        Game.player.hp = Game.player.maxHp / 2;
        open(0);
        assertEquals(10, Game.pack.menuPage);
        assertEquals(0, bag().tab);
        String d = GameRunner.drawn();
        // level, hp, mp, attack (strength 7 + 10), defence (agility 4 / 3 + 5)
        assertTrue(d, d.startsWith("1|100|55|17|6|"));
        assertTrue(d, d.indexOf("|" + Screen.money + "|") > 0);
        // the hp bar is filled to half, the mp bar to the end
        assertEquals(0xffa6c3, pixel(110, 90));
        assertEquals(0x4e1d00, pixel(160, 90));
        assertEquals(0xe9f9ff, pixel(160, 103));
        // the status has nothing to enter
        act(FIRE);
        assertEquals(0, bag().state);
    }

    @Test
    public void pointsTabAllotsConfirmsIntoTheStatsAndBackReturnsUnconfirmedPoints() throws Exception {
        open(1);
        // Two presses right pend 2 strength; down twice moves to vitality, where one press pends
        // 1, so 5 free points become 2.
        act(FIRE);
        act(RIGHT, 2);
        act(DOWN, 2);
        act(RIGHT);
        assertEquals(2, Game.player.freePoints);
        // the five totals with the pending points, the pending points, the free points
        assertEquals("9|4|11|5|4|2|0|1|0|0|2|", GameRunner.drawn());
        act(FIRE);
        // Confirming adds 10 maxHp for the extra vitality point: 200 becomes 210.
        act(FIRE);
        assertEquals(0, bag().state);
        assertEquals(9, Game.player.strength[0]);
        assertEquals(11, Game.player.vitality[0]);
        assertEquals(210, Game.player.maxHp);

        act(FIRE);
        act(RIGHT);
        assertEquals(1, Game.player.freePoints);
        // Backing out returns the point pended after the confirmation, and the stats keep what was
        // confirmed.
        act(RIGHT_SOFT);
        assertEquals(0, bag().state);
        assertEquals(2, Game.player.freePoints);
        assertEquals(9, Game.player.strength[0]);
    }

    @Test
    public void pointsTabAllotsNoMoreThanTheFreePointsAndConfirmsOnlyWhatIsPending() throws Exception {
        open(1);
        act(FIRE);
        // Left with nothing pending takes no point back: 5 stay free.
        act(LEFT);
        assertEquals(5, Game.player.freePoints);
        act(FIRE);
        assertEquals(1, bag().state);
        // Only 5 points are free, so the sixth press is ignored.
        act(RIGHT, 6);
        assertEquals(0, Game.player.freePoints);
        // cancel keeps the points pending
        act(FIRE);
        act(RIGHT);
        act(FIRE);
        assertEquals(1, bag().state);
        assertEquals(7, Game.player.strength[0]);
        act(FIRE);
        act(FIRE);
        // Confirming adds all 5 pending points: 7 + 5 = 12.
        assertEquals(12, Game.player.strength[0]);
        // no free points left: the tab cannot be entered
        act(FIRE);
        assertEquals(0, bag().state);
    }

    @Test
    public void itemsTabEquipsIntoTheSlotOfTheTypeAndUnequipsBackIntoTheBag() throws Exception {
        // A wooden sword, id 0, in cell 0.
        GameRunner.give(0, 0, 0);
        pick(0);
        assertEquals(-1, Game.popup.result);
        // The sword goes to slot 1 of layer 1 and adds 1 to strength bonus index 2.
        assertEquals(0, bag().getItem(1, 1));
        assertEquals(-1, bag().getItem(2, 0));
        assertEquals(1, Game.player.strength[2]);
        // fire on an empty cell goes to the five slots
        act(FIRE);
        act(RIGHT);
        act(FIRE);
        assertEquals(0, bag().getItem(2, 0));
        assertEquals(-1, bag().getItem(1, 1));
        assertEquals(0, Game.player.strength[2]);
    }

    @Test
    public void equipRefusesNeedsAboveTheHeroWithoutTheReplacedItemAndSwapsOneThatFits() throws Exception {
        GameRunner.give(0, 0, 0);
        GameRunner.give(1, 1, 0);
        pick(0);
        // Equipped records follow the bag cells, so slot 1's record is at capacity + 1.
        byte[] woodenSword = bag().getData(bag().capacity + 1);
        // 11 + 1 of the wooden sword would meet the iron sword's need of 12, but it is the one replaced
        Game.player.strength[0] = 11;
        int money = Screen.money;
        int exp = Game.player.exp;
        pick(1);
        // Result 4: a refused swap leaves both items, money and exp as they were.
        assertEquals(4, Game.popup.result);
        assertEquals(1, bag().getItem(2, 1));
        assertEquals(0, bag().getItem(1, 1));
        assertEquals(1, Game.player.strength[2]);
        assertEquals(money, Screen.money);
        assertEquals(exp, Game.player.exp);

        Game.player.strength[0] = 12;
        pick(1);
        assertEquals(-1, Game.popup.result);
        assertEquals(1, bag().getItem(1, 1));
        assertEquals(0, bag().getItem(2, 1));
        // The wooden sword's record array moves into the iron sword's old cell.
        assertSame(woodenSword, bag().getData(1));
        // The iron sword adds a strength bonus of 3.
        assertEquals(3, Game.player.strength[2]);
    }

    @Test
    public void itemsTabUsesPotionsPillsThePortalAndMapGoodsAndAUsedStackShrinks() throws Exception {
        // Three pills; at hp 10 one heals 50 and the stack drops to 2.
        GameRunner.give(0, 8, 3);
        Game.player.hp = 10;
        pick(0);
        assertEquals(60, Game.player.hp);
        assertEquals(2, bag().getStat(0, 0));
        // used: the bag closes
        assertEquals(-1, Game.pack.menuPage);

        GameRunner.give(1, 18, 1);
        // Goods 18 adds a vitality point, raising maxHp to 210, and its single piece empties the
        // cell.
        pick(1);
        assertEquals(11, Game.player.vitality[0]);
        assertEquals(210, Game.player.maxHp);
        assertEquals(-1, bag().getItem(2, 1));

        GameRunner.give(2, 14, 1);
        Game.player.energy = 0;
        pick(2);
        assertEquals(20, Game.player.energy);

        GameRunner.give(3, 13, 1);
        // The portal spends mp (55 to 50) and sets a warp to map "1".
        pick(3);
        assertEquals(50, Game.player.mp);
        assertEquals("1", Screen.mapCode);
        assertTrue(Game.player.warpPending);
        assertEquals(-1, bag().getItem(2, 3));

        // the key of this map is kept for its target
        Screen.mapCode = "ap1617";
        GameRunner.give(4, 31, 1);
        pick(4);
        // The map key is kept in its cell, and its cell index is noted as the pending slot.
        assertEquals(4, Game.player.pendingSlot);
        assertEquals(31, bag().getItem(2, 4));
        assertEquals(-1, Game.pack.menuPage);
    }

    @Test
    public void itemsTabRefusesGoodsThatCannotBeUsedNowAndKeepsThem() throws Exception {
        int[] ids = {8, 10, 12, 13, 14, 30};
        // full hp, full mp, no target, too little mp for the portal, full energy, another map
        int[] results = {8, 9, 10, 12, 17, 10};
        for (int cell = 0; cell < ids.length; cell++) {
            GameRunner.give(cell, ids[cell], 1);
            // Only cell 3 gets mp 4, below the portal's cost; every other cell gets full mp.
            Game.player.mp = cell == 3 ? 4 : Game.player.maxMp;
            pick(cell);
            assertEquals("goods " + ids[cell], results[cell], Game.popup.result);
            assertEquals(ids[cell], bag().getItem(2, cell));
            // After a refusal the grid stays in state 1 with the goods still in place.
            assertEquals(1, bag().state);
        }
    }

    @Test
    public void itemsTabSetsHotkeysAndDiscardsEquipmentAndStacks() throws Exception {
        GameRunner.give(0, 8, 3);
        GameRunner.give(1, 0, 0);
        open(2);
        act(FIRE);
        // The second fire opens cell 0's menu; right picks its second choice, the hotkey.
        act(FIRE);
        act(RIGHT);
        act(FIRE);
        act(FIRE);
        // The hotkey stores the bag cell index, 0.
        assertEquals(0, Game.player.hotkeys[0]);
        // the same cell on the other hotkey clears the first
        act(FIRE);
        act(RIGHT);
        act(FIRE);
        act(RIGHT);
        act(FIRE);
        assertEquals(0, Game.player.hotkeys[1]);
        assertEquals(-1, Game.player.hotkeys[0]);

        act(RIGHT);
        // From cell 1's menu, right twice picks the discard choice, which asks for confirmation
        // first.
        act(FIRE);
        act(RIGHT);
        act(FIRE);
        assertTrue(GameRunner.drawn().indexOf("确定丢弃") >= 0);
        act(FIRE);
        assertEquals(-1, bag().getItem(2, 1));
        act(LEFT);
        act(FIRE);
        act(RIGHT, 2);
        act(FIRE);
        act(FIRE);
        // Discarding the pill stack removes all three pieces at once, with no quantity prompt.
        assertEquals(-1, bag().getItem(2, 0));
    }

    @Test
    public void itemsTabInlaysAGemOnlyIntoEquipmentWithAFreeHole() throws Exception {
        GameRunner.give(0, 0, 0);
        // Stat 6 is set to 1 on the sword, giving it one hole.
        bag().setStat(0, 6, (byte) 1);
        GameRunner.give(1, 27, 0);
        GameRunner.give(2, 27, 0);
        int[] gems = {1, 2, 2};
        // The presses left are gem cell minus target cell: 1, 2 and 0.
        int[] targets = {0, 0, 2};
        // The first ruby fills the sword's hole (15). The second finds no free hole, and the third
        // targets itself, which is not equipment; both give 14.
        int[] results = {15, 14, 14};
        for (int i = 0; i < 3; i++) {
            pick(gems[i]);
            assertEquals(7, bag().state);
            act(LEFT, gems[i] - targets[i]);
            act(FIRE);
            assertEquals(results[i], Game.popup.result);
            assertEquals(1, bag().getStat(0, 5));
            // the wooden sword's strength 1 and the ruby's 2
            assertEquals(3, bag().getStat(0, 0));
        }
        assertEquals(-1, bag().getItem(2, 1));
        // Only the inlaid ruby is used up; the refused one stays in cell 2.
        assertEquals(27, bag().getItem(2, 2));
    }

    @Test
    public void skillsTabListsTheSkillsRefusesOneAboveTheLevelAndSetsHotkeys() throws Exception {
        open(3);
        act(FIRE);
        String d = GameRunner.drawn();
        assertTrue(d, d.indexOf("火球术") >= 0 && d.indexOf("冰箭术") >= 0 && d.indexOf("雷击") >= 0);
        act(DOWN);
        // The second skill is refused at level 1 (state 1); after the reward of 100 exp the same
        // fire reaches state 4.
        act(FIRE);
        assertEquals(1, bag().state);
        Game.player.addReward(100, false);
        act(FIRE);
        assertEquals(4, bag().state);
        act(RIGHT_SOFT);
        act(UP);
        act(FIRE);
        act(FIRE);
        // Skills use hotkeys 2 and 3, and the hotkey stores the list index.
        assertEquals(0, Game.player.hotkeys[2]);
        act(FIRE);
        act(RIGHT);
        act(FIRE);
        assertEquals(0, Game.player.hotkeys[3]);
        assertEquals(-1, Game.player.hotkeys[2]);
        // the list scrolls to the skills below
        act(DOWN, 3);
        // Three presses down from the second skill scroll the list by one.
        assertEquals(1, bag().scroll);
        assertTrue(GameRunner.drawn().indexOf("治疗术") >= 0);
    }

    @Test
    public void missionsTabListsTheSlotsShowsDetailsAndAbandonsASideMission() throws Exception {
        // Mission 0 takes the main slot, cell 0, and mission 3 a side slot, cell 1.
        Game.pack.acceptMission(bag(), 0);
        Game.pack.acceptMission(bag(), 3);
        open(4);
        act(FIRE);
        String d = GameRunner.drawn();
        assertTrue(d, d.indexOf("拜见村长|") >= 0 && d.indexOf("猎人的请求|") >= 0 && d.indexOf("无|") >= 0);
        // the main mission shows its details and cannot be abandoned
        act(FIRE);
        assertTrue(GameRunner.drawn().indexOf("去村子里") >= 0);
        act(FIRE);
        // State 2 shows the main mission cannot be abandoned.
        assertEquals(2, bag().state);
        act(RIGHT_SOFT);
        act(DOWN);
        act(FIRE);
        assertTrue(GameRunner.drawn().indexOf("兽皮0/2") >= 0);
        act(FIRE);
        // A side mission offers abandoning (state 8). Confirming it empties the slot and sets the
        // mission's entry 12 to 0, so it can be taken again.
        assertEquals(8, bag().state);
        act(FIRE);
        assertEquals(1, bag().state);
        assertEquals(-1, bag().getItem(4, 1));
        assertEquals(0, Game.player.missionTable[3][12]);
        // an empty slot has nothing to show
        act(FIRE);
        assertEquals(1, bag().state);
    }
}
