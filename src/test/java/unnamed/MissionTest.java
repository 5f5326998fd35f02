package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * Missions as the game world hands them out: acceptMission, updateMissionProgress and
 * checkNpcMission (whose hand-in script calls completeMission), with the goods bought, sold,
 * discarded and spent through the shop keys, and the missions tab of the hero bag.
 * Missions of the data: 0 main talk (NPC 1, map 1), 1 main collect 3 iron ore (id 22; NPC 2,
 * map 1; reward cloth armour, id 2), 2 side talk (NPC 3, map 2; reward id 8), 3 side collect
 * 2 hides (id 24; NPC 4, map 2).
 */
public class MissionTest {
    private static final int ORE = 22;
    private static final int HIDE = 24;

    private interface Call {
        int run();
    }

    // a call of the game world, made between two paints
    private static int world(final Call call) throws Exception {
        final int[] result = new int[1];
        GameRunner.onEventThread(() -> result[0] = call.run());
        return result[0];
    }

    private static int accept(int mission) throws Exception {
        return world(() -> Game.pack.acceptMission(Game.pack.heroBag, mission));
    }

    private static int handIn(int npc, int map) throws Exception {
        return world(() -> Game.pack.checkNpcMission(Game.pack.heroBag, npc, map));
    }

    private static void pickUp(int item) throws Exception {
        world(() -> {
            Game.pack.updateMissionProgress(Game.pack.heroBag, item, 1, true);
            return 0;
        });
    }

    // every string the game screen draws in one paint, run together
    private static String shown() throws Exception {
        return GameRunner.drawn().replace("|", "");
    }

    private static short[] mission(int n) {
        return Game.player.missionTable[n];
    }

    private static int held(int item) {
        GoodsBag bag = Game.pack.heroBag;
        int count = 0;
        for (int i = 0; i < bag.capacity; i++) {
            if (bag.getItem(2, i) == item) {
                count += ItemUtil.getValue(item, 0) < 200 ? 1 : bag.getStat(i, 0);
            }
        }
        return count;
    }

