package de.peldatec.common.android;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import java.util.Map;

/**
 * A fragment built through the no-arg constructor has no activity, and onCreatePreferences then
 * loads nothing.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    private PreferenceActivityExt activity;

    public SettingsFragment(PreferenceActivityExt activity) {
        this.activity = activity;
    }

    public SettingsFragment() {

    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String fragment_root) {
        // load preferences from XML resource
        if (this.activity == null) {
            return;
        }
        PreferenceManager preference_manager = this.getPreferenceManager();
        // Preferences are created and numeric values converted before the XML is loaded.
        this.activity.createPreferences();
        preference_manager.setSharedPreferencesName("MobileSudokuPreferences");
        this.convertNumericPrefsToStrings();
        // This id is 0 if no "preferences" XML exists.
        int prefs_id = this.activity.getResources().getIdentifier("preferences", "xml", this.activity.getPackageName());
        // Load the preferences from an XML resource
        this.setPreferencesFromResource(prefs_id, fragment_root);
        this.activity.onPreferencesCreated();
    }

    /**
     * Shows the stored value of each preference as its summary. Check boxes show their state
     * through their on and off summaries instead.
     */
    public final void refreshSummaries() {
        final PreferenceScreen screen = this.getPreferenceScreen();
        final Map<String, ?> all_prefs = this.getPreferenceManager().getSharedPreferences().getAll();
        for (int i = 0; screen != null && i < screen.getPreferenceCount(); i++) {
            final Preference preference = screen.getPreference(i);
            final Object value = all_prefs.get(preference.getKey());
            if (value != null && !(preference instanceof TwoStatePreference)) {
                preference.setSummary(value.toString());
            }
        }
    }

    /**
     * Rewrites every numeric value under its own key as a string. For example, int 5 becomes "5".
     * Other types are untouched. apply writes asynchronously.
     */
    public final void convertNumericPrefsToStrings() {
        // store numeric preference values as strings
        SharedPreferences shared_prefs = this.getPreferenceManager().getSharedPreferences();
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
