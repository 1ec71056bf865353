package de.peldatec.common.game.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import de.peldatec.common.android.ActivityExt;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import app.game.ButtonAssignmentClickListener;

/**
 * Dialog to assign keys to controller buttons.
 * The buttons to be assigned are read from the intent extras.
 */
public class ButtonAssignmentDialog extends ActivityExt {

  public final static int NONE = 0;
  /**
   * our list of button names
   */
  private final Vector buttonNames = new Vector();
  /**
   * the already assigned buttons
   */
  private final Hashtable assignments = new Hashtable();
  /**
   * currently active button to be assigned
   */
  private int currentIndex = 0;
  /**
   * an error message, use this to show error information to the user
   */
  private String errorMessage = null;

  /**
   * Proceed to the next button in the list.
   * If the list is finished return the assignments as result to the caller.
   */
  private synchronized void advance() {
    // The error is cleared before the next button is shown, so a "key already in use" message does
    // not carry over to it.
    ++this.currentIndex;
    this.errorMessage = null;
    if (this.currentIndex < this.buttonNames.size()) {
      showCurrentButton();
    } else {
      // set result and quit dialog
      final Package ownPackage = getClass().getPackage();
      // The extra key is this class's package name plus ".buttonAssignments". The map goes from
      // key code to button name and is passed as a Serializable.
      setResult(RESULT_OK, new Intent().putExtra(ownPackage.getName() + ".buttonAssignments", this.assignments));
      finish();
    }
  }

  /**
   * Show the button which is referenced by the current button index
   */
  private void showCurrentButton() {
    // set new button name
    final String buttonName = (String) this.buttonNames.elementAt(this.currentIndex);
    // The resource name is derived by lower-casing and keeping only letters and underscores, e.g.
    // "Fire 2" becomes "btn_fire". Without such a string resource the raw name is shown.
    final String strippedButtonName = buttonName.toLowerCase();
    final StringBuilder builder = new StringBuilder();
    for (int i = 0; i < strippedButtonName.length(); ++i) {
      final char c = strippedButtonName.charAt(i);
      if (Character.isLetter(c) || c == '_') {
        builder.append(c);
      }
    }
    final String resourceName = "btn_" + builder.toString();
    ((TextView) findViewById(ActivityExt.getResourceId(this, "buttonText", "id"))).setText(hasResource(resourceName) ? getStringByName(resourceName) : buttonName);
    final TextView errorView = (TextView) findViewById(ActivityExt.getResourceId(this, "errorText", "id"));
    // The error text view is optional in the layout.
    if (errorView != null) {
      errorView.setText(this.errorMessage == null ? "" : this.errorMessage);
    }
    findViewById(ActivityExt.getResourceId(this, "buttonAssignment", "id")).requestLayout();
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // get the button names
    final Package ownPackage = getClass().getPackage();
    // The caller must supply this extra under the package name plus ".buttons"; Arrays.asList on a
    // null array throws.
    final String[] buttons = getIntent().getStringArrayExtra(ownPackage.getName() + ".buttons");
    this.buttonNames.addAll(Arrays.asList(buttons));

    setContentView(ActivityExt.getResourceId(this, "buttonassignmentdialog", "layout"));
    findViewById(ActivityExt.getResourceId(this, "skip", "id")).setOnClickListener(new ButtonAssignmentClickListener(this));
    // Requires at least one button name, since elementAt(0) throws on an empty list.
    showCurrentButton();
  }

  @Override
  public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Synchronized on the dialog, like advance(), so a key press and the skip button cannot move
    // the index at the same time.
    synchronized (this) {
      if (this.currentIndex < this.buttonNames.size()) {
        // A key already assigned is rejected and the same button stays current. MENU and BACK are
        // never assigned, so they keep their usual meaning.
        if (this.assignments.containsKey(keyCode)) {
          this.errorMessage = getStringByName("msg_keyAlreadyInUse");
          showCurrentButton();
        } else {
          if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK) {
            this.assignments.put(keyCode, this.buttonNames.elementAt(this.currentIndex));
            advance();
          }
        }
      }
    }
    // Assigned keys are consumed here; any other key, such as BACK, gets the default handling.
    return this.assignments.containsKey(keyCode) || super.onKeyDown(keyCode, event);
  }

  /**
   * Lets the skip button's listener move on without assigning the current button.
   */
  public static void advanceDialog(final ButtonAssignmentDialog dialog) {
    dialog.advance();
  }
}
