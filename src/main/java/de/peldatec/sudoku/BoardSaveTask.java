/*
 * Fills a cache of one encoded puzzle per difficulty 0 to 5, stored under the preference key
 * Sudoku plus the difficulty, for example Sudoku3. Keys that already hold a board are skipped.
 * MobileSudoku.startGame later takes and removes these entries.
 */
package de.peldatec.sudoku;

import android.util.Log;

final class BoardSaveTask implements Runnable {

    final MobileSudoku activity;

    BoardSaveTask(final MobileSudoku activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The priority is lowered on whichever thread runs this task, so generating puzzles yields
        // to UI work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        for (int i = 0; i < 6; ++i) {
            final String key = "Sudoku" + i;

            // if we don't have a game board already, let's create one and store it
            if (activity.getPreferences().getString(key, null) == null) {
                try {
                    final StringBuffer sbuf = new StringBuffer();

                    ((SudokuGame) activity.getGameEngine()).createPuzzle(i).encode(sbuf);
                    activity.getPreferences().edit().putString(key, sbuf.toString()).apply();
                } catch (Exception e) {
                    Log.w(BoardSaveTask.class.getSimpleName(), "Can't store Sudoku board", e);
                    // The first failure stops the loop, so higher difficulties stay uncached until
                    // the next run.
                    break;
                }
            }
        }
    }
}
