/*
 * Stand-in for the Play Games call that unlocks an achievement (method key 6605).
 */
package achievements;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import games.GamesClient;

/**
 * Has the client unlock the given achievement, then completes the task with null.
 */
public final class UnlockAchievementCall implements RemoteCall<GamesClient, TaskCompletionSource<Void>> {

    private final String achievementId;

    public UnlockAchievementCall(final String achievementId) {
        this.achievementId = achievementId;
    }

    @Override
    public void accept(final GamesClient client, final TaskCompletionSource<Void> result) {
        client.unlockAchievement(achievementId);
        result.setResult(null);
    }
}
