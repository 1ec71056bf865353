/*
 * Drives real games of the launcher activity through touches and menu ids. startGame presses Play
 * and picks a level from the list dialog; waitForBoard then waits for the wait dialog to close,
 * emits the surface change by hand and idles until the game loop runs. Touch points come from the
 * board rectangle and tile size the game itself uses, so pixel, tap and enter must agree with its
 * layout. The fields game and view are set by waitForBoard and shared by every helper, and leave
 * stops the game so it does not outlive a test. Results are read back from the puzzle's move list,
 * the board bitmap, the drawn frame texts and the latest dialog or toast.
 */
package de.peldatec.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.game.DrawTarget;
import app.game.GameLoop;
import app.sudoku.Candidates;
import app.sudoku.GridPoint;
import app.sudoku.Sudoku;
import board.Cell;
import canvas.buffer.BufferedCanvas;
import de.peldatec.mobilesudoku.MobileSudokuFree;
import de.peldatec.mobilesudoku.R;

/**
 * The game as the app joins it: MobileSudokuFree starts it, the board view takes the touches.
 * The test stands in for the surface callbacks of the host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    private ActivityController<MobileSudokuFree> controller;
    private MobileSudokuFree activity;
    /**
     * Stays null until a test fetches a game, and leave only stops it when it is set.
     */
    private SudokuGame game;
    private SudokuSurfaceView view;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MobileSudokuFree.class).setup();
        activity = controller.get();
    }

    @After
    public void leave() {
        if (game != null) {
            game.stop();
        }
    }

    /** Play, pick the level, wait for the board; returns the dialog shown meanwhile. */
    private Dialog startGame(final int level) throws InterruptedException {
        // the Play button of the title view; its icon takes the clicks
        ((ViewGroup) activity.getWindow().getDecorView().findViewWithTag(1)).getChildAt(0).performClick();
        idle();
        // The Play click opens the level list. performItemClick with position and id equal to
        // level picks that level, and the dialog shown after it is the wait dialog.
        final AlertDialog levels = (AlertDialog) ShadowDialog.getLatestDialog();
        levels.getListView().performItemClick(null, level, level);
        final Dialog wait = ShadowDialog.getLatestDialog();
        waitForBoard(wait);
        return wait;
    }

    private void waitForBoard(final Dialog wait) throws InterruptedException {
        // The engine and its renderer exist once a level is picked; the renderer is the board's
        // SurfaceView, which receives the touches.
        game = (SudokuGame) activity.getGameEngine();
        view = (SudokuSurfaceView) game.getRenderer();
        // the surface changes once the view is laid out
        do {
            idle();
        } while (wait.isShowing());
        // The fake holder gets surfaceChanged with the view's own size and an RGBX_8888 format.
        // The loop after it idles until the game reports that it is running.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
        while (!game.isRunning()) {
            idle();
        }
    }

    /**
     * The sleep gives work on other threads time to post to the main looper before it is drained;
     * idle alone only runs what is already queued.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The middle of a field (the pad is row 10) on the board, from the layout the game uses. */
    private float pixel(final int field, final boolean down) {
        // Fields are tile plus one pixel apart, with two extra pixels after every third field.
        // Nine fields therefore span (tile + 1) * 9 + 4, centred in the board rectangle along the
        // chosen axis.
        final int tile = game.getSelectionTile().getWidth();
        final android.graphics.Rect board = SudokuGame.boardRectOf(game);
        final int start = down ? board.top + (board.height() - (tile + 1) * 9 - 4) / 2 : board.left + (board.width() - (tile + 1) * 9 - 4) / 2;
        // Example with tile 40 and a board 400 wide at left 0: start = (400 - 369 - 4) / 2 = 13,
        // and field 4 lies at 13 + 4 * 41 + 1 * 2 + 20 = 199.
        return start + field * (tile + 1) + field / 3 * 2 + tile / 2f;
    }

    /** Touch a field on the screen and release. */
    private void tap(final int row, final int column) {
        for (final int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The first argument becomes x and the second y, each multiplied by the view's scale.
            // Down and up go straight to onTouchEvent, with no dispatch through the window.
            view.onTouchEvent(MotionEvent.obtain(0, 0, action, pixel(row, false) * view.getScaleX(), pixel(column, true) * view.getScaleY(), 0));
        }
    }

    /** Touch a field, then touch the digit on the pad and release. */
    private void enter(final int row, final int column, final int digit) {
        tap(row, column);
        // The pad sits at 10 on the vertical axis, past the nine board fields. Digit d is at d - 1
        // across, so digit 1 is the first pad entry.
        tap(digit - 1, 10);
    }

    /**
     * Counts fields without a move in row-major order and returns the one at index skip, 0-based,
     * because n++ compares before it increments. With empty fields at (0,3), (0,5) and (1,0), a
     * skip of 1 gives (0,5). Null comes back when fewer than skip + 1 fields are empty.
     */
    private GridPoint firstEmpty(final int skip) {
        final Sudoku puzzle = game.getPuzzle();
        int n = 0;
        for (int i = 0; i < 81; i++) {
            final GridPoint field = GridPoint.of(i / 9, i % 9);
            if (puzzle.indexOfMove(field) < 0 && n++ == skip) {
                return field;
            }
        }
        return null;
    }

    private int solution(final GridPoint field) {
        // The cell's digit is the solution digit from 1 to 9, while moves store a digit minus 1,
        // as the checks against move values show.
        return game.getPuzzle().getCell(field.row, field.column).digit();
    }

    /** The colour of a field on the board bitmap. */
    private int colourAt(final int row, final int column) {
        // Reads the board bitmap the game draws into, not the screen, at a point 20 pixels right
        // of and below the field's middle.
        return SudokuGame.boardBitmapOf(game).getPixel((int) pixel(row, false) + 20, (int) pixel(column, true) + 20);
    }

    private String latestDialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Searches depth-first for a TextView whose whole text equals the given one. A TextView ends
     * its branch, and the loop condition also stops at views that are neither a TextView nor a
     * ViewGroup.
     */
    private static boolean shows(final View view, final String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts the game draws on its frame. */
    private List<String> frameTexts() {
        return frameTexts(game, view);
    }

    /**
     * Runs drawBoard against a DrawTarget that only records drawText messages and reports the
     * view's size. The texts thus follow the screen's layout while nothing is painted.
     */
    public static List<String> frameTexts(final SudokuGame game, final View view) {
        final List<String> texts = new ArrayList<>();
        game.drawBoard(new DrawTarget() {
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) { }
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) { }
            public void drawColor(int color) { }
            public void drawText(String message, float x, float y, Paint paint) { texts.add(message); }
            public int getWidth() { return view.getWidth(); }
            public int getHeight() { return view.getHeight(); }
            public int save() { return 0; }
            public void restore() { }
            public void setMatrix(Matrix matrix) { }
        });
        return texts;
    }

    /** The host's music and system volumes start at 0; a player would have them up. */
    static void turnVolumeUp(final android.content.Context context) {
        final android.media.AudioManager audio = (android.media.AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Flag 0 sets the levels without showing any volume UI.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 10, 0);
        audio.setStreamVolume(android.media.AudioManager.STREAM_SYSTEM, 5, 0);
    }

    @Test
    public void newGameShowsBoardWithLevelAndRunningTime() throws Exception {
        // the app stores a board per level in the background, the easy ones first; take ours away
        for (int i = 0; i < 500 && !activity.getPreferences().contains("Sudoku2"); i++) {
            idle();
        }
        activity.getPreferences().edit().remove("Sudoku1").commit();
        final Dialog wait = startGame(1);

        assertTrue(shows(wait.getWindow().getDecorView(), activity.getString(R.string.msg_pleaseWaitForBoardCreation)));
        // Level 1 appears on the frame as the medium level name, and the clock starts at 0:00.
        assertEquals(1, game.getDifficulty());
        assertTrue(game.getPuzzle().getGivenCount() > 16);
        assertTrue(frameTexts().containsAll(List.of(activity.getString(R.string.msg_difficulty_sh), activity.getString(R.string.msg_medium), activity.getString(R.string.msg_time), "0:00")));

        // the frame as the surface shows it; the first replay tells the frame its size
        final BufferedCanvas frame = (BufferedCanvas) view.getDrawTarget();
        final Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            view.updateGame(frame);
            frame.swapBuffers();
            frame.draw(new Canvas(picture));
        }
        // The picture is written to target/board.png, and the test only asserts that the file is
        // not empty.
        final File file = new File("target/board.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);

        // the frame replays a colour and a bitmap at the place they were drawn
        final Bitmap dot = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.RED);
        // The colour fills the frame, and the 2 by 2 dot covers pixels 5 to 6 across and 7 to 8
        // down. After the swap and replay, (0,0) must therefore be blue and (6,8) red.
        frame.drawColor(Color.BLUE);
        frame.drawBitmap(dot, 5, 7, null);
        frame.swapBuffers();
        frame.draw(new Canvas(picture));
        assertEquals(Color.BLUE, picture.getPixel(0, 0));
        assertEquals(Color.RED, picture.getPixel(6, 8));
    }

    @Test
    public void everyLevelMakesAPuzzleWithItsSolution() throws Exception {
        // Only the engine is needed. createPuzzle is called directly for levels 0 to 5, with no
        // view, touch or looper involved.
        game = (SudokuGame) activity.getGameEngine();
        for (int level = 0; level < 6; level++) {
            final Sudoku puzzle = game.createPuzzle(level);
            assertTrue(puzzle.getGivenCount() > 16 && puzzle.getGivenCount() < 81);
            assertTrue(puzzle.getUnsolved().isEmpty());
            puzzle.showAll();
            assertTrue(puzzle.isValid());
        }
        // Cleared so that leave does not stop a game that was never started.
        game = null;
    }

    @Test
    public void touchesEnterNumbersAndMarkClashes() throws Exception {
        startGame(0);
        // a given and an empty field of the same digit
        final GridPoint other = game.getPuzzle().getMoves().get(0);
        GridPoint empty = firstEmpty(0);
        // Raises skip until an empty field has the same solution digit as the given, so entering
        // it puts that digit on the board twice.
        for (int n = 1; solution(empty) != solution(other); n++) {
            empty = firstEmpty(n);
        }
        final GridPoint field = empty;
        // Sampled before any entry, so later colours are compared with the plain background.
        final int background = colourAt(field.row, field.column);

        enter(field.row, field.column, solution(field));
        assertTrue(game.getPuzzle().indexOfMove(field) >= game.getPuzzle().getGivenCount());
        // the other fields of that digit are highlighted
        assertFalse(colourAt(other.row, other.column) == background);

        // a digit that clashes shows as invalid and is not recorded
        final GridPoint next = firstEmpty(0);
        // next is another field, since the first entered field now holds a move. A move's value is
        // its digit minus 1, so value + 1 is a digit already in next's row: a value of 4 means a 5
        // there, and entering 5 must clash.
        final int clash = game.getPuzzle().getMoves().stream().filter(move -> move.row == next.row).findFirst().get().value + 1;
        final int moves = game.getPuzzle().getMoves().size();
        enter(next.row, next.column, clash);
        assertEquals(moves, game.getPuzzle().getMoves().size());
        assertFalse(colourAt(next.row, next.column) == background);

        // a given field refuses
        final GridPoint given = game.getPuzzle().getMoves().get(0);
        // 1 + solution % 9 always gives another digit: 9 becomes 1 and 3 becomes 4.
        enter(given.row, given.column, 1 + solution(given) % 9);
        assertEquals(activity.getString(R.string.msg_invalidSolution), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notesModeAddsNotes() throws Exception {
        startGame(0);
        // Menu item 25 switches to input mode 2, in which touched digits become notes; item 24
        // further down switches back to mode 1.
        shadowOf(activity).clickMenuItem(25);
        assertEquals(2, game.getInputMode());
        final GridPoint field = firstEmpty(0);

        enter(field.row, field.column, 3);
        enter(field.row, field.column, 7);
        assertTrue(game.getPuzzle().indexOfMove(field) < 0);
        final Candidates notes = (Candidates) game.getNoteMap().get(Cell.of(field.row, field.column));
        // Notes are kept 0-based like moves, so digits 3 and 7 appear as 2 and 6, and the field
        // still has no move.
        assertTrue(notes.contains(2) && notes.contains(6) && notes.size() == 2);

        shadowOf(activity).clickMenuItem(24);
        assertEquals(1, game.getInputMode());
    }

    @Test
    public void undoClearAndReset() throws Exception {
        startGame(0);
        // Counted first, because reset must bring the move list back to exactly this many entries.
        final int givens = game.getPuzzle().getGivenCount();
        final GridPoint a = firstEmpty(0);
        final GridPoint b = firstEmpty(1);
        final GridPoint c = firstEmpty(2);
        enter(a.row, a.column, solution(a));
        enter(b.row, b.column, solution(b));
        enter(c.row, c.column, solution(c));

        // Item 20 undoes only the last move, c, and b stays.
        shadowOf(activity).clickMenuItem(20);
        assertTrue(game.getPuzzle().indexOfMove(c) < 0);
        assertTrue(game.getPuzzle().indexOfMove(b) >= 0);

        // c is still selected; clear b
        tap(b.row, b.column);
        // Item 27 clears the selected field, which is why b is tapped first.
        shadowOf(activity).clickMenuItem(27);
        assertTrue(game.getPuzzle().indexOfMove(b) < 0);

        // Item 21 resets the board to its givens.
        shadowOf(activity).clickMenuItem(21);
        assertEquals(givens, game.getPuzzle().getMoves().size());
    }

    @Test
    public void quitShowsAbortedAndViewSolutionShowsTheSolution() throws Exception {
        startGame(0);
        // Item 22 quits: the game stops and the aborted message fills the latest dialog's text
        // view.
        shadowOf(activity).clickMenuItem(22);
        assertFalse(game.isRunning());
        assertEquals(activity.getString(R.string.msg_gameAborted), latestDialogText());

        ShadowDialog.getLatestDialog().dismiss();
        // Item 200 starts a new game at level 0, and waitForBoard rebinds game and view to it.
        // Item 23 then fills every field.
        shadowOf(activity).clickMenuItem(200);
        waitForBoard(ShadowDialog.getLatestDialog());
        shadowOf(activity).clickMenuItem(23);
        assertTrue(game.isBoardFull());
        for (int i = 0; i < 81; i++) {
            final GridPoint field = GridPoint.of(i / 9, i % 9);
            // Every one of the 81 fields must hold its solution digit minus 1. A board filled this
            // way is not counted as solved, so there is no solved text and the aborted message
            // shows again.
            assertEquals(solution(field) - 1, game.getPuzzle().getMoves().get(game.getPuzzle().indexOfMove(field)).value);
        }
        assertFalse(frameTexts().contains(activity.getString(R.string.msg_solved)));
        assertEquals(activity.getString(R.string.msg_gameAborted), latestDialogText());
    }

    @Test
    public void fillingTheBoardSolvesIt() throws Exception {
        // Without this the host's volumes are 0, and the solved sound's volume checked below could
        // not be above 0.
        turnVolumeUp(activity);
        startGame(0);
        // firstEmpty(0) is asked again after each entry, since that entry fills the field; the
        // loop ends when it returns null.
        for (GridPoint field = firstEmpty(0); field != null; field = firstEmpty(0)) {
            enter(field.row, field.column, solution(field));
        }

        assertFalse(game.isRunning());
        // The first recorded playback of the solved sound must have a left volume above 0.
        assertTrue(shadowOf(GameLoop.getSoundManager().getSoundPool()).getResourcePlaybacks(R.raw.solved).get(0).leftVolume > 0);
        assertTrue(frameTexts().contains(activity.getString(R.string.msg_solved)));
        // The finished message is formatted with the level name and with the elapsed seconds read
        // after the game stopped.
        assertEquals(String.format(activity.getString(R.string.msg_gameFinished), activity.getString(R.string.msg_easy), game.getElapsedSeconds()), latestDialogText());
    }

    @Test
    public void leavingPausesGameAndTime() throws Exception {
        startGame(0);
        // The clock is set to a known value. The sleeps before and after the pause give it time to
        // tick if it were still counting.
        game.setElapsedSeconds(100);
        Thread.sleep(200);
        controller.pause();
        assertTrue(game.isPaused());
        Thread.sleep(2000);
        // Two seconds paused must leave the clock at exactly 100.
        assertEquals(100, game.getElapsedSeconds());

        controller.resume();
        assertFalse(game.isPaused());
        assertTrue(game.isRunning());
        // The bound of 102 leaves room for at most a second ticked between resume and this check.
        assertTrue(game.getElapsedSeconds() >= 100 && game.getElapsedSeconds() < 102);

        // a key press goes to the board view without harm
        assertFalse(view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(view.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));

        // back asks first
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.msg_reallyExit)));

        // No goes on with the game: the time counts on and a touch enters a digit
        final AlertDialog really = (AlertDialog) ShadowDialog.getLatestDialog();
        // The No button closes the dialog, and the idle lets its handler run on the main looper.
        really.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(really.isShowing());
        final int seconds = game.getElapsedSeconds();
        // Over two seconds must move the clock on by at least one.
        Thread.sleep(2100);
        assertTrue(game.getElapsedSeconds() > seconds);
        final GridPoint field = firstEmpty(0);
        enter(field.row, field.column, solution(field));
        assertTrue(game.getPuzzle().indexOfMove(field) >= 0);

        // so does cancelling the question
        activity.onBackPressed();
        assertTrue(game.isPaused());
        // Cancelling the dialog, without pressing a button, also resumes the game.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(game.isPaused());
    }
}
