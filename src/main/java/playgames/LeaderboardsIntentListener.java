/*
 * Play Games success callback that starts the leaderboards intent from the activity it was made
 * with.
 */
package playgames;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

import de.peldatec.common.game.android.googleplay.GameServiceActivity;

/**
 * Opens the leaderboards screen once Play Games hands over its intent.
 */
public final class LeaderboardsIntentListener implements OnSuccessListener<Intent> {

    public final GameServiceActivity activity;

    public LeaderboardsIntentListener(final GameServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final Intent intent) {
        // Runs only on success; a failed task does not call this listener.
        this.activity.startActivity(intent);
    }
}
