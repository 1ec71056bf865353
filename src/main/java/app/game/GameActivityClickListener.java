package app.game;

import android.view.View;

import de.peldatec.common.game.android.GameActivity;

public final class GameActivityClickListener implements View.OnClickListener {

    public final GameActivity activity;

    public GameActivityClickListener(final GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click is forwarded to the activity's static handler; the view is not used.
     */
    @Override
    public final void onClick(final View event) {
        GameActivity.showHelp(this.activity);
    }

}
