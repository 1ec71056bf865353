/*
 * Dialog button handler that builds a plain-text share message with the app name and its store
 * link. It lets the user pick a target app through a chooser and then marks recommendations as
 * done.
 */
package activitysupport;

import android.content.DialogInterface;
import android.content.Intent;

import de.peldatec.common.android.ActivityExt;
import app.dialog.DialogHelper;

/**
 * Recommend this app to someone else
 *
 */
public final class ShareClickListener extends Object implements DialogInterface.OnClickListener {
    public final ActivityExt activity;

    public ShareClickListener(final ActivityExt activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // NEW_DOCUMENT lets the share target open as its own task in recents; the store link is
        // built from the package name at run time, not from a fixed id.
        final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                .putExtra(Intent.EXTRA_SUBJECT, this.activity.getStringByName("msg_coolApp") + " " + this.activity.getStringByName("app_name"))
                .putExtra(Intent.EXTRA_TEXT,
                        this.activity.getStringByName("msg_youCanFindItOnGooglePlay") + " http://play.google.com/store/apps/details?id="
                                + this.activity.getPackageName());
        try {
            this.activity.startActivity(Intent.createChooser(intent, this.activity.getStringByName("title_shareVia")));
        } catch (final Exception e) {
            // A failed launch shows an error dialog, and the flag below is still set afterwards,
            // so the prompt is not repeated.
            DialogHelper.showDialogOnUi(this.activity, this.activity.getStringByName("title_error"), this.activity.getStringByName("msg_errorOpeningSharingDialog"));
        }
        // do not ask again for recommendations
        this.activity.getPreferences().setBoolean(PrefKey.RECOMMEND_DONTASK.getKey(), true);
    }
}
