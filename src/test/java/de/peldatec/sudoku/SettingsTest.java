/*
 * Robolectric tests that drive the Sudoku app from its main screen and check the results in the
 * app's one preferences file, which prefs() reads. The first test opens the settings screen from
 * the Settings icon and toggles two checkboxes. It then checks that fullscreen waits for a new
 * activity and that turning sound off mutes a played sound. The second feeds key presses to the
 * key assignment dialog and passes its result to the callback that rewrites the stored keys. The
 * third runs the share and rating handlers and checks the intents they start and the don't-ask
 * flags they set.
 */
package de.peldatec.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import activitysupport.MarketClickListener;
import activitysupport.PrefKey;
import activitysupport.ShareClickListener;
import app.game.GameLoop;
import app.game.SoundManager;
import de.peldatec.common.game.android.ButtonAssignmentDialog;
import de.peldatec.mobilesudoku.MobileSudokuFree;
import de.peldatec.mobilesudoku.R;

/**
 * The settings screen, the key assignment screen and the prompt handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens the same preferences file the app writes, so the asserts see exactly what the settings
     * screen and the callbacks stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MobileSudokuPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Takes the first view whose text contains the label (case-insensitive) and returns the first
     * child of that view's parent, which the tests click as the label's icon. It throws
     * IndexOutOfBoundsException when no view matches.
     */
    private static View iconOf(final View root, final String label) {
        final ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return ((ViewGroup) found.get(0).getParent()).getChildAt(0);
    }

    @Test
    public void settingsAreStoredAndFullscreenAppliesAfterRestart() throws Exception {
        final MobileSudokuFree activity = Robolectric.setupActivity(MobileSudokuFree.class);
        iconOf(activity.getWindow().getDecorView(), "Settings").performClick();
        // The settings screen is started for a result. Its request intent is reused below, first
        // to build the screen and then to hand the result back to the main activity.
        final ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PreferencesDialog.class.getName(), request.intent.getComponent().getClassName());

        final PreferencesDialog settings = Robolectric.buildActivity(PreferencesDialog.class, request.intent).setup().get();
        // The preference fragment is looked up by android.R.id.content, so PreferencesDialog must
        // add it to the content view.
        final PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        final CheckBoxPreference sound = fragment.findPreference("SoundActive");
        final CheckBoxPreference fullscreen = fragment.findPreference("FullscreenMode");
        assertTrue(sound.isChecked());
        assertFalse(fullscreen.isChecked());
        // Defaults on a fresh install: sound on, fullscreen off. Exactly one view in the list
        // contains "Off", so only one summary describes a disabled setting.
        final ArrayList<View> offSummaries = new ArrayList<>();
        fragment.getListView().findViewsWithText(offSummaries, "Off", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, offSummaries.size());
        assertTrue(((CheckBoxPreference) fragment.findPreference("ConsiderSystemVolume")).isChecked());

        // Each click toggles the checkbox and stores it at once; the asserts right after run with
        // no save step between.
        fullscreen.performClick();
        sound.performClick();
        assertTrue(prefs().getBoolean("FullscreenMode", false));
        assertFalse(prefs().getBoolean("SoundActive", true));
        settings.finish();
        // The screen must report RESULT_OK even when it is simply finished, since that result is
        // what gets handed to the main screen next.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Handing the result back shows the restart toast but leaves this window's flags alone.
        // Fullscreen takes effect only in the new activity created at the end.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Restart the app to apply the new setting.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // the sound setting applies when a game starts: its solved sound plays silently
        GameTest.turnVolumeUp(activity);
        // The system volume was raised just before, and ConsiderSystemVolume is still on, so a
        // silent playback can only come from SoundActive being off.
        final SudokuGame game = KeepTest.play(activity, 0);
        final SoundManager sounds = GameLoop.getSoundManager();
        sounds.play(sounds.loadSolvedSound());
        game.stop();
        // getResourcePlaybacks records each play of R.raw.solved; the first play's left volume
        // must be exactly 0 (delta 0).
        assertEquals(0f, shadowOf(sounds.getSoundPool()).getResourcePlaybacks(R.raw.solved).get(0).leftVolume, 0f);

        final MobileSudokuFree restarted = Robolectric.setupActivity(MobileSudokuFree.class);
        // A new activity reads FullscreenMode, now true, when it is created and so sets
        // FLAG_FULLSCREEN.
        assertTrue((restarted.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void keyAssignmentStoresKeysRefusesDuplicatesAndSkips() {
        final MobileSudokuFree activity = Robolectric.setupActivity(MobileSudokuFree.class);
        // The button names go in an extra keyed by the dialog's package name plus ".buttons". The
        // dialog asks for them in array order: Left, Right, Fire.
        final Intent start = new Intent(activity, ButtonAssignmentDialog.class)
                .putExtra(ButtonAssignmentDialog.class.getPackage().getName() + ".buttons", new String[]{"Left", "Right", "Fire"});
        final ButtonAssignmentDialog dialog = Robolectric.buildActivity(ButtonAssignmentDialog.class, start).setup().get();
        final TextView buttonText = dialog.findViewById(R.id.buttonText);
        assertEquals("Left", buttonText.getText().toString());

        // A is taken for Left and the prompt moves on to Right. Pressing A again is refused: the
        // prompt stays on Right and the error text appears.
        dialog.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("Right", buttonText.getText().toString());
        dialog.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("Right", buttonText.getText().toString());
        assertEquals("This key is already in use.", ((TextView) dialog.findViewById(R.id.errorText)).getText().toString());
        ((Button) dialog.findViewById(R.id.skip)).performClick();
        // Right was skipped, so B goes to Fire, the last button, and the dialog finishes.
        dialog.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        assertTrue(dialog.isFinishing());

        // Key_Old is written only after the dialog has finished. The test then shows that the
        // callback also removes stored key entries missing from the new result, rather than only
        // overwriting the ones that are present.
        prefs().edit().putInt("Key_Old", 7).apply();
        final Intent result = shadowOf(dialog).getResultIntent();
        // The callback gets the dialog's result intent directly, without an activity launch.
        new de.peldatec.common.game.android.ButtonAssignmentResultCallback(activity)
                .onActivityResult(new androidx.activity.result.ActivityResult(Activity.RESULT_OK, result));
        final Map<String, ?> stored = prefs().getAll();
        assertEquals(KeyEvent.KEYCODE_A, stored.get("Key_Left"));
        assertEquals(KeyEvent.KEYCODE_B, stored.get("Key_Fire"));
        // The skipped button gets no entry at all.
        assertFalse(stored.containsKey("Key_Right"));
        assertFalse(stored.containsKey("Key_Old"));
    }

    @Test
    public void ratingAndRecommendHandlersStopAsking() {
        final MobileSudokuFree activity = Robolectric.setupActivity(MobileSudokuFree.class);
        // The handlers are called as dialog click listeners with a null dialog and a which of 0,
        // so they must use neither argument.
        new ShareClickListener(activity).onClick(null, 0);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser; the real share intent is the chooser's EXTRA_INTENT.
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Have a look at Mobile Sudoku", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Sharing once sets RECOMMEND_DONTASK, so the recommend prompt stops asking.
        assertTrue(prefs().getBoolean(PrefKey.RECOMMEND_DONTASK.getKey(), false));

        new MarketClickListener(activity).onClick(null, 0);
        // Rating opens the market: URI of the app's package and sets RATING_DONTASK.
        assertEquals("market://details?id=de.peldatec.mobilesudoku", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs().getBoolean(PrefKey.RATING_DONTASK.getKey(), false));
    }
}
