package unnamed;

/**
 * Stand-in for the game's effect renderer, which is not rebuilt here: spawn draws nothing.
 */
public final class Effects {

    public void spawn(int x, int y, short id, byte layer, byte direction, boolean follow, String text, byte speed, byte delay) {
    }
}
