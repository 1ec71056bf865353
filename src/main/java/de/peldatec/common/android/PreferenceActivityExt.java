/*
 * Base activity for settings screens that installs a SettingsFragment as the whole content on
 * create. The fragment calls createPreferences before loading the preferences XML and
 * onPreferencesCreated after it. Subclasses prepare in the first hook and adjust the loaded screen
 * in the second.
 */
package de.peldatec.common.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public abstract class PreferenceActivityExt extends AppCompatActivity {
    private SettingsFragment preferenceFragment;

    public PreferenceActivityExt() {
        this.preferenceFragment = null;
    }

    protected abstract void createPreferences();

    protected void onPreferencesCreated() {

    }

    /**
     * Null until onCreate has run.
     */
    protected final SettingsFragment getPreferenceFragment() {
        return preferenceFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.preferenceFragment = new SettingsFragment(this);

        // Display the fragment as the main content.
        FragmentTransaction fragment_transaction = this.getSupportFragmentManager().beginTransaction();
        fragment_transaction.replace(android.R.id.content, this.preferenceFragment);
        fragment_transaction.commit();
    }
}
