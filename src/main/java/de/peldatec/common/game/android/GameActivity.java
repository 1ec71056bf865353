package de.peldatec.common.game.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import de.peldatec.common.android.ActivityExt;
import de.peldatec.common.android.ui.ImageButtonExt;
import de.peldatec.mobilesudoku.R;
import de.peldatec.sudoku.SudokuGame;

import activitysupport.DeviceTypes;
import activitysupport.CompatSharedPreferences;
import activitysupport.RunnableClickListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.dialog.DialogHelper;

import app.game.AssetLoader;
import app.game.GameDismissListener;
import app.game.ExitRunnable;
import app.game.HelpClickListener;
import app.game.GameLoop;
import app.game.GameViewModel;
import app.game.GameSetting;

import input.KeyBinding;

/**
 * A base class for Android game Activities.
 * The title view of the game is shown while no game is running.
 */
public abstract class GameActivity extends ActivityExt implements SensorEventListener, Runnable {

  /**
   * View tags that identify the play, help and settings buttons of the title view.
   */
  protected static final Integer TAG_PLAY = 1;
  protected static final Integer TAG_HELP = 2;
  protected static final Integer TAG_SETTINGS = 3;

  /**
   * Set in registerLaunchers(); used by the assign keys menu item.
   */
  private ActivityResultLauncher<Intent> buttonAssignmentLauncher;
  /**
   * Set in registerLaunchers(); opens the settings and reports a changed fullscreen mode on return.
   */
  protected ActivityResultLauncher<Intent> settingsLauncher;
  /**
   * Run when the user confirms to exit the running game
   */
  protected ExitRunnable exitHandler = new ExitRunnable(this);
  /**
   * set to true if no resume event handler shall be called from onResume()
   */
  protected boolean resumeNeeded = false;
  /**
   * Is an ADs flipper included in the current layout?
   */
  protected boolean flipperEnabled = false;
  /**
   * the title view of the game
   */
  protected TitleView titleView = null;
  /**
   * the layout containing the game view, if already created
   */
  protected View gameLayout = null;
  /**
   * The scale type for the title view
   */
  private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
  /**
   * whether the activity is running in fullscreen mode or not
   */
  private boolean fullscreenMode;
  /**
   * our sensor manager which will inform your activity of sensor events
   */
  private SensorManagerHandler sensorHandler;
  /**
   * the view model which handles view data across configuration changes
   */
  private GameViewModel viewModel;

  /**
   * Posted to the UI thread by getGameEngine() once a new engine is stored in the view model.
   */
  public static void initRenderer(GameActivity gameActivity) {
    gameActivity.viewModel.getGameLoop().initRenderer();
  }

  /**
   * Start the game with the data stored in the view model
   *
   * @param gameActivity activity to start the game in
   */
  public static void startGameWithStoredData(final GameActivity gameActivity) {
    // startGame() stores its data in the view model first, so this repeats a start with the same
    // data.
    gameActivity.startGame(gameActivity.viewModel.getData());
  }

  /**
   * Add the control buttons to the given layout
   *
   * @param forLayout the layout to add the buttons to
   */
  protected void addControlButtons(final LinearLayout forLayout) {
    // setup the start button
    final ImageButtonExt startButton = new ImageButtonExt(this);

    // getResourceId results of 0 are treated as missing: a button then shows its icon without a
    // label.
    startButton.setIconResource(getResourceId(this, "icon_play", "drawable"));
    final int playLabelResId = getResourceId(this, "label_play", "string");
    if (playLabelResId != 0) {
      startButton.setLabelResource(playLabelResId);
    }
    startButton.setOnClickListener(new GameActivityClickListener(this, 0));
    startButton.setTag(TAG_PLAY);
    forLayout.addView(startButton);

    // setup the help button
    final ImageButtonExt helpButton = new ImageButtonExt(this);

    helpButton.setIconResource(getResourceId(this, "icon_help", "drawable"));
    final int helpLabelResId = getResourceId(this, "label_help", "string");
    if (helpLabelResId != 0) {
      helpButton.setLabelResource(helpLabelResId);
    }
    helpButton.setOnClickListener(new HelpClickListener(this));
    helpButton.setTag(TAG_HELP);
    forLayout.addView(helpButton);

    // setup the settings button
    final ImageButtonExt settingsButton = new ImageButtonExt(this);

    settingsButton.setIconResource(getResourceId(this, "icon_settings", "drawable"));
    final int settingsLabelResId = getResourceId(this, "label_settings", "string");
    if (settingsLabelResId != 0) {
      settingsButton.setLabelResource(settingsLabelResId);
    }
    settingsButton.setOnClickListener(new GameActivityButtonListener(this));
    settingsButton.setTag(TAG_SETTINGS);
    forLayout.addView(settingsButton);
  }

