/*
 * Completion callback for the silent sign-in task. It passes the finished task, whether it
 * succeeded or failed, to GameServiceActivity.handleSilentSignIn.
 */
package playgames;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import de.peldatec.common.game.android.googleplay.GameServiceActivity;

/**
 * Hands the outcome of the silent sign-in to the activity.
 */
public final class SilentSignInListener implements OnCompleteListener {

    public final GameServiceActivity activity;

    public SilentSignInListener(final GameServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(final Task task) {
        // Raw Task type: the result is not typed at this point.
        GameServiceActivity.handleSilentSignIn(this.activity, task);
    }
}
