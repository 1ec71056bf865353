/*
 * Stand-in for the Play Games games client (GamesClient of the Games API); runs its calls as ApiClient does.
 */
package games;

import android.app.Activity;

import api.ApiClient;

import options.GamesOptions;

public final class GamesApi extends ApiClient {

    public GamesApi(final Activity activity, final GamesOptions options) {
        super(activity, options);
    }
}
