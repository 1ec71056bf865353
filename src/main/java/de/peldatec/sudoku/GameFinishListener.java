package de.peldatec.sudoku;

import app.game.GameLoop;
import leaderboards.Leaderboard;
import listeners.GameListenerBase;

/**
 * This is a listener to react to the end of the game and display the result.
 */
final class GameFinishListener extends GameListenerBase {

    final MobileSudoku activity;
    final SudokuGame game;

    @Override
    public final void gameStarted(final GameLoop game) {
        activity.runOnMainThread();
    }

    GameFinishListener(final MobileSudoku activity, final SudokuGame game) {
        this.activity = activity;
        this.game = game;
    }

    @Override
    public final void gameFinished(final GameLoop game) {
        // Nothing runs once the activity is finishing, so no dialog or score update targets a
        // closing screen.
        if (!activity.isFinishing()) {
            // update the menu
            activity.runOnMainThread();
            try {
                ((SudokuGame) activity.getGameEngine()).getRenderer().renderFrame();
            } catch (NullPointerException e) {
                // the drawer object may have disappeared if the activity is ending
            }

            // check for high score and update it, if applicable
            if (this.game.getElapsedSeconds() > 0 && this.game.getElapsedSeconds() < 3600 && this.game.isBoardFull() && !this.game.isSolved() && !this.game.isRevealed()) {
                // Reached only for 1 to 3599 seconds on a full board, with isSolved() false and no
                // reveal.
                final String leaderboardId = Leaderboard.getLeaderboardId(Leaderboard.forDifficulty(this.game.getDifficulty()));
                // A stored score of 0 counts as no score, so any qualifying time is submitted;
                // lower times are better.
                final int oldScore = activity.getGamesClient().getScore(leaderboardId);

                // set/update highscore, but don't update anything if the new score is worse
                if (this.game.getElapsedSeconds() < oldScore || oldScore == 0) {
                    activity.getGamesClient().submitScore(leaderboardId, this.game.getElapsedSeconds());
                    this.game.setBestTimeReached(true);
                } else {
                    this.game.setBestTimeReached(false);
                }

                // update achievements, if applicable
                if (activity.isGooglePlayAvailable() && activity.isSignedIn()) {
                    // Achievements are submitted on their own thread, away from the caller's
                    // thread.
                    final AchievementSubmitThread thread = new AchievementSubmitThread(activity);

                    thread.start();
                }
            }

            // show game finished dialog
            activity.runOnUiThread(new ShowFinishDialogTask(this));
        }
    }
}
