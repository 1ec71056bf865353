package de.peldatec.sudoku;

import androidx.appcompat.app.AlertDialog;

final class BoardCreatorThread extends Thread {

    final MobileSudoku sudoku;
    final SudokuGame game;
    final int difficulty;
    final AlertDialog dialog;

    BoardCreatorThread(final MobileSudoku sudoku, final SudokuGame game, final int difficulty, final AlertDialog dialog) {
        super();
        this.sudoku = sudoku;
        this.game = game;
        this.difficulty = difficulty;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The puzzle must be set before DismissDialogTask calls run() again, or run() would start
        // creating another board.
        game.setPuzzle(game.createPuzzle(difficulty));

        sudoku.runOnUiThread(new DismissDialogTask(this, dialog));
    }
}
