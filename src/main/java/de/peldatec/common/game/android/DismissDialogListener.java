/*
 * Click handler for dialog buttons that dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package de.peldatec.common.game.android;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    public DismissDialogListener() {
    }
}
