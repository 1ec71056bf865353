/*
 * Main Sudoku activity that ties the game engine, menus, Play Games buttons and saved state
 * together. startGame either asks for a difficulty or takes a cached board from preferences and
 * calls restoreGame. run then either spawns BoardCreatorThread when no puzzle is set or starts the
 * engine on its own thread. onDestroy writes a hex-encoded board, the difficulty and the seconds
 * under mobilesudoku: keys plus a hasSavedState flag into preferences, and onCreate feeds them
 * back through onRestoreInstanceState. BoardSaveTask tops up the per-difficulty board cache in the
 * background after creation and after each game start in run.
 */
package de.peldatec.sudoku;

import billing.SerializationHelper;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import actions.DifficultyListener;
import app.dialog.DismissListener;
import actions.LeaderboardClickListener;
import actions.SignInListener;
import board.Cell;
import de.peldatec.common.android.ui.ImageButtonExt;
import de.peldatec.common.game.android.GameActivityClickListener;
import de.peldatec.common.game.android.googleplay.GameServiceActivity;
import de.peldatec.mobilesudoku.R;
import app.dialog.DialogHelper;
import app.game.GameLoop;
import enums.EnumValues;
import app.sudoku.Candidates;
import app.sudoku.StateMap;
import app.sudoku.Sudoku;
import activitysupport.CompatSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Map;

/**
 * The Android Sudoku main activity
 * 
 */
public abstract class MobileSudoku extends GameServiceActivity {

    /**
     * The board saver task
     */
    private final Runnable boardSaver = new BoardSaveTask(this);
    /**
     * difficulty to use per default
     */
    public final static int defaultDifficulty = 0;

    /**
     * Restores a game board and a difficulty.
     * If the board is null, a new game board is created.
     * 
     * @param sudoku     the board to restore or <tt>null</tt> if a new board has to be created
     * @param difficulty the difficulty to use
     */
    private void restoreGame(final Sudoku sudoku, final Object difficulty) {
        final SudokuGame game = (SudokuGame) getGameEngine();

        // A null puzzle here makes run generate a fresh board through BoardCreatorThread.
        game.setPuzzle(sudoku);
        // Sound is on unless the SoundActive preference was stored as false.
        GameLoop.getSoundManager().setSoundEnabled(getPreferences().getBoolean("SoundActive", true));

        super.startGame(difficulty);

        // difficulty must be an Integer. Anything else throws ClassCastException here, after the
        // base class has already been told to start.
        game.setDifficulty((Integer) difficulty);
    }

