/*
 * Dialog button handler that sets the preference under PrefKey.RECOMMEND_DONTASK to true,
 * whichever button index it receives; ShareClickListener sets the same flag after trying to open
 * the share chooser.
 */
package activitysupport;

import android.content.DialogInterface;

import de.peldatec.common.android.ActivityExt;

/**
 * Do not ask again for recommendations
 *
 */
public final class RecommendDontAskListener extends Object implements DialogInterface.OnClickListener {
    public final ActivityExt activity;

    public RecommendDontAskListener(final ActivityExt activity) {
        super();

        this.activity = activity;
    }


    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // don't ask the user again
        this.activity.getPreferences().setBoolean(PrefKey.RECOMMEND_DONTASK.getKey(), true);
    }
}