    // buys count of the materials shop's goods at index (0 token, 1 ore, 2 wood, 3 hide)
    private static void buy(int index, int count) throws Exception {
        GameRunner.press(Canvas.KEY_NUM3);
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.RIGHT, index);
        GameRunner.act(GameRunner.FIRE);
        GameRunner.act(GameRunner.RIGHT, count - 1);
        GameRunner.act(GameRunner.FIRE);
    }

    private static String missionsTab() throws Exception {
        GameRunner.press(Canvas.KEY_NUM9);
        GameRunner.act(GameRunner.RIGHT, 4);
        return shown();
    }

    @Before
    public void emptySlotsAndBag() throws Exception {
        GameRunner.start();
        GameRunner.closeAll();
        GameRunner.onEventThread(() -> {
            GoodsBag bag = Game.pack.heroBag;
            for (int i = 0; i < bag.capacity; i++) {
                bag.removeItem(2, i);
            }
            for (int i = 0; i < 4; i++) {
                bag.removeItem(4, i);
            }
            for (int n = 0; n < Game.player.missionTable.length; n++) {
                mission(n)[11] = 0;
                mission(n)[12] = 0;
            }
            Game.player.level = 1;
            Game.player.exp = 0;
            Screen.money = 5000;
        });
    }

    @Test
    public void acceptCollectAndHandInAMissionAsTheMissionsTabShows() throws Exception {
        assertEquals(-1, accept(1));
        assertEquals(1, Game.pack.heroBag.getItem(4, 0));
        assertEquals(1, mission(1)[12]);
        assertTrue(shown().contains("接受主线任务栏"));
        GameRunner.closeAll();

        buy(1, 3);
        assertEquals(3, held(ORE));
        assertEquals(3, mission(1)[11]);
        assertEquals(2, mission(1)[12]);
        assertTrue(shown().contains("铁矿3/3,任务完成"));
        GameRunner.closeAll();

        // the list of the four slots, then the details of slot 0
        assertTrue(missionsTab().contains("铁匠的请求"));
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(2, Game.pack.heroBag.state);
        assertTrue(shown().contains("为铁匠收集3块铁矿，铁矿在材料店可以买到。,铁矿3/3"));
        GameRunner.closeAll();

        int points = Game.player.freePoints;
        int progress = Game.player.missionProgress;
        assertEquals(-1, handIn(2, 1));
        assertEquals(2, Game.player.level);
        assertEquals(50, Game.player.exp);
        assertEquals(points + 5, Game.player.freePoints);
        assertEquals(4970 + 200, Screen.money);
        assertEquals(1, held(2));
        assertEquals(0, held(ORE));
        assertEquals(-1, Game.pack.heroBag.getItem(4, 0));
        assertEquals(3, mission(1)[12]);
        assertEquals(progress + 1, Game.player.missionProgress);
        String message = shown();
        assertTrue(message, message.contains("获得经验150") && message.contains("获得200金") && message.contains("获得物品：布甲"));
        GameRunner.closeAll();
        // the slot shows empty again
        assertFalse(missionsTab().contains("铁匠的请求"));
    }

    @Test
    public void acceptTakesTheSlotOfItsKindAndSaysWhenNoneIsFree() throws Exception {
        accept(3);
        assertEquals(3, Game.pack.heroBag.getItem(4, 1));
        assertEquals(1, mission(3)[12]);
        accept(2);
        assertEquals(2, Game.pack.heroBag.getItem(4, 2));
        assertEquals(2, mission(2)[12]);
        assertTrue(shown().contains("接受支线任务栏2"));
        accept(0);
        assertEquals(0, Game.pack.heroBag.getItem(4, 0));
        assertEquals(2, mission(0)[12]);

        // the main slot is taken
        accept(1);
        assertEquals(0, Game.pack.heroBag.getItem(4, 0));
        assertEquals(0, mission(1)[12]);
        assertTrue(shown().contains("任务栏已满！"));
        // the three side slots are taken
        accept(2);
        assertEquals(2, Game.pack.heroBag.getItem(4, 3));
        GameRunner.closeAll();
        accept(3);
        assertTrue(shown().contains("任务栏已满！"));
        assertEquals(3, Game.pack.heroBag.getItem(4, 1));
        assertEquals(2, Game.pack.heroBag.getItem(4, 2));
        assertEquals(2, Game.pack.heroBag.getItem(4, 3));
    }

    @Test
    public void collectProgressFollowsTheGoodsBoughtPickedSoldDiscardedAndSpent() throws Exception {
        accept(3);
        GameRunner.closeAll();
        pickUp(HIDE);
        assertEquals(1, mission(3)[11]);
        assertTrue(shown().contains("兽皮1/2"));
        GameRunner.closeAll();
        // not finished: no hand-in
        assertEquals(0, handIn(4, 2));
        assertEquals(3, Game.pack.heroBag.getItem(4, 1));
        assertEquals(5000, Screen.money);

        buy(3, 2);
        assertEquals(3, mission(3)[11]);
        assertEquals(2, mission(3)[12]);
        GameRunner.closeAll();
        pickUp(HIDE);
        assertEquals(3, mission(3)[11]);

        // sell one of the two through the quantity prompt, then the last one at once
        GameRunner.press(Canvas.KEY_NUM3);
        GameRunner.act(GameRunner.RIGHT);
        GameRunner.act(GameRunner.FIRE, 4);
        assertEquals(1, held(HIDE));
        assertEquals(2, mission(3)[11]);
        GameRunner.act(GameRunner.FIRE, 2);
        assertEquals(0, held(HIDE));
        assertEquals(1, mission(3)[11]);
        assertEquals(1, mission(3)[12]);
        GameRunner.closeAll();

        // discard on the items tab
        buy(3, 1);
        GameRunner.closeAll();
        assertEquals(2, mission(3)[12]);
        GameRunner.press(Canvas.KEY_NUM9);
        GameRunner.act(GameRunner.RIGHT, 2);
        GameRunner.act(GameRunner.FIRE, 4);
        assertEquals(0, held(HIDE));
        assertEquals(1, mission(3)[11]);
        assertEquals(1, mission(3)[12]);
        GameRunner.closeAll();

        // crafting the iron armour spends 3 hides
        buy(3, 3);
        GameRunner.closeAll();
        buy(1, 2);
        GameRunner.closeAll();
        assertEquals(4, mission(3)[11]);
        GameRunner.press(Canvas.KEY_NUM8);
        GameRunner.act(GameRunner.DOWN);
        GameRunner.act(GameRunner.FIRE, 3);
        assertEquals(0, held(HIDE));
        assertEquals(1, mission(3)[11]);
        assertEquals(1, mission(3)[12]);
    }

    @Test
    public void handInNeedsTheNpcAndTheMapAndResetsSideMissions() throws Exception {
        accept(2);
        GameRunner.closeAll();
        assertEquals(0, handIn(3, 1));
        assertEquals(0, handIn(2, 2));
        assertEquals(2, Game.pack.heroBag.getItem(4, 1));
        assertEquals(2, mission(2)[12]);
        assertEquals(5000, Screen.money);
        assertEquals(0, Game.player.exp);
        assertFalse(Game.popup.isShown());

        int progress = Game.player.missionProgress;
        assertEquals(-1, handIn(3, 2));
        assertEquals(30, Game.player.exp);
        assertEquals(5050, Screen.money);
        assertEquals(1, held(8));
        assertEquals(-1, Game.pack.heroBag.getItem(4, 1));
        // a side mission can be taken again
        assertEquals(0, mission(2)[12]);
        GameRunner.closeAll();

        // the first main mission is handed in without advancing the story
        accept(0);
        assertEquals(-1, handIn(1, 1));
        assertEquals(3, mission(0)[12]);
        assertEquals(progress, Game.player.missionProgress);
        assertEquals(-1, Game.pack.heroBag.getItem(4, 0));
    }
}
