/*
 * Reapplies saved progress once a re-created game is ready. onRestoreInstanceState registers it
 * through setOnReady with the seconds and note map read from the saved state. run then calls
 * showSolution, sets the time and notes, and redraws the board. Reading the seconds from a string
 * that onSaveInstanceState wrote, for example "245", resumes the clock at 245.
 */
package de.peldatec.sudoku;

import app.sudoku.StateMap;

/**
 * This task is executed after the game has been re-created to restore certain properties
 * 
 */
public final class RestoreBoardTask implements Runnable {

    public final MobileSudoku activity;
    public final int solvedTime;
    public final StateMap noteMap;

    public RestoreBoardTask(final MobileSudoku activity, final int solvedTime, final StateMap noteMap) {
        this.activity = activity;
        this.solvedTime = solvedTime;
        this.noteMap = noteMap;
    }

    @Override
    public final void run() {
        final SudokuGame game = (SudokuGame) activity.getGameEngine();

        game.showSolution();
        game.setElapsedSeconds(solvedTime);
        game.setNoteMap(noteMap);
        game.redrawBoard();
    }
}