  /**
   * Get the current game engine instance
   *
   * @return current engine instance
   */
  public final GameLoop getGameEngine() {
    // Double-checked creation: the engine is built at most once and kept in the view model, so a
    // recreated activity reuses it.
    GameLoop gameLoop = viewModel.getGameLoop();
    if (gameLoop == null) {
      synchronized (this) {
        gameLoop = viewModel.getGameLoop();
        if (gameLoop == null) {
          try {
            gameLoop = createGameModel();
            viewModel.setGameLoop(gameLoop);
            // Posted because this method may be called off the UI thread.
            runOnUiThread(() -> initRenderer(this));
          } catch (final Throwable e) {
            // If creation fails the error is reported and null is returned.
            reportCriticalError(e);
          }

          // if any key bindings are defined load them in order to restore the state
          try {
            final CompatSharedPreferences settings = getPreferences();
            final String[] keyNames = getKeyNames();
            // Stored bindings are detected by the preference "Key_" plus the first key name. An
            // empty key name array throws here, and the catch ignores it.
            if (settings.contains("Key_" + keyNames[0])) {
              final Map keyBindings = new HashMap();
              final String[] savedKeyNames = getKeyNames();
              for (int i = 0, to = savedKeyNames.length; i < to; ++i) {
                final String keyName = savedKeyNames[i];
                keyBindings.put(getPreferences().getInt("Key_" + keyName, -1), keyName);
              }
              loadGameState();
            }
          } catch (Exception e) {
          }
        }
      }
    }
    return gameLoop;
  }

  /**
   * Is the game currently running?
   *
   * @return true if the game is running, else false
   */
  public final boolean isGameRunning() {
    final GameLoop gameLoop = viewModel.getGameLoop();
    return gameLoop != null && gameLoop.isRunning();
  }

