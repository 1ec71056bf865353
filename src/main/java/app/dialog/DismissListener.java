package app.dialog;

import android.content.DialogInterface;
import android.util.Log;

/**
 * OnClickListener that simply dismisses the dialog.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    /**
     * Called when the user clicks on an option.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Every button dismisses: which is ignored.
            dialog.dismiss();
        } catch (Exception e) {
            // Logged under DialogHelper's tag so dialog failures share one log tag.
            Log.w(DialogHelper.class.getSimpleName(), "Exception while dismissing dialog", e);
        }
    }
}
