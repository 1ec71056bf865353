/*
 * Dialog button handler that opens the store page for this app's package and then records that the
 * user should not be asked to rate again.
 */
package activitysupport;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import de.peldatec.common.android.ActivityExt;
import app.dialog.DialogHelper;

/**
 * Launch Android Market for this app
 */
public final class MarketClickListener extends Object implements DialogInterface.OnClickListener {
    public final ActivityExt activity;

    public MarketClickListener(final ActivityExt activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // NO_HISTORY keeps the store activity out of the back stack once the user leaves it.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + this.activity.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            this.activity.startActivity(intent);
        } catch (final Exception e) {
            // startActivity throws when no installed app handles the market scheme, and a toast
            // reports that instead.
            DialogHelper.showToastOnUi(this.activity, this.activity.getStringByName("msg_cantInvokeMarket"), Toast.LENGTH_LONG);
        } finally {
            // don't ask the user again afterwards
            this.activity.getPreferences().setBoolean(PrefKey.RATING_DONTASK.getKey(), true);
        }
    }
}
