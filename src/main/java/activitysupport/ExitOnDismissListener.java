package activitysupport;

import android.content.DialogInterface;

import de.peldatec.common.android.ActivityExt;

/**
 * Listener which exits the app after the dialog is dismissed
 */
public final class ExitOnDismissListener extends Object implements DialogInterface.OnDismissListener {
    public final ActivityExt activity;

    public ExitOnDismissListener(ActivityExt activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        try {
            // Killing the process ends the app at once. finish() runs only if that call throws,
            // and it closes just this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (final Throwable e) {
            // fall back to closing the activity
            this.activity.finish();
        }
    }
}
