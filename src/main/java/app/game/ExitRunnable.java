/*
 * A Runnable that holds the activity, so closing it can be handed to other code and run later; run
 * calls GameActivity's static finishWithoutConfirmation.
 */
package app.game;

import de.peldatec.common.game.android.GameActivity;

public final class ExitRunnable implements Runnable {

    public final GameActivity activity;

    public ExitRunnable(final GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the activity without asking again.
     */
    @Override
    public final void run() {
        GameActivity.finishWithoutConfirmation(this.activity);
    }

}
