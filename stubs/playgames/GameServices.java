/*
 * Stand-in for the Play Games leaderboard scores the app reads and submits. Each submitted score
 * is kept per leaderboard and getScore reads it back (0 = none; lower times are better). Syncing
 * sends the kept scores to the signed-in player's leaderboards (GamesClient) and takes back the
 * ones that are better there.
 */
package playgames;

import de.peldatec.common.game.android.googleplay.GameServiceActivity;

import games.GamesClient;

import java.util.ArrayList;
import java.util.HashMap;

public final class GameServices {

    private final GameServiceActivity activity;
    private final HashMap<String, Integer> scores = new HashMap<>();

    public GameServices(final GameServiceActivity activity) {
        this.activity = activity;
    }

    public synchronized int getScore(final String leaderboardId) {
        final Integer score = scores.get(leaderboardId);

        return score == null ? 0 : score;
    }

    public synchronized void submitScore(final String leaderboardId, final int seconds) {
        scores.put(leaderboardId, seconds);
    }

    public synchronized void syncScores(final ArrayList<String> leaderboardIds) {
        final GamesClient client = GamesClient.of(activity, activity.getSignedInAccount());

        for (final String leaderboardId : leaderboardIds) {
            final int kept = getScore(leaderboardId);
            final int published = client.getScore(leaderboardId);

            if (kept > 0 && (published == 0 || kept < published)) {
                client.submitScore(leaderboardId, kept);
            } else if (published > 0) {
                scores.put(leaderboardId, published);
            }
        }
    }
}