  @Override
  public final void finish() {
    // Finishing a running game pauses it and asks first; No or a cancel resumes it. Without a game,
    // only a focused title view really finishes; otherwise the title view is shown again.
    if (isGameRunning()) {
      pauseGame();

      // we need a special dialog to ask whether to really exit
      try {
        final AlertDialog dialog = DialogHelper.buildAlertDialog(this, getStringByName("title_reallyExit"), getStringByName("msg_reallyExit")).build();

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(android.R.string.yes), new RunnableClickListener(this.exitHandler));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getText(android.R.string.no), new RunnableClickListener(this::resumeGame));
        dialog.setOnCancelListener(cancelled -> resumeGame());
        dialog.show();
      } catch (final Exception e) {
        // Without the question the activity finishes at once.
        super.finish();
      }
    } else {
      if (this.titleView != null && (this.titleView.hasFocus() || this.titleView.hasWindowFocus())) {
        super.finish();
      } else {
        showTitleView();
      }
    }
  }

  /**
   * Finish the activity without asking the user
   *
   * @param gameActivity activity to finish
   */
  public static void finishWithoutConfirmation(final GameActivity gameActivity) {
    // finish() is final and asks for confirmation; this reaches the superclass finish directly,
    // e.g. from the exit handler.
    gameActivity.superFinish();
  }

  private void superFinish() {
    super.finish();
  }

  /**
   * Order matters: prepareLayout() runs before inflating, and ensureGameView() before the
   * container is looked up.
   */
  protected final void setupGameView() {
    prepareLayout();
    this.gameLayout = View.inflate(this, R.layout.game, null);
    setContentView(this.gameLayout);
    // Without ads the flipper is still set up, then hidden.
    if (!this.flipperEnabled) {
      setupFlipper();
      final View flipper = findViewById(R.id.flipper);
      if (flipper != null) {
        flipper.setVisibility(View.GONE);
      }
    }
    ensureGameView();

    // R.layout.game must contain a FrameLayout with id gameView.
    final ViewGroup container = this.findViewById(R.id.gameView);

    // The game view goes at index 0 and the asset loader's view, if it is a View, at index 1 on
    // top, filling the container.
    container.addView(createGameView(), 0);

    if (getGameEngine().getAssetLoader().view instanceof View) {
      container.addView((View) getGameEngine().getAssetLoader().view, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
  }

  /**
   * Pause the game
   */
  public void pauseGame() {
    final GameLoop gameLoop = viewModel.getGameLoop();
    if (gameLoop != null) {
      gameLoop.pause();
    }
  }


  /**
   * Register the activity launchers on application startup.
   * These are needed so that the activity can be launched from an onClick handler.
   */
  protected void registerLaunchers() {
    // a changed fullscreen mode gets applied only after a restart
    this.settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
      // The fullscreen setting is applied only in onCreate(), so a change made in the settings is
      // reported as needing a restart.
      if (result.getResultCode() == RESULT_OK) {
        final boolean fullscreen = getPreferences().getBoolean(GameSetting.FULLSCREEN_MODE.getKey(), false);
        if (this.fullscreenMode != fullscreen) {
          DialogHelper.showToastOnUi(this, getStringByName("msg_restartToApply"), Toast.LENGTH_LONG);
        }
      }
    });
    this.buttonAssignmentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ButtonAssignmentResultCallback(this));
  }

  /**
   * Remove the key assignments stored under "Key_" plus a key name
   */
  public final void resetButtonAssignments() {
    final CompatSharedPreferences settings = getPreferences();
    final SharedPreferences.Editor editor = settings.edit();

    for (final Object key : settings.getAll().keySet()) {
      if (((String) key).startsWith("Key_")) {
        editor.remove((String) key);
      }
    }
    editor.apply();
  }

  /**
   * Resume a paused game
   */
  public void resumeGame() {
    final GameLoop gameLoop = viewModel.getGameLoop();
    if (gameLoop != null) {
      gameLoop.resume();
    }
  }

  /**
   * Show the title view of the game
   */
  public final synchronized void showTitleView() {
    try {
      // The title view is built once per activity and reused, so its buttons are created only
      // once.
      if (this.titleView == null) {
        this.titleView = new TitleView(this, this);
      }
      setContentView(this.titleView);

      // this should make the text control buttons receive focus
      this.titleView.requestFocus();
    } catch (final Throwable e) {
      reportCriticalError(e);
    }
  }

  /**
   * Start a new game. Data from historical states can be given besides the usual settings.
   *
   * @param data any data to be processed on start
   */
  public void startGame(final Object data) {
    // we have to stop a running game before we can start a new one
    if (isGameRunning()) {
      // A running engine is stopped before a new game starts.
      final GameLoop gameLoop = viewModel.getGameLoop();
      if (gameLoop != null) {
        gameLoop.stop();
      }
    }

    // The data is stored before the controls dialog may defer the start.
    viewModel.setData(data);

    // should we show the control keys used in the game?
    final CompatSharedPreferences settings = getPreferences();
    final String propertyName = GameSetting.CONTROLS_EXPLAINED.getKey();

    // check if controls have to be explained
    Map keyBindings;

    try {
      final AssetLoader assetLoader = getGameEngine().getAssetLoader();
      // keyMap is read under the asset loader's lock. Any failure, e.g. no engine, falls back to
      // an empty map and thus the generic message.
      synchronized (assetLoader) {
        keyBindings = assetLoader.keyMap;
      }
    } catch (final Exception e) {
      keyBindings = new HashMap();
    }
    final Configuration configuration = getResources().getConfiguration();
    // Only the generic message is used when there are no bindings, no "msg_keyboard" resource, or
    // none of DPAD or undefined navigation, a keyboard, or non-touch input.
    final boolean hasNoPrintedKeys = keyBindings.isEmpty() || !hasResource("msg_keyboard")
        || !(Arrays.asList(Configuration.NAVIGATION_DPAD, Configuration.NAVIGATION_UNDEFINED).contains(configuration.navigation)
        || configuration.keyboard != Configuration.KEYBOARD_NOKEYS
        || DeviceTypes.hasNonTouchInput());
    String controlString;
    if (hasNoPrintedKeys) {
      controlString = getStringByName("msg_controls");
    } else {

      // build a list of the keys
      final StringBuilder builder = new StringBuilder();
      final SparseArray specialKeys = new SparseArray();

      specialKeys.put(KeyEvent.KEYCODE_DPAD_LEFT, "DPad Left");
      specialKeys.put(KeyEvent.KEYCODE_DPAD_RIGHT, "DPad Right");
      specialKeys.put(KeyEvent.KEYCODE_DPAD_UP, "DPad Up");
      specialKeys.put(KeyEvent.KEYCODE_DPAD_DOWN, "DPad Down");
      specialKeys.put(KeyEvent.KEYCODE_BUTTON_L1, "Left Top Button");
      specialKeys.put(KeyEvent.KEYCODE_BUTTON_R1, "Right Top Button");
      specialKeys.put(KeyEvent.KEYCODE_BUTTON_A, "Button A");
      specialKeys.put(KeyEvent.KEYCODE_BUTTON_B, "Button B");
      specialKeys.put(KeyEvent.KEYCODE_BUTTON_X, "Button X");
      specialKeys.put(KeyEvent.KEYCODE_BUTTON_Y, "Button Y");
      // On models whose name begins with "R800" the Y, X and center keys get other names;
      // elsewhere center is "DPad Center".
      if (Build.MODEL.startsWith("R800")) {
        specialKeys.put(KeyEvent.KEYCODE_BUTTON_Y, "Triangle Button");
        specialKeys.put(KeyEvent.KEYCODE_DPAD_CENTER, "Cross Button");
        specialKeys.put(KeyEvent.KEYCODE_BUTTON_X, "Square Button");
      } else {
        specialKeys.put(KeyEvent.KEYCODE_DPAD_CENTER, "DPad Center");
      }
      final KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.BUILT_IN_KEYBOARD);

      for (final Iterator it = keyBindings.entrySet().iterator(); it.hasNext(); ) {

        final Map.Entry entry = (Map.Entry) it.next();
        // keyMap must map KeyBinding actions to Integer key codes; other types throw
        // ClassCastException here.
        final KeyBinding action = (KeyBinding) entry.getKey();
        final int keyCode = (Integer) entry.getValue();
        // Keys outside the table are shown by the character the built-in keyboard map gives for
        // them.
        String key = specialKeys.get(keyCode) != null ? (String) specialKeys.get(keyCode) : Character.toString((char) keyCharacterMap.getNumber(keyCode));

        if (!"".equals(key)) {
          key = key.toUpperCase();
        }
        // Entries are joined with ", ", e.g. "DPAD LEFT - " followed by the binding's text.
        builder.append(key).append(" - ").append(action);
        if (it.hasNext()) {
          builder.append(", ");
        }
      }
      // "%1" in msg_keyboard is replaced by the key list.
      controlString = getStringByName("msg_controls") + " " + getStringByName("msg_keyboard").replace("%1", builder.toString());
    }

    boolean dialogOpen;
    // The controls are explained once per app version: the stored value becomes versionCode when
    // the dialog is shown, and a stored value at or above it skips the dialog.
    if (settings == null || settings.getInt(propertyName, 0) >= versionCode || controlString == null || "".equals(controlString)) {
      dialogOpen = false;
    } else {

      // remember that we explained the controls
      getPreferences().setInt(propertyName, versionCode);

      // build the controls explanation dialog
      final ui.AlertDialogBuilder builder = DialogHelper.buildAlertDialog(this, getStringByName("title_controls"), controlString);

      builder.setPositiveAction(new DismissDialogListener());
      final Dialog dialog = builder.build();

      // show the controls dialog
      dialog.show();
      // continue game start when the controls dialog is dismissed
      dialog.setOnDismissListener(new GameDismissListener(this));
      // The start ends here and continues through the dismiss listener.
      dialogOpen = true;
    }

    // now start the game if the controls are already explained
    if (!dialogOpen) {
      try {
        // An existing layout is reused; a new one is built only if no gameView container exists
        // yet.
        if (this.gameLayout != null) {

          // show the layout containing the game view
          setContentView(this.gameLayout);
        } else {
          ensureGameView();

          // as long as we have no layout, check whether we already have a game view
          FrameLayout layout = this.findViewById(R.id.gameView);

          // if the view container does not exist, add it to the layout
          if (layout == null) {
            setupGameView();
          }
        }
        // The asset loader's overlay view starts hidden.
        if (getGameEngine().getAssetLoader().view instanceof View) {

          // hide the additional view of the game for now
          ((View) getGameEngine().getAssetLoader().view).setVisibility(View.GONE);
        }

        // if that worked, we have a game view and can continue
        run();
      } catch (final Throwable e) {
        reportCriticalError(e);
      }
    }
  }

  @Override
  public final void onBackPressed() {
    // Back leaves the activity only when no game runs and the title view has focus; otherwise
    // finish() asks or returns to the title view.
    if (!isGameRunning() && this.titleView != null && (this.titleView.hasFocus() || this.titleView.hasWindowFocus())) {
      super.onBackPressed();
    } else {
      finish();
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Read before super.onCreate(), since window features must be requested before any content is
    // set.
    this.fullscreenMode = getPreferences().getBoolean(GameSetting.FULLSCREEN_MODE.getKey(), false);

    if (this.fullscreenMode) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
    } else {
      for (final Integer feature : new Integer[]{Window.FEATURE_LEFT_ICON}) {
        requestWindowFeature(feature);
      }
    }

    super.onCreate(savedInstanceState);

    try {
      showTitleView();
    } catch (final Throwable e) {
      reportCriticalError(e);
    }

    if (!this.fullscreenMode && Arrays.asList(Window.FEATURE_LEFT_ICON).contains(Window.FEATURE_LEFT_ICON)) {
      try {
        // A failure to set the left icon is ignored.
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, getAppIconResId());
      } catch (final Exception e) {
      }
    }

    this.sensorHandler = new SensorManagerHandler(this);
    // Added during onCreate(), so the handler still receives ON_CREATE and looks up the sensor
    // service then.
    this.getLifecycle().addObserver(this.sensorHandler);

    // the volume keys control the media volume
    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);


    // get the view model which keeps the game across configuration changes
    viewModel = new ViewModelProvider(this).get(GameViewModel.class);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    final boolean result = super.onCreateOptionsMenu(menu);

    // add the play, assign keys and settings menu items
    menu.add(Menu.NONE, 1, 1, getStringByName("menu_start")).setIcon(getResourceId(this, "menu_play", "drawable"));
    menu.add(Menu.NONE, 3, 50, getStringByName("menu_pause")).setIcon(getResourceId(this, "menu_pause", "drawable"));
    menu.add(Menu.NONE, 4, 51, getStringByName("menu_resume")).setIcon(getResourceId(this, "menu_resume", "drawable"));
    menu.add(Menu.NONE, 2, 52, getStringByName("menu_highscores")).setIcon(getResourceId(this, "menu_highscores", "drawable"));
    menu.add(Menu.NONE, 6, 53, getResourceId(this, "menu_assignKeys", "string")).setIcon(getResourceId(this, "menu_keyboard", "drawable"));
    menu.add(Menu.NONE, 5, 55, getStringByName("menu_settings")).setIcon(getResourceId(this, "menu_settings", "drawable"));
    return result;
  }

  @Override
  public void onDestroy() {
    // A configuration change keeps the game in the view model for the recreated activity.
    final GameLoop gameLoop = this.viewModel.getGameLoop();
    if (gameLoop != null && !isChangingConfigurations()) {
      gameLoop.stop();
    }
    super.onDestroy();
    if (!isChangingConfigurations()) {
      viewModel.clearGame();
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case 1:
        startGame(null);
        break;

      case 2:
        showHighscore();
        break;

      case 3:
        pauseGame();
        break;

      case 4:
        resumeGame();
        break;

      case 5:
        openSettings();
        break;

      case 6: {
        // The extra key is the dialog's package name plus ".buttons", as the dialog expects.
        final Package dialogPackage = ButtonAssignmentDialog.class.getPackage();
        final Intent assignButtonsIntent = new Intent()
            .setClass(this, ButtonAssignmentDialog.class)
            .putExtra(dialogPackage.getName() + ".buttons", getKeyNames());

        // show dialog for assigning keys to the buttons used in the game
        this.buttonAssignmentLauncher.launch(assignButtonsIntent);
        break;
      }

      default:
        // Unknown items are passed on, but true is returned regardless.
        super.onOptionsItemSelected(item);
        return true;
    }
    return true;
  }

  @Override
  public final void onPause() {
    final GameLoop gameLoop = this.viewModel.getGameLoop();
    // Records whether the engine was already paused when leaving; onResume() calls resumeGame()
    // only when it was not.
    this.resumeNeeded = gameLoop != null && gameLoop.isPaused();
    pauseGame();
    viewModel.onStart();

    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    final boolean result = super.onPrepareOptionsMenu(menu);
    boolean running = isGameRunning();
    final GameLoop gameLoop = this.viewModel.getGameLoop();
    final boolean paused = gameLoop != null && gameLoop.isPaused();

    // show the start menu item only if no engine is running
    menu.findItem(1).setVisible(!running && !paused);
    // show the menu only when no engine is running
    menu.findItem(5).setVisible(!running);
    // show the pause menu item if the engine is running
    menu.findItem(3).setVisible(running && !paused);
    // show the resume menu item if the engine is paused
    menu.findItem(4).setVisible(paused);
    // show the assign keys menu if a keyboard is available or the device has non-touch input
    menu.findItem(6).setVisible(getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS || DeviceTypes.hasNonTouchInput());
    return result;
  }

  @Override
  protected final void onResume() {
    // proceed with the game engine if not paused before
    if (!this.resumeNeeded) {
      resumeGame();
    }
    viewModel.onStop();

    super.onResume();
  }

  @Override
  protected void onStart() {
    // the activity result launchers have to be registered before the activity is started, once
    if (this.settingsLauncher == null) {
      registerLaunchers();
    }
    super.onStart();
  }

  public static void showHelp(GameActivity gameActivity) {
    gameActivity.showHelp();
  }

  @Override
  public final boolean isAdSupported() {
    // Ads are supported only when the layout includes the flipper.
    return this.flipperEnabled;
  }

  @Override
  public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
  }

  @Override
  public final void onSensorChanged(final SensorEvent event) {
    // only handle sensor events when the game is running
    if (isGameRunning()) {
      getGameEngine().getAssetLoader().getClass();
    }
  }

  /**
   * Setup the game layout.
   */
  public abstract void prepareLayout();

  /**
   * Create the game view to be used.
   *
   * @return the game view to use
   */
  protected abstract View createGameView();

  /**
   * Create the game engine instance.
   *
   * @return engine instance
   */
  protected abstract SudokuGame createGameModel();

  /**
   * Get the names of the keys used in the game.
   * These define which keys the user can assign.
   *
   * @return array of key names
   */
  protected abstract String[] getKeyNames();

  /**
   * Called when key bindings have been stored in the preferences
   */
  protected abstract void loadGameState();

  /**
   * Make sure that before accessing the game view it has been created
   */
  public abstract void ensureGameView();

  /**
   * Prepare the layout of the title view
   */
  protected abstract void prepareTitleLayout();

  /**
   * Get the scale type to use to scale the title image in.
   * The default scale is ScaleType.FIT_CENTER.
   *
   * @return scale type to use for the title image
   */
  public final ImageView.ScaleType getScaleType() {
    return this.scaleType;
  }

  /**
   * Initialize the views of the title image
   */
  protected abstract void prepareTitleImage();

  /**
   * Setup the flipper view of the layout
   */
  public abstract void setupFlipper();

  /**
   * get access to the game view model
   *
   * @return game state view model
   */
  public final GameViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Show the highscore
   */
  protected void showHighscore() {
    // Shows 0 when no highscore has been stored.
    DialogHelper.showDialogOnUi(this, getStringByName("title_highscore"), Integer.toString(getPreferences().getInt(GameSetting.HIGHSCORE.getKey(), 0)));
  }

  /**
   * Open the settings dialog
   */
  protected abstract void openSettings();
}