    /**
     * Creates and launches the game finished dialog.
     *
     * @return resulting dialog
     */
    protected AlertDialog showGameFinishedDialog() {
        final View gameFinishedDialog = View.inflate(this, R.layout.finishgame, null);
        final SudokuGame game = (SudokuGame) getGameEngine();
        final String difficulty = game.getDifficultyName(game.getDifficulty());
        final int time = game.getElapsedSeconds();
        @SuppressLint("ResourceType") final TextView textField = gameFinishedDialog.findViewById(R.id.text);
        // A board that is not full, or one for which isSolved holds, gets the aborted message.
        // Otherwise the finished message is formatted with the difficulty name and elapsed
        // seconds, for example a name and 245.
        final String text = !game.isBoardFull() || game.isSolved() ? getStringByName("msg_gameAborted") : String.format(getStringByName("msg_gameFinished"), difficulty, time);

        textField.setSingleLine(false);
        textField.setText(text);

        final AlertDialog.Builder builder = new AlertDialog.Builder(MobileSudoku.this);
        builder.setView(gameFinishedDialog);
        final AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.title_gameFinished);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(android.R.string.ok), new DismissListener());
        dialog.show();

        return dialog;
    }

    @Override
    protected final void addControlButtons(final LinearLayout buttonBar) {
        super.addControlButtons(buttonBar);

        // The bar is rebuilt only when Google Play is available; otherwise it stays as the base
        // class built it.
        if (isGooglePlayAvailable()) {
            LinearLayout.LayoutParams layout;
            // Each existing ImageButtonExt and the two new buttons get weight 1. The group
            // container gets weight 2, so it takes the width of two single buttons.
            layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
            for (int i = 0; i < buttonBar.getChildCount(); ++i) {
                final View v = buttonBar.getChildAt(i);

                if (v instanceof ImageButtonExt) {
                    v.setLayoutParams(layout);
                }
            }

            final ImageButtonExt leaderBoard = new ImageButtonExt(this);
            leaderBoard.setIconResource(R.drawable.icon_highscore);
            leaderBoard.setLabelResource(R.string.label_leaderboards);
            leaderBoard.setOnClickListener(new LeaderboardClickListener(this));
            leaderBoard.setLayoutParams(layout);
            final ImageButtonExt achievements = new ImageButtonExt(this);
            achievements.setIconResource(R.drawable.icon_achievement);
            achievements.setLabelResource(R.string.label_achievements);
            achievements.setOnClickListener(new GameActivityClickListener(this, 1));
            achievements.setLayoutParams(layout);

            final LinearLayout googleButtons = new LinearLayout(this);

            googleButtons.setOrientation(LinearLayout.HORIZONTAL);
            googleButtons.setBackgroundColor(Color.TRANSPARENT);
            googleButtons.setBackgroundResource(R.drawable.bg_playgames);
            googleButtons.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 2.0f);
            googleButtons.setLayoutParams(layout);

            googleButtons.addView(leaderBoard);
            googleButtons.addView(achievements);

            // Inserting at index 1 shifts the former second child to index 2. Removing index 2
            // then leaves the Play Games group in place of that child.
            buttonBar.addView(googleButtons, 1);
            buttonBar.removeViewAt(2);
        }
    }

    public final void onLandscapeLayout() {
    }

    public final void onPortraitLayout() {
    }

    @Override
    protected final String[] getKeyNames() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void onSecondaryButton() {
    }

    @Override
    protected final SudokuGame createGameModel() {
        try {
            final SudokuGame game = new SudokuGame(this);

            // The listener is attached before the engine is returned, so every game's end reaches
            // score submission and the finish dialog.
            game.addListener(new GameFinishListener(this, game));

            return game;
        } catch (Throwable t) {
            t.printStackTrace();

            // Any Throwable, Errors included, is rethrown as IllegalStateException with the
            // cause's text appended.
            throw new IllegalStateException("Could not initialize the game! The error message was:\n" + t);
        }
    }

    protected final void beforeGameStart() {
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final View createGameView() {
        // The renderer serves as the game view, so getRenderer must return a View or this cast
        // fails.
        return (View) ((SudokuGame) getGameEngine()).getRenderer();
    }

    @Override
    protected final String getPreferencesName() {
        return "MobileSudokuPreferences";
    }

    @Override
    protected final int getAppIconResId() {
        return R.mipmap.mobilesudoku_sm;
    }

    protected final void afterGameStart() {
    }

    public final void beforeGameEnd() {
    }

    protected final boolean usesCustomMenu() {
        return true;
    }

    public final void afterGameEnd() {
    }

    protected final void showGameHelp() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected final void openSettings() {
        final Intent intent = new Intent();
        final String packagePrefix = PreferencesDialog.class.getPackage().getName();

        intent.setClass(this, PreferencesDialog.class);
        // The key is prefixed with PreferencesDialog's package, giving
        // de.peldatec.sudoku.isAdSupported.
        intent.putExtra(packagePrefix + ".isAdSupported", flipperEnabled);
        settingsLauncher.launch(intent);
    }

    @Override
    public final void startGame(final Object difficulty) {
        // A null difficulty means none has been chosen yet. The list of difficulty names is shown
        // and handled by DifficultyListener, and the puzzle is cleared.
        if (difficulty == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String[] difficulties = ((SudokuGame) getGameEngine()).getDifficultyNames();
            final DialogInterface.OnClickListener listener = new DifficultyListener(this);

            builder.setTitle(getString(R.string.title_selectDifficulty));
            builder.setItems(difficulties, listener);
            final AlertDialog dialog = builder.create();
            dialog.show();
            ((SudokuGame) getGameEngine()).setPuzzle(null);
        } else {
            // Here difficulty must be an Integer. For example, 3 looks up the cached board under
            // the key Sudoku3.
            final int difficultyValue = (Integer) difficulty;
            ((SudokuGame) getGameEngine()).setDifficulty(difficultyValue);

            final String preferenceNameForDifficulty = "Sudoku" + difficultyValue;
            final String save = getPreferences().getString(preferenceNameForDifficulty, null);

            if (save != null) {
                try {
                    // The cached entry is removed before parsing, so each cached board is used at
                    // most once and a corrupt one does not stay behind.
                    getPreferences().edit().remove(preferenceNameForDifficulty).apply();

                    final Sudoku sudoku = new Sudoku();

                    sudoku.parse(save);
                    restoreGame(sudoku, difficulty);
                } catch (Exception e) {
                    // If parsing fails, the puzzle is null, so run generates a new board instead.
                    restoreGame(null, difficulty);
                }
            } else {
                restoreGame(null, difficulty);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This value is later passed to PreferencesDialog as the isAdSupported extra in
        // openSettings.
        flipperEnabled = true;
        setSignInListener(new SignInListener(this));

        // restore the state stored when the activity was destroyed
        if (getPreferences().getBoolean("hasSavedState", false)) {
            // Only keys with the mobilesudoku: prefix written by onDestroy are copied back, so the
            // cached Sudoku0 to Sudoku5 boards and other settings stay out of the bundle.
            final Map<String, ?> all = getPreferences().getAll();
            final Bundle state = new Bundle();

            for (final String key : all.keySet()) {
                if (key.startsWith("mobilesudoku:")) {
                    state.putString(key, getPreferences().getString(key, ""));
                }
            }
            // The flag is cleared before the restore runs, so a restore that throws is not
            // attempted again with the same state on the next create.
            getPreferences().setBoolean("hasSavedState", false);
            onRestoreInstanceState(state);
        }
        // Starts pregenerating one stored board per difficulty in the background. It starts after
        // the restore, so a restored game builds the engine and its view on this thread.
        new Thread(boardSaver).start();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);

        // The base item with id 1 is replaced by a submenu with the same id, so
        // onPrepareOptionsMenu can still show or hide it through id 1.
        menu.removeItem(1);
        final SubMenu startMenu = menu.addSubMenu(0, 1, 1, R.string.menu_start);
        startMenu.setIcon(R.drawable.menu_play);
        final MenuItem startItem = menu.findItem(1);
        // Any exception from setShowAsAction is swallowed so the rest of the menu is still built.
        // The same pattern repeats for the items below.
        try {
            startItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } catch (Exception e) {
            // ignored
        }
        // Adds one start entry for each difficulty 0 to 5. onOptionsItemSelected starts games only
        // for ids 200 to 205, so DifficultyMenuInfo ids must fall in that range to take effect.
        for (final int difficulty : EnumValues.ordinals(6)) {
            startMenu.add(0, DifficultyMenuInfo.getMenuId(difficulty), DifficultyMenuInfo.getOrder(difficulty), DifficultyMenuInfo.getTitleId(difficulty))
                    .setIcon(DifficultyMenuInfo.getIconId(difficulty));
        }

        // Ids 20 to 27 added here are the ones onOptionsItemSelected and onPrepareOptionsMenu
        // handle. Undo also gets backspace as its alphabetic shortcut.
        final MenuItem undoItem = menu.add(0, 20, 3, R.string.menu_undo);
        undoItem.setAlphabeticShortcut('\b');
        undoItem.setIcon(R.drawable.menu_undo);
        try {
            undoItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } catch (Exception e) {
            // ignored
        }
        // The notes and solve items both stay on the action bar. onPrepareOptionsMenu shows at
        // most one of them, the one that switches to the other input mode.
        final MenuItem notesItem = menu.add(0, 25, 4, R.string.menu_mode_notes);
        notesItem.setIcon(R.drawable.menu_notes);
        try {
            notesItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } catch (Exception e) {
            // ignored
        }
        final MenuItem solveItem = menu.add(0, 24, 4, R.string.menu_mode_solve);
        solveItem.setIcon(R.drawable.menu_solve);
        try {
            solveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } catch (Exception e) {
            // ignored
        }
        final MenuItem clearItem = menu.add(0, 27, 5, R.string.menu_clearField);
        clearItem.setIcon(R.drawable.menu_erase);
        try {
            clearItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } catch (Exception e) {
            // ignored
        }
        menu.add(0, 21, 6, R.string.menu_reset).setIcon(R.drawable.menu_refresh);
        menu.add(0, 22, 7, R.string.menu_quit).setIcon(R.drawable.menu_stop);
        menu.add(0, 23, 8, R.string.menu_view).setIcon(R.drawable.menu_view);
        // Order 54 places the achievements item after all other items added here.
        menu.add(0, 26, 54, R.string.menu_achievements).setIcon(R.drawable.menu_achievement);

        return result;
    }

    @Override
    public final void onDestroy() {
        // store the current state so that it can be restored in onCreate
        final Bundle state = new Bundle();

        // onSaveInstanceState is reused to build the state. Its mobilesudoku: strings are then
        // copied to preferences because this local bundle is discarded when the method returns.
        onSaveInstanceState(state);
        for (final String key : state.keySet()) {
            if (key.startsWith("mobilesudoku:")) {
                final CompatSharedPreferences prefs = getPreferences();
                final String value = state.getString(key);

                prefs.edit().putString(key, value).apply();
            }
        }
        // The flag is set even when no game ran. In that case the saved board is empty and
        // onRestoreInstanceState restores nothing.
        getPreferences().setBoolean("hasSavedState", true);
        // During a configuration change the engine keeps running; only a real destroy stops it.
        if (!isChangingConfigurations()) {
            ((SudokuGame) getGameEngine()).stop();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Id 1 only opens the difficulty submenu, so there is nothing to do here.
            case 1:
                break;
            case 20:
                // Undo and clearing a cell may throw IllegalStateException. It is ignored, and the
                // action then has no effect.
                try {
                    ((SudokuGame) getGameEngine()).undo();
                } catch (IllegalStateException e) {
                    // ignored
                }
                break;
            case 21:
                ((SudokuGame) getGameEngine()).trimEntries();
                break;
            case 22:
                ((SudokuGame) getGameEngine()).stop();
                break;
            // Marks the puzzle solved, resets it and redraws at once rather than waiting for the
            // game loop.
            case 23:
                ((SudokuGame) getGameEngine()).markSolved();
                ((SudokuGame) getGameEngine()).resetPuzzle();
                ((SudokuGame) getGameEngine()).getRenderer().renderFrame();
                break;
            // Id 24 selects input mode 1 and id 25 mode 2. onPrepareOptionsMenu then offers the
            // item for the other mode.
            case 24:
                ((SudokuGame) getGameEngine()).setInputMode(1);
                runOnMainThread();
                break;
            case 25:
                ((SudokuGame) getGameEngine()).setInputMode(2);
                runOnMainThread();
                break;
            case 26:
                showAchievementsWhenSignedIn();
                break;
            case 27: {
                final SudokuGame game = (SudokuGame) getGameEngine();

                try {
                    // Clears the cell at the grid location of the current selection tile.
                    game.clearFieldAt((Cell) game.getSelectionTile().getGridLocation());
                } catch (IllegalStateException e) {
                    // ignored
                }
                break;
            }
            // Ids 200 to 205 start a game at difficulty 0 to 5, each autoboxed to the Integer
            // startGame expects.
            case 200:
                startGame(0);
                break;
            case 201:
                startGame(1);
                break;
            case 202:
                startGame(2);
                break;
            case 203:
                startGame(3);
                break;
            case 204:
                startGame(4);
                break;
            case 205:
                startGame(5);
                break;
            default:
                super.onOptionsItemSelected(item);
        }

        // Returns true for every item, including those passed to the base class in the default
        // case.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final boolean result = super.onPrepareOptionsMenu(menu);
        // Game actions are visible only while a game runs, and the start submenu only while none
        // does.
        final boolean started = isGameRunning();

        menu.findItem(1).setVisible(!started);
        menu.findItem(20).setVisible(started);
        menu.findItem(21).setVisible(started);
        menu.findItem(22).setVisible(started);
        menu.findItem(23).setVisible(started);
        // In mode 1 only the notes item shows, and in mode 2 only the solve item. Any other mode
        // shows neither.
        menu.findItem(25).setVisible(started && ((SudokuGame) getGameEngine()).getInputMode() == 1);
        menu.findItem(24).setVisible(started && ((SudokuGame) getGameEngine()).getInputMode() == 2);
        menu.findItem(27).setVisible(started);
        // Ids 3, 4 and 6 belong to the base menu and are always hidden here. Id 2 and the
        // achievements item depend on Google Play being available.
        menu.findItem(3).setVisible(false);
        menu.findItem(4).setVisible(false);
        menu.findItem(6).setVisible(false);
        menu.findItem(2).setVisible(isGooglePlayAvailable());
        menu.findItem(26).setVisible(isGooglePlayAvailable());

        return result;
    }

    @Override
    protected final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        final String currentBoard = savedInstanceState.getString("mobilesudoku:currentBoard");
        // A missing difficulty or seconds entry defaults to 0. Both are parsed before the try, so
        // a non-numeric value leaves this method as NumberFormatException.
        final int difficulty = Integer.parseInt(savedInstanceState.getString("mobilesudoku:difficulty", "0"));
        final int solvedTime = Integer.parseInt(savedInstanceState.getString("mobilesudoku:seconds", "0"));

        // onSaveInstanceState writes an empty board string when no game was running, and that case
        // restores nothing.
        if (currentBoard != null && !"".equals(currentBoard)) {
            try {
                final Sudoku sudoku = new Sudoku();
                final StateMap notes = new StateMap();

                // Each byte takes two hex digits. For example, "0aff" has length 4 and yields two
                // bytes, 0x0a and 0xff. An odd trailing digit is dropped by the integer division.
                final byte[] data = new byte[currentBoard.length() / 2];

                for (int i = data.length - 1; i >= 0; --i) {
                    final int part = i << 1;

                    // parseInt gives 0 to 255, and the byte cast wraps values above 127 to
                    // negatives. This undoes the b & 0xff applied when saving, so 255 becomes -1.
                    data[i] = (byte) Integer.parseInt(currentBoard.substring(part, part + 2), 16);
                }
                final ByteArrayInputStream bais = new ByteArrayInputStream(data);
                final DataInputStream in = new DataInputStream(bais);

                // load the puzzle
                sudoku.load(in);
                try {
                    // load the note map
                    SerializationHelper.checkSerializationMarker(in);
                    // This must match the layout written by onSaveInstanceState: marker, count,
                    // three ints per note for Cell.of and Candidates.of, marker. A count of
                    // zero or less reads no notes.
                    for (int i = in.readInt(); i > 0; --i) {
                        notes.put(Cell.of(in.readInt(), in.readInt()), Candidates.of(in.readInt()));
                    }
                    // The closing marker makes a truncated or misaligned note block fail. Notes
                    // already put into the map before the failure are kept.
                    SerializationHelper.checkSerializationMarker(in);
                } catch (Exception e) {
                    // keep the board even if the notes cannot be read
                }

                // put logic into game ready state
                ((SudokuGame) getGameEngine()).setOnReady(new RestoreBoardTask(this, solvedTime, notes));

                // restoreGame installs the puzzle and starts the game. The RestoreBoardTask
                // registered just above then applies the time and notes once the engine reports
                // ready.
                restoreGame(sudoku, difficulty);
            } catch (Exception e) {
                ((SudokuGame) getGameEngine()).setOnReady(null);

                // On any failure the ready hook is cleared so no stale RestoreBoardTask runs, and
                // a toast reports that resuming failed.
                DialogHelper.showToastOnUi(this, getString(R.string.msg_resumeFailed), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    protected final void onSaveInstanceState(final Bundle dest) {
        try {
            // Only a running engine with a puzzle is serialized. Otherwise an empty board and zero
            // values are written, which onRestoreInstanceState skips.
            if (getViewModel().getGameLoop() != null && ((SudokuGame) getGameEngine()).isRunning() && ((SudokuGame) getGameEngine()).getPuzzle() != null) {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                final DataOutputStream out = new DataOutputStream(baos);

                // save the puzzle
                ((SudokuGame) getGameEngine()).getPuzzle().save(out);
                // save the note map
                ((SudokuGame) getGameEngine()).getNoteMap().writeTo(out);
                // The flush pushes everything written to the DataOutputStream into baos before
                // toByteArray reads it.
                out.flush();
                final byte[] data = baos.toByteArray();
                final StringBuilder buf = new StringBuilder();
                for (byte b : data) {
                    // b & 0xff maps signed bytes to 0 to 255, and single-digit results get a
                    // leading 0. For example, -1 becomes "ff" and 10 becomes "0a", so every byte
                    // takes exactly two characters.
                    final String hex = Integer.toString(b & 0xff, 16);

                    if (hex.length() < 2) {
                        buf.append('0');
                    }
                    buf.append(hex);
                }
                dest.putString("mobilesudoku:currentBoard", buf.toString());
                dest.putString("mobilesudoku:difficulty", Integer.toString(((SudokuGame) getGameEngine()).getDifficulty()));
                dest.putString("mobilesudoku:seconds", Integer.toString(((SudokuGame) getGameEngine()).getElapsedSeconds()));
            } else {
                dest.putString("mobilesudoku:currentBoard", "");
                dest.putString("mobilesudoku:difficulty", "0");
                dest.putString("mobilesudoku:seconds", "0");
            }

            // The base class is called last, inside the try. Any failure there or above is only
            // logged at debug level, and the bundle keeps whatever was already put.
            super.onSaveInstanceState(dest);
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Unexpected failure when saving instance state", e);
        }
    }

    @Override
    public final void run() {
        final SudokuGame game = (SudokuGame) getGameEngine();
        // The chosen difficulty is read back from the view model as an Integer. A null or other
        // type here throws.
        final int difficulty = (Integer) getViewModel().getData();

        // start with a new board. Create it first
        if (game.getPuzzle() == null) {
            // The wait dialog stays open until DismissDialogTask closes it and calls run again.
            // That second call takes the resume branch, because BoardCreatorThread has set the
            // puzzle by then.
            final AlertDialog dialog = DialogHelper.buildAlertDialog(this, getString(R.string.title_pleaseWaitForBoardCreation), getString(R.string.msg_pleaseWaitForBoardCreation)).create();
            dialog.show();

            new BoardCreatorThread(this, game, difficulty, dialog).start();
        } // resume old game
        else {
            // resetFps is called only when a game is already running, before the engine thread is
            // started.
            if (isGameRunning()) {
                game.resetFps();
            }
            try {
                // The engine runs on its own thread. An Exception while starting shows an error
                // dialog, while an Error goes to reportCriticalError.
                new Thread(game).start();
            } catch (Exception e) {
                DialogHelper.showDialogOnUi(this, getString(R.string.title_error), getString(R.string.msg_couldNotInitialize) + e);
                e.printStackTrace();
            } catch (Error e) {
                reportCriticalError(e);
            }

            // After the engine starts, the board cache is topped up in the background, replacing
            // the entry startGame may have just consumed.
            new Thread(boardSaver).start();
        }
    }

    /**
     * Static helpers that forward to showAchievementsWhenSignedIn and showHighscore for a given
     * activity.
     */
    public static void showAchievements(final MobileSudoku mobileSudoku) {
        mobileSudoku.showAchievementsWhenSignedIn();
    }

    public static void showLeaderboards(final MobileSudoku mobileSudoku) {
        mobileSudoku.showHighscore();
    }
}
