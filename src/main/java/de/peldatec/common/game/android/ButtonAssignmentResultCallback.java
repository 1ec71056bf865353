package de.peldatec.common.game.android;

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
        GameActivity gameActivity = this.activity;
        ActivityResult result = (ActivityResult) obj;

        // -1 is RESULT_OK. A cancelled result, or one without data, leaves the stored assignments
        // untouched.
        if (result.getResultCode() == -1 && result.getData() != null) {
            Package dialogPackage = ButtonAssignmentDialog.class.getPackage();
            Map buttonAssignments = (Map) result.getData().getSerializableExtra(dialogPackage.getName() + ".buttonAssignments");

            if (buttonAssignments != null) {
                // Resetting happens only when a map came back, so a result without the extra keeps
                // the old settings.
                gameActivity.resetButtonAssignments();
                // store each key code under the name of the button it was assigned to
                for (Map.Entry entry : (Set<Map.Entry>) buttonAssignments.entrySet()) {
                    gameActivity.getPreferences().setInt("Key_" + (String) entry.getValue(), (Integer) entry.getKey());
                }
            }
        }
    }

    public ButtonAssignmentResultCallback(GameActivity gameActivity) {
        this.activity = gameActivity;
    }
}
