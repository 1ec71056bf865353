package de.peldatec.common.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * An image button with a text label below the image
 */
public class ImageButtonExt extends FrameLayout {

  private ImageButton iconButton;
  private TextView labelView;

  public ImageButtonExt(final Context context) {
    super(context);

    this.iconButton = new ImageButton(context);
    // The icon is added first and the label second, so the label is drawn over the icon. Its
    // bottom gravity and 10 px bottom padding place the text along the lower edge.
    addView(this.iconButton);
    this.labelView = new TextView(context);
    this.labelView.setPadding(0, 0, 0, 10);
    this.labelView.setTextSize(11);
    this.labelView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    addView(this.labelView);
  }

  /**
   * Set the resource id of the button icon
   *
   * @param resource  resource icon to be used
   */
  public final void setIconResource(final int resource) {
    this.iconButton.setImageResource(resource);
  }

  /**
   * Set the resource id of the button label
   *
   * @param resource  resource to load button label from
   */
  public final void setLabelResource(final int resource) {
    this.labelView.setText(resource);
  }

  /**
   * Background, enabled state and click listener go to the inner icon button only. The frame
   * itself keeps its own background, enabled state and listener unchanged.
   */
  @Override
  public final void setBackgroundResource(final int resource) {
    this.iconButton.setBackgroundResource(resource);
  }

  @Override
  public final void setEnabled(final boolean enabled) {
    this.iconButton.setEnabled(enabled);
  }

  @Override
  public final void setOnClickListener(final OnClickListener listener) {
    this.iconButton.setOnClickListener(listener);
  }
}
