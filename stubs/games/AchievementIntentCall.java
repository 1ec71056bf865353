/*
 * Stand-in for the Play Games call that gets the achievements screen (method key 6630).
 */
package games;

import android.content.Intent;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AchievementIntentCall implements RemoteCall<GamesClient, TaskCompletionSource<Intent>> {

    public static final AchievementIntentCall INSTANCE = new AchievementIntentCall();

    @Override
    public void accept(final GamesClient client, final TaskCompletionSource<Intent> result) {
        result.setResult(client.getAchievementsIntent());
    }
}
