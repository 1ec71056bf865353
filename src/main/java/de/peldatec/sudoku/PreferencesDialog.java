package de.peldatec.sudoku;

import android.app.Activity;
import android.content.Intent;

import de.peldatec.common.android.PreferenceActivityExt;

/**
 * This is the preferences activity where preferences for the app can be specified.
 * 
 */
public class PreferencesDialog extends PreferenceActivityExt {

    @Override
    public final void onPreferencesCreated() {
        getPreferenceFragment().refreshSummaries();
    }

    @Override
    protected final void createPreferences() {
    }

    @Override
    public final void finish() {
        // Always reports RESULT_OK with an empty intent, whether or not a preference changed.
        setResult(Activity.RESULT_OK, new Intent());

        super.finish();
    }
}
