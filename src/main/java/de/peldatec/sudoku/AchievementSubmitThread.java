/*
 * Unlocks Play Games achievements on a background thread, based on the hardest difficulty that has
 * a recorded score. GameFinishListener starts it after a new result when Google Play is available
 * and the player is signed in. It scans the leaderboards in list order, unlocks each achievement
 * whose required index that difficulty reaches, and finally syncs scores for all leaderboards.
 */
package de.peldatec.sudoku;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.internal.TaskApiCall;

import achievements.UnlockAchievementCall;
import actions.AchievementIds;
import api.ApiClient;
import enums.EnumValues;
import games.AchievementsApi;
import leaderboards.Leaderboard;
import options.GamesOptions;

import java.util.ArrayList;

final class AchievementSubmitThread extends Thread {

    final MobileSudoku activity;

    AchievementSubmitThread(final MobileSudoku activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // If no account is signed in, nothing is unlocked or synced.
        if (activity.getSignedInAccount() == null) {
            return;
        }

        final ArrayList<String> leaderboardIds = Leaderboard.getLeaderboardIds();
        int maxIndex = -1;

        // find the highest difficulty with a recorded score
        for (int i = 0; i < leaderboardIds.size(); ++i) {
            // The loop does not stop at the first match, so the last positive score wins. For
            // example, scores 12, 0, 40, 0 leave maxIndex at 2. With no scores, maxIndex stays -1.
            if (activity.getGamesClient().getScore(leaderboardIds.get(i)) > 0) {
                maxIndex = i;
            }
        }

        // set achievements if applicable
        for (int achievement : EnumValues.ordinals(5)) {
            // An achievement unlocks once the best difficulty index reaches its required index.
            // For example, with maxIndex 2, requirements of 0, 1 and 2 unlock but 3 does not.
            if (maxIndex >= AchievementIds.getRequiredIndex(achievement)) {
                // The account is read again for each unlock, so a sign-out after the first check
                // makes the thread end with NullPointerException.
                final GoogleSignInAccount account = activity.getSignedInAccount();

                if (account == null) {
                    throw new NullPointerException("GoogleSignInAccount must not be null");
                }

                final ApiClient client = new AchievementsApi(activity, GamesOptions.forAccount(account));
                final String achievementId = AchievementIds.getAchievementId(achievement);
                final TaskApiCall.Builder builder = TaskApiCall.builder();

                builder.run(new UnlockAchievementCall(achievementId));
                builder.setMethodKey(6605);
                client.doWrite(builder.build());
            }
        }

        // Scores are synced for every leaderboard, even when no achievement was unlocked.
        activity.getGamesClient().syncScores(leaderboardIds);
    }
}
