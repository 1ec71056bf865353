/*
 * Dialog button handler that does nothing, for buttons whose only effect is closing the dialog.
 */
package activitysupport;

import android.content.DialogInterface;

public final class NoOpClickListener extends Object implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, final int which) {

    }
}
