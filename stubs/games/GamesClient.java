/*
 * Stand-in for the Play Games service as one player's client sees it (the Api.AnyClient that the
 * Play Games calls run against). It keeps, per player, the unlocked achievements and the best
 * score of each leaderboard in the app's "playgames" preferences, and builds the achievements
 * and leaderboards screens as intents showing them. It shows no popups.
 */
package games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;

import app.callback.ViewCallbackClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GamesClient implements Api.AnyClient, ViewCallbackClient {

    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final String EXTRA_ACHIEVEMENTS = "achievements";
    public static final String EXTRA_SCORES = "scores";

    private final SharedPreferences store;
    private final String player;
    private View popupView;

    private GamesClient(final Context context, final GoogleSignInAccount account) {
        this.store = context.getSharedPreferences("playgames", Context.MODE_PRIVATE);
        this.player = account.getEmail();
    }

    public static GamesClient of(final Context context, final GoogleSignInAccount account) {
        return new GamesClient(context, account);
    }

    @Override
    public void applyView(final View view) {
        popupView = view;
    }

    public void unlockAchievement(final String achievementId) {
        final Set<String> unlocked = new HashSet<>(store.getStringSet(player + "/achievements", new HashSet<>()));

        unlocked.add(achievementId);
        store.edit().putStringSet(player + "/achievements", unlocked).apply();
    }

    /** The player's best score of the leaderboard, 0 when none. */
    public int getScore(final String leaderboardId) {
        return store.getInt(player + "/score/" + leaderboardId, 0);
    }

    /**
     * Overwrites the stored score even when the new one is worse; a Play Games leaderboard keeps
     * only the player's best.
     */
    public void submitScore(final String leaderboardId, final int score) {
        store.edit().putInt(player + "/score/" + leaderboardId, score).apply();
    }

    public Intent getAchievementsIntent() {
        final Set<String> unlocked = store.getStringSet(player + "/achievements", new HashSet<>());

        return new Intent(ACTION_VIEW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_ACHIEVEMENTS, new ArrayList<>(unlocked));
    }

    public Intent getLeaderboardsIntent() {
        final HashMap<String, Integer> scores = new HashMap<>();
        final String prefix = player + "/score/";

        for (final Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                scores.put(entry.getKey().substring(prefix.length()), (Integer) entry.getValue());
            }
        }
        return new Intent(ACTION_VIEW_LEADERBOARDS).putExtra(EXTRA_SCORES, scores);
    }
}
