/*
 * Stand-in for the Play Games leaderboards client (LeaderboardsClient); runs its calls as ApiClient does.
 */
package games;

import android.app.Activity;

import api.ApiClient;

import options.GamesOptions;

public final class LeaderboardsApi extends ApiClient {

    public LeaderboardsApi(final Activity activity, final GamesOptions options) {
        super(activity, options);
    }
}
