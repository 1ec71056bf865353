/*
 * Wraps a SharedPreferences so that numbers can be read whether they were stored as numbers or as
 * strings, and passes every other call straight through to the wrapped store. The int, long and
 * float getters first ask for the native type. When the stored value has another type, they read
 * it again as a string and parse it. Writes go through the wrapped store's editor, so this wrapper
 * and the original share the same data.
 */
package activitysupport;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import lombok.NonNull;

/**
 * Shared Preferences wrapper which also reads numeric values that were stored as strings.
 *
 */
public final class CompatSharedPreferences implements SharedPreferences {
    /**
     * The wrapped store that every read and write in this class goes to.
     */
    private final SharedPreferences prefs;

    public CompatSharedPreferences(@NonNull final SharedPreferences prefs) {
        super();

        this.prefs = prefs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map getAll() {
        return this.prefs.getAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getString(final String key, final String defValue) {
        return this.prefs.getString(key, defValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set getStringSet(final String key, final Set defValues) {
        return this.prefs.getStringSet(key, defValues);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getInt(final String key, final int defValue) {
        try {
            return this.prefs.getInt(key, defValue);
        } catch (final ClassCastException ex) {
            // Reached when the key holds another type; a key holding the string "42" yields 42,
            // while a non-numeric string makes parseInt throw NumberFormatException to the caller.
            // The default is turned into a string only to fit getString.
            return Integer.parseInt(this.prefs.getString(key, Integer.toString(defValue)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLong(final String key, final long defValue) {
        try {
            return this.prefs.getLong(key, defValue);
        } catch (final ClassCastException ex) {
            // Same fallback as getInt, so a stored "7" yields 7L.
            return Long.parseLong(this.prefs.getString(key, Long.toString(defValue)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getFloat(final String key, final float defValue) {
        try {
            return this.prefs.getFloat(key, defValue);
        } catch (final ClassCastException ex) {
            // Same fallback as getInt, so a stored "1.5" yields 1.5f.
            return Float.parseFloat(this.prefs.getString(key, Float.toString(defValue)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        // No string fallback here, so a boolean stored as a string still fails with
        // ClassCastException.
        return this.prefs.getBoolean(key, defValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(final String key) {
        return this.prefs.contains(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Editor edit() {
        return this.prefs.edit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        this.prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Save a boolean preference value
     *
     * @param key     preference key to use
     * @param value   preference value
     */
    public void setBoolean(final String key, final boolean value) {
        // apply() updates memory at once and writes to disk in the background, so later reads see
        // the value immediately but no write failure is reported.
        edit().putBoolean(key, value).apply();
    }

    /**
     * Save an int preference value
     *
     * @param key     preference key to use
     * @param value   preference value
     */
    public void setInt(final String key, final int value) {
        edit().putInt(key, value).apply();
    }
}
