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
        // Mode 0 starts a game. Any other mode casts the activity to MobileSudoku, so it
        // must be one.
        switch (this.mode) {
            case 0:
                this.activity.startGame(null);
                return;
            default:
                MobileSudoku.showAchievements((MobileSudoku) this.activity);
                return;
        }
    }

    public GameActivityClickListener(GameActivity gameActivity, int mode) {
        this.mode = mode;
        this.activity = gameActivity;
    }
}
