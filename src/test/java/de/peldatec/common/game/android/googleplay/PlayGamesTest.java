/*
 * Drives MobileSudokuFree under Robolectric with Play Games. The sign-in page is run as a real
 * activity, and its result is handed back the way Android would hand it. Helpers poll the main
 * looper and wait in real time for the intents the app starts from its own threads. The tests
 * cover the Play Games buttons and menu items, signing in once and then silently, a failed sign-in
 * that is not retried, screens that wait for sign-in, and a finished medium game whose time is
 * submitted and whose achievements are unlocked.
 */
package de.peldatec.common.game.android.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.sudoku.GridPoint;
import board.Cell;
import de.peldatec.mobilesudoku.MobileSudokuFree;
import de.peldatec.mobilesudoku.R;
import de.peldatec.mobilesudoku.StartTest;
import de.peldatec.sudoku.MobileSudoku;
import de.peldatec.sudoku.GameTest;
import de.peldatec.sudoku.SudokuGame;
import games.GamesClient;
import signin.SignInActivity;

/**
 * Play Games through MobileSudokuFree, with the sign-in page's result delivered as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    private ActivityController<MobileSudokuFree> controller;
    private MobileSudokuFree activity;

    private void launch() {
        // setup() moves the activity through its start-up lifecycle until it is visible, so any
        // sign-in it starts is already under way.
        controller = Robolectric.buildActivity(MobileSudokuFree.class).setup();
        activity = controller.get();
    }

    private static void addGoogleAccount() {
        // Gives the shadow AccountManager an account of type "com.google" to sign in with.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
    }

    private static void idle() {
        // Runs the tasks waiting on the main looper, including results posted from other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits in real time: sign-in hands its result to a thread of its own. */
    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app starts, waiting for the threads that start it. */
    private Intent nextStarted() {
        // Up to 250 rounds of about 20 ms, roughly five seconds, before giving up with null.
        for (int i = 0; i < 250; i++) {
            idle();
            // getNextStartedActivity removes the intent it returns, so each intent is seen only
            // once.
            final Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            pause();
        }
        return null;
    }

    /** Runs the sign-in page the intent names and hands its result to the activity. */
    private void deliverSignInPage(final Intent signIn) {
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // Only onCreate runs, and the page must already be finishing with its result set.
        final Activity page = Robolectric.buildActivity(SignInActivity.class, signIn).create().get();
        assertTrue(page.isFinishing());
        // Passes the page's result code and data back as the result of the intent that started it.
        shadowOf(activity).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    private void awaitSignedIn() {
        for (int i = 0; i < 250 && !activity.isSignedIn(); i++) {
            pause();
        }
        assertTrue(activity.isSignedIn());
    }

    private View button(final String label) {
        final List<View> views = new ArrayList<>();
        StartTest.views(activity.getWindow().getDecorView(), views);
        for (final View view : views) {
            // isShown skips labels that are hidden, e.g. on a screen not currently showing.
            if (view instanceof TextView && label.equals(((TextView) view).getText().toString()) && view.isShown()) {
                // The view returned is the first child of the label's parent, not the label
                // itself, and it is the one that gets clicked.
                return ((ViewGroup) view.getParent()).getChildAt(0);
            }
        }
        return null;
    }

    private Menu preparedMenu() {
        return StartTest.preparedMenu(activity);
    }

    @Test
    public void servicesPresentShowPlayGamesButtonsAndMenuItems() {
        launch();
        assertNotNull(button(activity.getString(R.string.label_leaderboards)));
        assertNotNull(button(activity.getString(R.string.label_achievements)));
        final Menu menu = preparedMenu();
        // Item 2 opens the leaderboards and item 26 the achievements, as the screens test shows.
        assertTrue(menu.findItem(2).isVisible());
        assertTrue(menu.findItem(26).isVisible());
    }

    @Test
    public void startOpensSignInPageOnceThenSignsInSilently() {
        addGoogleAccount();
        launch();
        // With an account present, the first start opens the sign-in page.
        deliverSignInPage(nextStarted());
        awaitSignedIn();
        idle();
        // After sign-in the app must start nothing more, such as a second page.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the next start signs in the account signed in before, without the page
        launch();
        idle();
        assertTrue(activity.isSignedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedSignInShowsErrorAndIsNotRetried() {
        // With no account, the page's result is a failure and shows the unknown-error toast.
        launch();
        deliverSignInPage(nextStarted());
        idle();
        assertEquals(activity.getString(R.string.msg_unknownErrorGMS), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isSignedIn());

        // Going through stop and restart calls onStart again, and no new sign-in page may open.
        controller.stop().restart();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playGamesScreensWaitForSignIn() {
        addGoogleAccount();
        launch();
        // The first page is taken off the list but never answered, so the app is still signed out.
        final Intent firstPage = nextStarted();
        assertNotNull(firstPage);

        // not signed in: Highscores in the menu opens the leaderboards after the sign-in page
        activity.onOptionsItemSelected(preparedMenu().findItem(2));
        final Intent signIn = nextStarted();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        deliverSignInPage(signIn);
        assertEquals(GamesClient.ACTION_VIEW_LEADERBOARDS, nextStarted().getAction());

        // signed in: the leaderboards and the achievements open at once, from the buttons and the menu
        button(activity.getString(R.string.label_leaderboards)).performClick();
        assertEquals(GamesClient.ACTION_VIEW_LEADERBOARDS, nextStarted().getAction());
        activity.onOptionsItemSelected(preparedMenu().findItem(2));
        assertEquals(GamesClient.ACTION_VIEW_LEADERBOARDS, nextStarted().getAction());
        button(activity.getString(R.string.label_achievements)).performClick();
        assertEquals(GamesClient.ACTION_VIEW_ACHIEVEMENTS, nextStarted().getAction());
        activity.onOptionsItemSelected(preparedMenu().findItem(26));
        assertEquals(GamesClient.ACTION_VIEW_ACHIEVEMENTS, nextStarted().getAction());
    }

    @Test
    public void finishingAGameSubmitsBestTimeAndUnlocksAchievements() throws Exception {
        addGoogleAccount();
        launch();
        deliverSignInPage(nextStarted());
        awaitSignedIn();

        // a medium game, filled in as the board's input does
        activity.getPreferences().edit().remove("Sudoku1").commit();
        shadowOf(activity).clickMenuItem(201);
        final Dialog wait = ShadowDialog.getLatestDialog();
        final SudokuGame game = (SudokuGame) activity.getGameEngine();
        // The wait dialog is polled until it closes.
        while (wait.isShowing()) {
            SystemClock.sleep(20);
            idle();
        }
        final SurfaceView view = (SurfaceView) game.getRenderer();
        // Reports the renderer's surface as ready, which the game needs before it runs.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
        while (!game.isRunning()) {
            SystemClock.sleep(20);
            idle();
        }
        // Gives a known elapsed time, 90 seconds, before the board is finished.
        game.setElapsedSeconds(90);
        // enterValue is private and static, so it is called by reflection, as the board's input
        // would call it.
        final Method enterValue = SudokuGame.class.getDeclaredMethod("enterValue", SudokuGame.class, Cell.class, int.class);
        enterValue.setAccessible(true);
        for (int i = 0; i < 81; i++) {
            // Cells with a negative indexOfMove get their solution digit, passed 0-based.
            if (game.getPuzzle().indexOfMove(GridPoint.of(i / 9, i % 9)) < 0) {
                enterValue.invoke(null, game, Cell.of(i / 9, i % 9), game.getPuzzle().getCell(i / 9, i % 9).digit() - 1);
            }
        }
        assertTrue(game.isBoardFull());
        // Read after filling, since the clock may have moved past 90.
        final int seconds = game.getElapsedSeconds();
        assertEquals(seconds, activity.getGamesClient().getScore("leaderboard_medium"));
        final List<String> texts = GameTest.frameTexts(game, view);
        // The rendered frame must show the best-time message.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.msg_bestTime)));

        // the submit thread syncs the score and unlocks the easy and medium achievements
        Object synced = null;
        // The submit thread syncs in the background, so the leaderboards intent is requested again
        // until its scores extra holds the medium entry, for up to 250 tries.
        for (int i = 0; i < 250 && synced == null; i++) {
            MobileSudoku.showLeaderboards(activity);
            synced = ((HashMap<?, ?>) nextStarted().getSerializableExtra(GamesClient.EXTRA_SCORES)).get("leaderboard_medium");
            pause();
        }
        assertEquals(seconds, synced);
        activity.onOptionsItemSelected(preparedMenu().findItem(26));
        final List<String> unlocked = nextStarted().getStringArrayListExtra(GamesClient.EXTRA_ACHIEVEMENTS);
        // Only the easy and medium achievements are unlocked; hard stays locked.
        assertTrue(unlocked.toString(), unlocked.contains("achievement_solved_easy") && unlocked.contains("achievement_solved_medium"));
        assertFalse(unlocked.contains("achievement_solved_hard"));
        // Stops the running game so its threads end with the test.
        game.stop();
    }
}
