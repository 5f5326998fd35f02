package unnamed;

/**
 * The hero: stats, points, hotkeys, missions and the sprite's state and place.
 */
public final class Player {
    // index 0 the base value, 1..6 equipment slots 0..5 (5 the food slot)
    public short[] strength = {7, 0, 0, 0, 0, 0, 0};
    public short[] agility = {4, 0, 0, 0, 0, 0, 0};
    public short[] vitality = {10, 0, 0, 0, 0, 0, 0};
    public short[] intellect = {5, 0, 0, 0, 0, 0, 0};
    public short[] spirit = {4, 0, 0, 0, 0, 0, 0};
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int energy;
    public int maxEnergy;
    public int exp;
    public short level = 1;
    public int freePoints = 5;
    public short attack = 10;
    public short defense = 5;
    // two item hotkeys (grid index) and two skill hotkeys (skill index), -1 empty
    public short[] hotkeys = {-1, -1, -1, -1};
    // the skills of the skill list, j0.god
    public int skillCount = 10;
    // columns: 1 slot kind (0 main), 2 exp, 3 gold, 4 reward item, 5 item to collect, 6 count,
    // 7 kind (1 talk, 2 collect), 9 NPC, 11 progress, 12 status, 15 map
    public short[][] missionTable;
    // "title,description"
    public String[] missionTexts;
    public int missionProgress;
    public short foodSlot = -1;
    public int deathTimer;
    public int effectTimer;
    public int targetMode;
    public short pendingSlot = -1;
    public int warpIndex;
    public boolean warpPending;
    public int x;
    public int y;
    public int height = 32;
    private int state;

    // reads the missions, one a line: the 16 columns, then "title,description"
    public Player() {
        String[] lines = ItemUtil.readLines("/missions");
        missionTable = new short[lines.length][16];
        missionTexts = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String[] cells = ItemUtil.split(lines[i], ',', 17);
            for (int c = 0; c < 16; c++) {
                missionTable[i][c] = Short.parseShort(cells[c].trim());
            }
            missionTexts[i] = cells[16];
        }
        updateStats();
        hp = maxHp;
        mp = maxMp;
        energy = maxEnergy;
    }

    // adds experience; each level takes level * 100 and brings 5 free points
    public final void addReward(int reward, boolean show) {
        exp += reward;
        while (exp >= level * 100) {
            exp -= level * 100;
            level++;
            freePoints += 5;
            updateStats();
            hp = maxHp;
            mp = maxMp;
            if (show) {
                Game.popup.showMessage((byte) 99, new StringBuffer().append(Screen.texts[188]).append(level).toString(), "", "");
            }
        }
    }

    // derives the maxima from the stat totals and keeps hp, mp and energy within them
    public final void updateStats() {
        maxHp = 100 + 10 * total(vitality);
        maxMp = 30 + 5 * total(intellect);
        maxEnergy = 50 + 5 * total(spirit);
        if (hp > maxHp) {
            hp = maxHp;
        }
        if (mp > maxMp) {
            mp = maxMp;
        }
        if (energy > maxEnergy) {
            energy = maxEnergy;
        }
    }

    private static int total(short[] stat) {
        int sum = 0;
        for (int i = 0; i < stat.length; i++) {
            sum += stat[i];
        }
        return sum;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int layer, int newState, int frame) {
        state = newState;
    }

    public final int stateIndex(int action) {
        return action;
    }

    public final int getX(int part) {
        return x;
    }

    public final int getY(int part) {
        return y;
    }

    public final int getHeight(int part) {
        return height;
    }
}
