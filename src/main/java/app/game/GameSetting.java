/*
 * Settings keys with boxed defaults, Boolean or Integer, which readers cast according to the
 * setting. Each key is an explicit string kept apart from the constant's name.
 */
package app.game;

/**
 * Preference keys of the game settings, with their defaults.
 */
public enum GameSetting {

    FULLSCREEN_MODE("FullscreenMode", Boolean.FALSE),

    CONTROLS_EXPLAINED("ControlsExplained", 0),

    HIGHSCORE("Highscore", 0),

    CONSIDER_SYSTEM_VOLUME("ConsiderSystemVolume", Boolean.TRUE);

    private final String key;
    private final Object defaultValue;

    GameSetting(final String key, final Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * A constant can be renamed without losing saved values, but changing the key string leaves
     * the values saved under the old string unread.
     */
    public final String getKey() {
        return this.key;
    }

    public final Object getDefault() {
        return this.defaultValue;
    }

}
