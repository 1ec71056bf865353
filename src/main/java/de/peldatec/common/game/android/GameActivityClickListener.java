package de.peldatec.common.game.android;

import android.view.View;

import de.peldatec.sudoku.MobileSudoku;

/**
 * One listener class serves two buttons, and mode picks the action.
 */
public final class GameActivityClickListener implements View.OnClickListener {

    public final int mode;
    public final GameActivity activity;

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        GameActivity gameActivity = this.activity;
        // Mode 0 starts a game. Any other mode casts the activity to MobileSudoku, so it
        // must be one.
        switch (i) {
            case 0:
                gameActivity.startGame(null);
                return;
            default:
                MobileSudoku.showAchievements((MobileSudoku) gameActivity);
                return;
        }
    }

    public GameActivityClickListener(GameActivity gameActivity, int i) {
        this.mode = i;
        this.activity = gameActivity;
    }
}
