/*
 * Dismiss handler that restarts the game from stored data on its activity, whichever dialog was
 * dismissed.
 */
package app.game;

import android.content.DialogInterface;

import de.peldatec.common.game.android.GameActivity;

public final class GameDismissListener implements DialogInterface.OnDismissListener {

    public final GameActivity activity;

    public GameDismissListener(final GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        GameActivity.startGameWithStoredData(activity);
    }

}
