/*
 * A Runnable that holds only the activity and, when run, just calls the activity's
 * runOnMainThread.
 */
package actions;

import de.peldatec.sudoku.MobileSudoku;

/**
 * Refreshes the menu once the player is signed in.
 */
public final class SignInListener implements Runnable {

    public final MobileSudoku activity;

    public SignInListener(final MobileSudoku activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnMainThread();
    }
}
