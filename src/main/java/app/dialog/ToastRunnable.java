/*
 * Holds an activity, text and duration. When run, it shows a Toast through
 * DialogHelper.showToastNow, and showToastOnUi posts it with runOnUiThread when called off the UI
 * thread.
 */
package app.dialog;

import android.app.Activity;

/**
 * Runnable that shows a Toast when run.
 */
public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final int duration;
    public final CharSequence text;

    public ToastRunnable(Activity activity, String text, int duration) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public final void run() {
        DialogHelper.showToastNow(activity, text, duration);
    }
}
