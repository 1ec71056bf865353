/*
 * A dialog list listener that passes the tapped item's position straight to the activity's
 * startGame, so the order of the list items decides which difficulty each row starts.
 */
package actions;

import android.content.DialogInterface;

import de.peldatec.sudoku.MobileSudoku;

/**
 * Starts a game at the difficulty picked from the list.
 */
public final class DifficultyListener implements DialogInterface.OnClickListener {

    public final MobileSudoku activity;

    public DifficultyListener(final MobileSudoku activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.startGame(which);
    }
}
