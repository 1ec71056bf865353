/*
 * Stand-in for the Play Games call that gets the leaderboards screen (method key 6601).
 */
package games;

import android.content.Intent;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LeaderboardIntentCall implements RemoteCall<GamesClient, TaskCompletionSource<Intent>> {

    public static final LeaderboardIntentCall INSTANCE = new LeaderboardIntentCall();

    @Override
    public void accept(final GamesClient client, final TaskCompletionSource<Intent> result) {
        result.setResult(client.getLeaderboardsIntent());
    }
}
