/*
 * Adapts any Runnable to a dialog button: each click runs the callback on the thread that delivers
 * the click and ignores which button fired it.
 */
package activitysupport;

import android.content.DialogInterface;

public final class RunnableClickListener extends Object implements DialogInterface.OnClickListener {
    public final Runnable callback;

    public RunnableClickListener(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        this.callback.run();
    }
}
