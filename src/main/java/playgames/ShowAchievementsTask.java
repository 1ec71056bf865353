/*
 * Runnable that opens the achievements screen for its activity through the static
 * GameServiceActivity.showAchievements.
 */
package playgames;

import de.peldatec.common.game.android.googleplay.GameServiceActivity;

/**
 * Shows the achievements; run once the player is signed in.
 */
public final class ShowAchievementsTask implements Runnable {

    public final GameServiceActivity activity;

    public ShowAchievementsTask(final GameServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The call is static, so the activity goes in as an argument.
        GameServiceActivity.showAchievements(this.activity);
    }
}
