package app.game;

import de.peldatec.common.game.android.GameActivity;

public final class GameActivityRunnable implements Runnable {

    public final GameActivity activity;

    public GameActivityRunnable(final GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands the activity to its static pending-action runner.
     */
    @Override
    public final void run() {
        GameActivity.finishWithoutConfirmation(this.activity);
    }

}
