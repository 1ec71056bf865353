/*
 * Tells Android's backup service that app data has changed each time a preference it is registered
 * on changes, so the preferences are scheduled for the next backup. The activity is kept only as
 * the context for BackupManager.
 */
package activitysupport;

import android.app.backup.BackupManager;
import android.content.SharedPreferences;

import de.peldatec.common.android.ActivityExt;

/**
 * Listener which notifies the backup manager whenever a preference changes
 */
public final class BackupPreferenceListener extends Object implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final ActivityExt activity;

    public BackupPreferenceListener(final ActivityExt context) {
        super();

        this.activity = context;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        new BackupManager(this.activity).dataChanged();
    }
}
