/*
 * Checks the title screen and the options menu of the launcher activity without starting a game.
 * It looks at which texts and image the content view shows, which menu items are visible before a
 * game, and what the About, Help and Exit items do. Each test gets a freshly created activity from
 * the field initialisers. Menus are built through the same create-then-prepare calls the framework
 * makes, and the static view-walking and menu helpers are shared with the game tests.
 */
package de.peldatec.mobilesudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import de.peldatec.common.android.HTMLViewer;

/**
 * The start issue's jobs, through MobileSudokuFree as the manifest launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit creates a new test instance for every test method, so this builds and sets up a new
     * activity for each test.
     */
    private final ActivityController<MobileSudokuFree> controller = Robolectric.buildActivity(MobileSudokuFree.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    private final MobileSudokuFree activity = controller.get();

    /**
     * Pre-order walk: the view is added before its children, hidden views included. The given list
     * is filled and returned, so callers pass a fresh ArrayList.
     */
    public static List<View> views(final View view, final List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Keeps only shown TextViews, in tree order. Buttons are TextViews too, so their labels count,
     * and empty texts are kept as empty strings.
     */
    public static List<String> texts(final View root) {
        final List<String> texts = new ArrayList<>();
        for (final View view : views(root, new ArrayList<>())) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private Menu preparedMenu() {
        return preparedMenu(activity);
    }

    /** The options menu as the activity builds and prepares it. */
    public static Menu preparedMenu(final android.app.Activity activity) {
        // onPrepareOptionsMenu runs after onCreateOptionsMenu, as on a device, so item visibility
        // reflects the activity's current state, here the title screen.
        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void startShowsTitleImageAndButtons() {
        final View content = activity.findViewById(android.R.id.content);
        final List<String> texts = texts(content);
        // with Google Play present, its group takes the Help button's place (MobileSudoku.addControlButtons)
        assertEquals(List.of("Play", "Leaderboards", "Achievements", "Settings"), texts);
        boolean image = false;
        for (final View view : views(content, new ArrayList<>())) {
            // ImageButton extends ImageView, so it is excluded to keep button icons from passing
            // as the title image.
            image |= view instanceof ImageView && !(view instanceof android.widget.ImageButton)
                    && ((ImageView) view).getDrawable() != null;
        }
        assertTrue("title image shown", image);
    }

    @Test
    public void menuWithoutGameOffersStartSettingsAboutHelpExit() {
        final Menu menu = preparedMenu();
        final List<String> visible = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                visible.add(menu.getItem(i).getTitle().toString());
            }
        }
        assertTrue(visible.toString(), visible.containsAll(List.of("Start", "Settings", "About", "Help", "Exit")));
        for (final String inGame : List.of("Undo", "Reset", "Quit", "View solution", "Clear field", "Notes", "Solve", "Pause", "Resume")) {
            assertFalse(inGame, visible.contains(inGame));
        }
        // Item 1 is Start, and its six entries are the levels. The second entry has id 201, which
        // matches the 200 plus level ids that KeepTest.play selects.
        final MenuItem start = menu.findItem(1);
        assertTrue(start.hasSubMenu());
        assertEquals(6, start.getSubMenu().size());
        assertEquals(201, start.getSubMenu().getItem(1).getItemId());
    }

    @Test
    public void aboutShowsTitleAndVersion() {
        final Menu menu = preparedMenu();
        // Item 7 opens the About dialog. Its text is gathered from every shown TextView of the
        // dialog's window and joined by newlines.
        activity.onOptionsItemSelected(menu.findItem(7));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final String text = String.join("\n", texts(dialog.getWindow().getDecorView()));
        assertTrue(text, text.contains("About Mobile Sudoku"));
        assertTrue(text, text.contains("version 1.0"));
    }

    @Test
    public void helpMenuOpensTheHelpPage() {
        activity.onOptionsItemSelected(preparedMenu().findItem(8));
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HTMLViewer.class.getName(), started.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so a missing resource fails this
        // check rather than throwing.
        assertEquals(R.raw.help, started.getIntExtra(HTMLViewer.EXTRA_RESOURCE, 0));

        // The viewer is built from the very intent the menu started, and it must report RESULT_OK
        // once set up.
        final HTMLViewer viewer = Robolectric.buildActivity(HTMLViewer.class, started).setup().get();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    @Test
    public void exitOnTitleScreenFinishes() {
        // Item 99 is Exit. The looper is drained so any work the item posts has run before
        // isFinishing is checked.
        activity.onOptionsItemSelected(preparedMenu().findItem(99));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
