/*
 * Dialog button handler that sets the preference under PrefKey.RATING_DONTASK to true, whichever
 * button index it receives; MarketClickListener sets the same flag after opening the store.
 */
package activitysupport;

import android.content.DialogInterface;

import de.peldatec.common.android.ActivityExt;

/**
 * Do not ask again for ratings
 *
 */
public final class RatingDontAskListener extends Object implements DialogInterface.OnClickListener {
    public final ActivityExt activity;

    public RatingDontAskListener(final ActivityExt activity) {
        super();

        this.activity = activity;
    }


    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // don't ask the user again
        this.activity.getPreferences().setBoolean(PrefKey.RATING_DONTASK.getKey(), true);
    }
}
