package de.peldatec.common.android;

import android.content.SharedPreferences;

import androidx.preference.d0_2;
import androidx.preference.n0_2;

import java.util.Map;

/**
 * A fragment built through the no-arg constructor has no activity, and x0 then loads nothing.
 */
public class SettingsFragment extends d0_2 {
    private PreferenceActivityExt activity;

    public SettingsFragment(PreferenceActivityExt activity) {
        this.activity = activity;
    }

    public SettingsFragment() {

    }

    @Override
    public final void x0(String fragment_root) {
        // load preferences from XML resource
        if (this.activity == null) {
            return;
        }
        n0_2 preference_manager = this.w0();
        // Preferences are created and numeric values converted before the XML is loaded.
        this.activity.createPreferences();
        preference_manager.m("MobileSudokuPreferences");
        this.convertNumericPrefsToStrings();
        // This id is 0 if no "preferences" XML exists.
        int prefs_id = this.activity.getResources().getIdentifier("preferences", "xml", this.activity.getPackageName());
        // Load the preferences from an XML resource
        this.y0(fragment_root, prefs_id);
        this.activity.onPreferencesCreated();
    }

    /**
     * Rewrites every numeric value under its own key as a string. For example, int 5 becomes "5".
     * Other types are untouched. apply writes asynchronously.
     */
    public final void convertNumericPrefsToStrings() {
        // store numeric preference values as strings
        SharedPreferences shared_prefs = this.w0().g();
        SharedPreferences.Editor shared_prefs_editor = shared_prefs.edit();
        Map<String, ?> all_prefs = shared_prefs.getAll();
        for (final String key : all_prefs.keySet()) {
            final Object entry = all_prefs.get(key);
            if (entry != null
                && entry instanceof Number
            ) {
                shared_prefs_editor.putString(key, entry.toString());
            }
        }
        shared_prefs_editor.apply();
    }
}
