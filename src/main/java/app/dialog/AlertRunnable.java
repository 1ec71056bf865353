/*
 * Holds an activity, title and message so that a dialog can be shown later, such as when posted to
 * the UI thread. When run, it passes them to DialogHelper.showDialogNow.
 */
package app.dialog;

import android.app.Activity;

/**
 * Runnable that shows a dialog when run.
 */
public final class AlertRunnable implements Runnable {
    public final Activity activity;
    public final CharSequence title;
    public final CharSequence message;

    public AlertRunnable(Activity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        DialogHelper.showDialogNow(activity, title, message);
    }
}
