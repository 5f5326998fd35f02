package unnamed;

/**
 * Fixed game settings.
 */
public final class Config {
    // the hero's standing state, restored whenever a shop page opens
    public static final byte defaultState = 0;
}
