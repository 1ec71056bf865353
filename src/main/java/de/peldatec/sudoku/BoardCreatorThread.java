/*
 * Creates a puzzle of the chosen difficulty off the UI thread and installs it in the game. It then
 * posts DismissDialogTask to the UI thread to close the wait dialog and continue.
 */
package de.peldatec.sudoku;

import androidx.appcompat.app.AlertDialog;

final class BoardCreatorThread extends Thread {

    final MobileSudoku activity;
    final SudokuGame game;
    final int difficulty;
    final AlertDialog dialog;

    BoardCreatorThread(final MobileSudoku activity, final SudokuGame game, final int difficulty, final AlertDialog dialog) {
        super();
        this.activity = activity;
        this.game = game;
        this.difficulty = difficulty;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        game.setPuzzle(game.createPuzzle(difficulty));

        activity.runOnUiThread(new DismissDialogTask(this, dialog));
    }
}
