package de.peldatec.common.game.android;

import android.app.Activity;

import androidx.activity.result.ActivityResult;

import java.util.Map;
import java.util.Set;

/**
 * Takes the result of the button assignment dialog and stores the returned key assignments in the
 * settings.
 */
public final class ButtonAssignmentResultCallback implements androidx.activity.result.ActivityResultCallback {

    public final GameActivity activity;

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;

        // A cancelled result, or one without data, leaves the stored assignments untouched.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Package dialogPackage = ButtonAssignmentDialog.class.getPackage();
            Map buttonAssignments = (Map) result.getData().getSerializableExtra(dialogPackage.getName() + ".buttonAssignments");

            if (buttonAssignments != null) {
                // Resetting happens only when a map came back, so a result without the extra keeps
                // the old settings.
                this.activity.resetButtonAssignments();
                // store each key code under the name of the button it was assigned to
                for (Map.Entry entry : (Set<Map.Entry>) buttonAssignments.entrySet()) {
                    this.activity.getPreferences().setInt("Key_" + entry.getValue(), (Integer) entry.getKey());
                }
            }
        }
    }

    public ButtonAssignmentResultCallback(GameActivity gameActivity) {
        this.activity = gameActivity;
    }
}
