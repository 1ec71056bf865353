/*
 * AlertDialog.Builder subclass whose button setters return this subclass, so the calls chain. The
 * positive button always gets the platform's OK label.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialog builder whose buttons are set together with their listeners.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(final Context context) {
        super(context);
    }

    /**
     * Only creates the dialog; the caller still has to call show().
     */
    public final AlertDialog build() {
        return create();
    }

    /**
     * The positive button gets the platform's "OK" label.
     */
    public final AlertDialogBuilder setPositiveAction(final DialogInterface.OnClickListener listener) {
        setPositiveButton(android.R.string.ok, listener);
        return this;
    }

    /**
     * Returns AlertDialogBuilder rather than the base builder, so the chain keeps access to these
     * methods.
     */
    public final AlertDialogBuilder setNegativeAction(final CharSequence label, final DialogInterface.OnClickListener listener) {
        setNegativeButton(label, listener);
        return this;
    }

    public final AlertDialogBuilder setNeutralAction(final CharSequence label, final DialogInterface.OnClickListener listener) {
        setNeutralButton(label, listener);
        return this;
    }
}
