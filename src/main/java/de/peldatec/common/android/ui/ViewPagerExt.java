package de.peldatec.common.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Extension of <code>ViewPager</code> which catches and logs exceptions
 */
public class ViewPagerExt extends ViewPager {

  public ViewPagerExt(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Called to check whether to intercept the touch events or not.<br/>
   * This just calls <code>ViewPager.onInterceptTouchEvent(MotionEvent)</code>
   * and catches Exceptions
   *
   * @param event MotionEvent
   * @return boolean
   */
  @Override
  public final boolean onInterceptTouchEvent(final MotionEvent event) {
    // An exception from the pager's intercept logic is logged and treated as "do not intercept",
    // so the event goes on to the children instead of ending the app.
    try {
      return super.onInterceptTouchEvent(event);
    } catch (final Exception ex) {
      Log.w(getClass().getSimpleName(), "Exception in ViewPager.onInterceptTouchEvent", ex);
    }
    return false;
  }

  @Override
  @SuppressLint({"ClickableViewAccessibility"})
  public final boolean onTouchEvent(final MotionEvent event) {
    // Exceptions thrown while the pager handles the touch are logged rather than propagated, and
    // the touch then counts as not handled.
    try {
      return super.onTouchEvent(event);
    } catch (final Exception ex) {
      Log.w(getClass().getSimpleName(), "Exception in ViewPager.onTouchEvent", ex);
    }
    return false;
  }
}
