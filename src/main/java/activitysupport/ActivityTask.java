package activitysupport;

import de.peldatec.common.android.ActivityExt;
import de.peldatec.common.game.android.googleplay.GameServiceActivity;

/**
 * An arbitrary task of an activity
 */
public final class ActivityTask implements Runnable {
    public final int type;
    public final ActivityExt activity;

    public ActivityTask(final ActivityExt activity, final int type) {
        super();

        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Type 0 refreshes the options menu. Every other value shows achievements, and the cast there
        // throws unless the activity is a GameServiceActivity.
        switch (this.type) {
            case 0:
                this.activity.supportInvalidateOptionsMenu();
                break;

            default:
                GameServiceActivity.showAchievements((GameServiceActivity) this.activity);
                break;
        }
    }
}
