/*
 * Stand-in for the Play Games achievements client (AchievementsClient); runs its calls as ApiClient does.
 */
package games;

import android.app.Activity;

import api.ApiClient;

import options.GamesOptions;

public final class AchievementsApi extends ApiClient {

    public AchievementsApi(final Activity activity, final GamesOptions options) {
        super(activity, options);
    }
}
