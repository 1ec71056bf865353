package de.peldatec.common.game.android;

import android.view.View;

/**
 * Forwards every click to the activity's openSettings and ignores which view was clicked.
 */
public final class GameActivityButtonListener implements View.OnClickListener {

    public final GameActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.openSettings();
    }

    public GameActivityButtonListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }
}
