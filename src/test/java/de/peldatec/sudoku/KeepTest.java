/*
 * Checks what the app keeps in its SharedPreferences and reads back: boards stored per level ahead
 * of play, a game saved on exit and restored on the next launch, a title-screen exit, an
 * unreadable saved board, and a game kept across rotation and recreation. Games are started
 * through menu id 200 plus level. The helpers wait by polling the main looper with a 60 second
 * limit and emit the surface change by hand. Each phase launches a fresh activity, so only what
 * lies in the preferences, or in the kept engine, carries over.
 */
package de.peldatec.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.sudoku.Candidates;
import app.sudoku.GridPoint;
import app.sudoku.StateMap;
import app.sudoku.Sudoku;
import board.Cell;
import de.peldatec.mobilesudoku.MobileSudokuFree;
import de.peldatec.mobilesudoku.R;
import de.peldatec.mobilesudoku.StartTest;

/**
 * Pregenerated boards and a running game kept across restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepTest {

    private static SharedPreferences prefs() {
        // The same preferences file the app uses, read through the application, so writes from any
        // activity instance are seen.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MobileSudokuPreferences", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, for 60 seconds at most. */
    private static void until(final BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed before the first check. Each round sleeps 20 ms so other threads
        // can post, then drains the looper, and the test fails once 60 seconds have passed.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ActivityController<MobileSudokuFree> launch() {
        return Robolectric.buildActivity(MobileSudokuFree.class).setup();
    }

    /** Starts a game at the level through its start menu item and waits until it runs. */
    static SudokuGame play(final MobileSudokuFree activity, final int level) throws InterruptedException {
        // A bare RoboMenuItem carrying only the id is enough, since onOptionsItemSelected receives
        // it directly.
        activity.onOptionsItemSelected(new RoboMenuItem(200 + level));
        return running(activity);
    }

    private static SudokuGame running(final MobileSudokuFree activity) throws InterruptedException {
        final SudokuGame game = (SudokuGame) activity.getGameEngine();
        shadowOf(Looper.getMainLooper()).idle();
        // The game is ready when it has a puzzle and no dialog is showing. This covers both a
        // stored board that starts at once and a board built behind the wait dialog.
        until(() -> game.getPuzzle() != null && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        final SudokuSurfaceView view = (SudokuSurfaceView) game.getRenderer();
        // surfaceChanged is emitted with the view's size, and the loop after it waits until the
        // game reports that it is running.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
        until(game::isRunning);
        return game;
    }

    @Test
    public void storedBoardsStartAtOnceAndAreRefilled() throws Exception {
        final MobileSudokuFree activity = launch().get();
        // Waits for the level 5 key, then reads level 2's stored board before playing takes it.
        until(() -> prefs().contains("Sudoku5"));
        final String stored = prefs().getString("Sudoku2", null);
        final SudokuGame game = play(activity, 2);
        // No dialog was shown at all, so the stored board was used without building one.
        assertNull(ShadowDialog.getLatestDialog());
        final StringBuffer board = new StringBuffer();
        game.getPuzzle().encode(board);
        assertEquals(stored, board.toString());
        // The key comes back with a different board, so the store is refilled after use.
        until(() -> prefs().contains("Sudoku2"));
        assertNotEquals(stored, prefs().getString("Sudoku2", null));
        game.stop();

        // a stored board that does not parse falls back to building one
        prefs().edit().putString("Sudoku1", "no board").commit();
        final SudokuGame rebuilt = play(activity, 1);
        boolean waited = false;
        for (final View view : StartTest.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
            waited |= view instanceof TextView && activity.getString(R.string.msg_pleaseWaitForBoardCreation).equals(((TextView) view).getText().toString());
        }
        assertTrue("please wait shown", waited);
        assertEquals(1, rebuilt.getDifficulty());
        assertTrue(rebuilt.getPuzzle().getGivenCount() > 16);
        rebuilt.stop();
    }

    @Test
    public void runningGameIsRestoredOnTheNextStart() throws Exception {
        final ActivityController<MobileSudokuFree> first = launch();
        final SudokuGame game = play(first.get(), 1);
        GridPoint empty = GridPoint.of(0, 0);
        // Searches in row-major order for the first field without a move. Entering its solution
        // digit minus 1 gives the saved game one move beyond the givens.
        for (int i = 0; game.getPuzzle().indexOfMove(empty) >= 0; i++) {
            empty = GridPoint.of(i / 9, i % 9);
        }
        SudokuGame.enterValue(game, Cell.of(empty.row, empty.column), game.getPuzzle().getCell(empty.row, empty.column).digit() - 1);
        // The note goes to column 0 of row 1 when the empty field is in row 0, and to (0,0)
        // otherwise, so it never lands on the field just entered.
        game.getNoteMap().put(Cell.of(empty.row == 0 ? 1 : 0, 0), Candidates.of(0b101));
        game.setElapsedSeconds(77);
        // Waits until the clock reads 77 before leaving.
        until(() -> game.getElapsedSeconds() == 77);
        Thread.sleep(100);
        final Sudoku before = game.getPuzzle();
        final StringBuffer saved = new StringBuffer();
        before.encode(saved);
        // the user leaves and confirms the exit
        de.peldatec.common.game.android.GameActivity.finishWithoutConfirmation(first.get());
        // The full teardown must leave hasSavedState set.
        first.pause().stop().destroy();
        assertTrue(prefs().getBoolean("hasSavedState", false));

        final MobileSudokuFree second = launch().get();
        final SudokuGame restored = running(second);
        // Restoring clears the flag.
        assertFalse(prefs().getBoolean("hasSavedState", true));
        assertEquals(1, restored.getDifficulty());
        assertEquals(before.getMoves(), restored.getPuzzle().getMoves());
        final StateMap notes = restored.getNoteMap();
        assertEquals(0b101, notes.get(Cell.of(empty.row == 0 ? 1 : 0, 0)).bits());
        // The restored game keeps the level, the move list, the note bits and a clock within three
        // seconds of 77.
        assertTrue(restored.getElapsedSeconds() >= 77 && restored.getElapsedSeconds() < 80);
        // a resumed game scores nothing
        assertTrue(restored.isRevealed());
        restored.stop();
    }

    @Test
    public void titleScreenRestoresNothingAndUnreadableBoardShowsToast() throws Exception {
        // leaving from the title screen stores no board, and the next start stays there
        final ActivityController<MobileSudokuFree> first = launch();
        de.peldatec.common.game.android.GameActivity.finishWithoutConfirmation(first.get());
        first.pause().stop().destroy();
        // An exit from the title screen stores an empty current board, and the next launch shows
        // neither a toast nor a game view.
        assertEquals("", prefs().getString("mobilesudoku:currentBoard", null));
        final MobileSudokuFree next = launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(next.findViewById(R.id.gameView));

        // A saved state whose board cannot be read must end on the title screen with the
        // resume-failed toast and no running game.
        prefs().edit().putBoolean("hasSavedState", true).putString("mobilesudoku:currentBoard", "00ff")
                .putString("mobilesudoku:difficulty", "2").putString("mobilesudoku:seconds", "5").commit();
        final MobileSudokuFree activity = launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msg_resumeFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isGameRunning());
        assertNull(activity.findViewById(R.id.gameView));
    }

    @Test
    public void turningTheDeviceKeepsTheGame() throws Exception {
        final ActivityController<MobileSudokuFree> controller = launch();
        final SudokuGame game = play(controller.get(), 0);
        final Sudoku puzzle = game.getPuzzle();
        final Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        shadowOf(Looper.getMainLooper()).idle();
        // After the orientation change the engine and puzzle must be the very same objects, and
        // the game must still be running.
        assertSame(game, controller.get().getGameEngine());
        assertSame(puzzle, game.getPuzzle());
        assertTrue(game.isRunning());

        // a change that recreates the activity keeps the game in the view model
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(game, controller.get().getGameEngine());
        // After recreate the engine is still the same object with the same moves, and the test
        // waits until the game runs again.
        assertEquals(puzzle.getMoves(), game.getPuzzle().getMoves());
        until(game::isRunning);
        game.stop();
    }
}
