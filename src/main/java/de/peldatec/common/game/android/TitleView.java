/*
 * Shows the game's title screen: a white layer with the title image centred, and over it a
 * transparent layer whose controls sit at the bottom centre. The activity fills the controls
 * through addControlButtons. The constructor builds the layers and takes focus. The image bitmap
 * exists only while the view is attached: each attach decodes it at a reduced sample size and
 * picks a scale type from the display size, and each detach drops it. A game controller's START
 * key starts a game when none is running.
 */
package de.peldatec.common.game.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.peldatec.mobilesudoku.R;

/**
 * A <code>View</code> which shows the title of the game
 */
class TitleView extends FrameLayout {

  private final ImageView imageView;
  final GameActivity gameActivity;

  /**
   * Create a new view
   *
   * @param activity the game activity which provides the title layout and buttons
   * @param context  The view context
   */
  public TitleView(final GameActivity activity, final Context context) {
    super(context);

    // Kept so the attach, detach and key handlers can call back into the activity.
    this.gameActivity = activity;

    // make sure the view can consume focus and touch events
    setFocusable(true);
    setFocusableInTouchMode(true);
    setClickable(true);
    // The view takes focus so finish() and onBackPressed() can tell that the title view is
    // showing.
    requestFocus();

    // setup background
    final LinearLayout backgroundLayout = new LinearLayout(getContext());

    // The activity prepares its title layout before any child is built.
    activity.prepareTitleLayout();

    // Both layers are added to the frame without layout params, so FrameLayout makes each one
    // MATCH_PARENT in both directions; CENTER gravity therefore centres the image on the whole
    // view.
    backgroundLayout.setBackgroundColor(Color.WHITE);
    backgroundLayout.setGravity(Gravity.CENTER);
    // The background with the image is added first and the button row second, so the buttons lie
    // over the image.
    addView(backgroundLayout);

    // add image
    this.imageView = new ImageView(getContext());
    // Added without params, the image view wraps its content inside the horizontal LinearLayout.
    backgroundLayout.addView(this.imageView);

    // setup play and help buttons
    final LinearLayout buttonLayout = new LinearLayout(context);

    buttonLayout.setBackgroundColor(Color.TRANSPARENT);
    // BOTTOM keeps the controls at the lower edge of a row that covers the whole view.
    buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

    final LinearLayout controlsLayout = new LinearLayout(context);

    controlsLayout.setBackgroundColor(Color.TRANSPARENT);
    controlsLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    // The controls take only their own width but the row's full height, so the row centres them
    // horizontally and their own BOTTOM gravity moves the buttons down to the lower edge.
    buttonLayout.addView(controlsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // The activity fills the row with its play, help and settings buttons.
    activity.addControlButtons(controlsLayout);
    addView(buttonLayout);
  }

  @Override
  protected final void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Runs on each attach, since the bitmap is released on detach.
    this.gameActivity.prepareTitleImage();

    // determine image resolution and adjust scale
    final BitmapFactory.Options options = new BitmapFactory.Options();

    // only decode the image bounds first
    options.inJustDecodeBounds = true;
    // The first pass only reads the size. With no scaling and a density of 1, outWidth and
    // outHeight are the raw pixel size.
    options.inSampleSize = 1;
    options.inScaled = false;
    options.inDensity = 1;
    // With inJustDecodeBounds set, this call builds no bitmap; it only fills outWidth and
    // outHeight.
    BitmapFactory.decodeResource(this.gameActivity.getResources(), R.drawable.mobilesudoku, options);

    final int imageWidth = options.outWidth;
    final int imageHeight = options.outHeight;

    // override the sample size if the images are too large to avoid out of memory exceptions
    final int sampleSize = Math.max(imageWidth / 1024, imageHeight / 1024) > 2 ? 4 : 2;
    options.inJustDecodeBounds = false;
    options.inSampleSize = sampleSize;

    Bitmap bitmap;

    try {
      bitmap = BitmapFactory.decodeResource(this.gameActivity.getResources(), R.drawable.mobilesudoku, options);
    } catch (final OutOfMemoryError oome) {
      // On OutOfMemoryError the decode is retried once at double the sample size; a second failure
      // propagates.
      System.gc();
      // The retry reuses the same options, so inScaled and inDensity still hold and only the
      // sample size changes, e.g. from 2 to 4.
      options.inSampleSize = sampleSize * 2;
      bitmap = BitmapFactory.decodeResource(this.gameActivity.getResources(), R.drawable.mobilesudoku, options);
    }
    // The bitmap has to be set before the drawable is read back below for its size.
    this.imageView.setImageBitmap(bitmap);

    // determine display size
    final Display display = this.gameActivity.getWindow().getWindowManager().getDefaultDisplay();
    final int displayWidth = display.getWidth();
    final int displayHeight = display.getHeight();

    // use the activity's scale type if the image is at least as large as the display
    ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    // setImageBitmap wraps the bitmap in a BitmapDrawable, whose intrinsic size is the sampled
    // bitmap size.
    final BitmapDrawable imageDrawable = (BitmapDrawable) this.imageView.getDrawable();

    // The activity's scale type is used only when the image covers the display in both directions.
    // E.g. 1024x768 on a 1080x1920 display keeps FIT_CENTER.
    if (imageDrawable.getIntrinsicWidth() >= displayWidth && imageDrawable.getIntrinsicHeight() >= displayHeight) {
      scaleType = this.gameActivity.getScaleType();
    }
    // The scale type is set again on every attach, since the bitmap size depends on which decode
    // succeeded.
    this.imageView.setScaleType(scaleType);
  }

  @Override
  protected final void onDetachedFromWindow() {
    // release the image when the view is no longer needed
    if (this.imageView != null && this.imageView.getDrawable() != null) {
      // Dropping the bitmap lets it be collected; a later attach decodes it again.
      this.imageView.setImageDrawable(null);
    }

    super.onDetachedFromWindow();
  }

  @Override
  public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
    // the start button of a game controller starts a new game
    if (keyCode != KeyEvent.KEYCODE_BUTTON_START || gameActivity.isGameRunning()) {
      // Any key other than START, and START while a game is running, gets the default FrameLayout
      // handling.
      return super.onKeyUp(keyCode, event);
    } else {
      // startGame gets null as its argument, and the event is reported as consumed.
      gameActivity.startGame(null);
      return true;
    }
  }
}
