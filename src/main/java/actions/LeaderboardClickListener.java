/*
 * A view click listener that ignores the clicked view and calls MobileSudoku's static
 * showLeaderboards with the activity it was built with.
 */
package actions;

import android.view.View;

import de.peldatec.sudoku.MobileSudoku;

/**
 * Opens the leaderboards.
 */
public final class LeaderboardClickListener implements View.OnClickListener {

    public final MobileSudoku activity;

    public LeaderboardClickListener(final MobileSudoku activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        MobileSudoku.showLeaderboards(this.activity);
    }
}
