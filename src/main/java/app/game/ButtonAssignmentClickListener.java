/*
 * Click handler that passes each click to ButtonAssignmentDialog.advanceDialog with the dialog it
 * was built with, ignoring which view was clicked.
 */
package app.game;

import android.view.View;

import de.peldatec.common.game.android.ButtonAssignmentDialog;

public final class ButtonAssignmentClickListener implements View.OnClickListener {

    public final ButtonAssignmentDialog dialog;

    public ButtonAssignmentClickListener(final ButtonAssignmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        ButtonAssignmentDialog.advanceDialog(this.dialog);
    }

}
