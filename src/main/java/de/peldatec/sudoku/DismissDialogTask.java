/*
 * Runs on the UI thread once BoardCreatorThread has set a new puzzle. It closes the wait dialog
 * and calls MobileSudoku.run again, which now finds a puzzle and starts the game thread.
 */
package de.peldatec.sudoku;

import androidx.appcompat.app.AlertDialog;

public final class DismissDialogTask implements Runnable {

    public final BoardCreatorThread creator;
    public final AlertDialog dialog;

    public DismissDialogTask(final BoardCreatorThread creator, final AlertDialog dialog) {
        this.creator = creator;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // dismiss progress dialog
        dialog.dismiss();

        // continue when board has been created
        creator.activity.run();
    }
}
