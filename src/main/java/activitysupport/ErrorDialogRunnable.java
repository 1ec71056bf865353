package activitysupport;

import android.app.Dialog;
import android.util.Log;

import de.peldatec.common.android.ActivityExt;
import app.dialog.DialogHelper;

/**
 * Show an error dialog which closes the app once it is dismissed
 */
public final class ErrorDialogRunnable extends Object implements Runnable {
    public final ActivityExt activity;
    public final Throwable error;

    public ErrorDialogRunnable(final ActivityExt activity, final Throwable error) {
        super();

        this.activity = activity;
        this.error = error;
    }

    /**
     * Show an error dialog and attach an OnDismissListener which closes the app
     */
    @Override
    public void run() {
        try {
            // The throwable's text appears only when msg_unknownError is missing. If that resource
            // exists, the generic message is shown without the error.
            final String message = this.activity.hasResource("msg_unknownError")
                    ? this.activity.getStringByName("msg_unknownError")
                    : this.activity.getStringByName("msg_couldNotInitialize") + "\n" + this.error;
            final Dialog dialog = DialogHelper.buildAlertDialog(this.activity, this.activity.getStringByName("title_error"), message).create();
            // Dismissing this dialog ends the whole process, so it is the last screen shown.
            dialog.setOnDismissListener(new ExitOnDismissListener(this.activity));
            dialog.show();
        } catch (final Throwable e) {
            // the error could not be shown, so end the process directly
            Log.e(this.activity.getClass().getSimpleName(), "Could not show GUI error message due to an error", e);
            Log.e(this.activity.getClass().getSimpleName(), "Now killing app process.");
            // Any failure while building or showing the dialog, including a missing resource
            // string, ends the process with only log output.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
