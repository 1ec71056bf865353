/*
 * Lists usage preference keys with boxed defaults, Integer 0 or Boolean.FALSE, which readers cast
 * according to the key.
 */
package activitysupport;

/**
 * Keys of the preferences ActivityExt keeps about the app's usage, with their defaults.
 */
public enum PrefKey {
    APP_USAGES(0),
    FIRSTSTART(0),
    RATING_DONTASK(Boolean.FALSE),
    RECOMMEND_DONTASK(Boolean.FALSE);

    private final Object defaultValue;

    PrefKey(final Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * The key is the constant's name, so renaming a constant leaves the values saved under the old
     * name unread.
     */
    public final String getKey() {
        return name();
    }

    public final Object getDefaultValue() {
        return this.defaultValue;
    }
}
