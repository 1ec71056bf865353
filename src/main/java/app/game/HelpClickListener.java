/*
 * A click listener bound to one activity at construction; each click opens that activity's help
 * through GameActivity's static showHelp.
 */
package app.game;

import android.view.View;

import de.peldatec.common.game.android.GameActivity;

public final class HelpClickListener implements View.OnClickListener {

    public final GameActivity activity;

    public HelpClickListener(final GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click is forwarded to the activity's static handler; the view is not used.
     */
    @Override
    public final void onClick(final View view) {
        GameActivity.showHelp(this.activity);
    }

}
