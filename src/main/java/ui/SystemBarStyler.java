/*
 * Static helpers grouped in one class. applySystemBarStyle lays the window out edge to edge, sets
 * bar colours and picks light or dark bar icons. resolveMotionEasing turns a theme attribute into
 * a TimeInterpolator. safeToString, identityHashCode-based formatting and the key lookups support
 * coroutine continuations and context elements.
 */
package ui;

import billing.ErrorResultFactory;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.PathParser;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.preference.ThemeColors;
import androidx.viewpager.widget.ViewPager;

import coroutines.Continuation;
import coroutines.ContextElement;
import coroutines.ContextKey;
import coroutines.CoroutineContext;
import coroutines.EmptyContext;

import dispatch.internal.DispatchedContinuation;

import interpolator.StandardInterpolator;

import result.Results;

import runtime.Preconditions;

public final class SystemBarStyler {
  public SystemBarStyler(ViewPager pager) {
  }

  /**
   * Draws content edge to edge and picks light or dark bar icons. A null or zero statusBarColor
   * falls back to the theme's colorBackground, or to opaque black when the theme does not define
   * it.
   */
  public static void applySystemBarStyle(Window window, Integer statusBarColor) {
    int sdkInt = Build.VERSION.SDK_INT;
    boolean hasStatusBarColor = statusBarColor != null && statusBarColor.intValue() != 0;
    Context windowContext = window.getContext();
    // The theme background is resolved first; it serves both as the fallback status colour and as
    // the basis for navigation icon contrast.
    int color = ThemeColors.resolveColor(windowContext, android.R.attr.colorBackground, Color.BLACK);
    if (!hasStatusBarColor) {
      statusBarColor = Integer.valueOf(color);
    }

    WindowCompat.setDecorFitsSystemWindows(window, false);
    // Translucent bar colours are only applied below API 23 (status bar) and API 27 (navigation bar)
    Context statusContext = window.getContext();
    // On API 23 and above the status bar is fully transparent (0). Below that, the theme's status
    // bar colour is kept with alpha set to 128 of 255, about half opaque.
    int statusBarTint = sdkInt < Build.VERSION_CODES.M
        ? ColorUtils.setAlphaComponent(ThemeColors.resolveColor(statusContext, android.R.attr.statusBarColor, Color.BLACK), 128)
        : 0;
    Context navContext = window.getContext();
    // The navigation bar follows the same rule with API 27 as the cutoff and the theme's
    // navigationBarColor.
    int navBarTint =
        sdkInt < Build.VERSION_CODES.O_MR1
            ? ColorUtils.setAlphaComponent(ThemeColors.resolveColor(navContext, android.R.attr.navigationBarColor, Color.BLACK), 128)
            : 0;

    window.setStatusBarColor(statusBarTint);
    window.setNavigationBarColor(navBarTint);
    int activeColor = statusBarColor.intValue();
    // Colour 0 never counts as light, and a luminance above 0.5 does. For example, white has
    // luminance 1.0.
    boolean isActiveColorLight = activeColor != 0 && ColorUtils.calculateLuminance(activeColor) > 0.5d;
    boolean isStatusTintLight =
        statusBarTint != 0 && ColorUtils.calculateLuminance(statusBarTint) > 0.5d;
    // A tint, when present, decides alone. Only a transparent bar falls back to the requested
    // colour. Passing true requests the light appearance, which draws dark icons.
    boolean lightStatusIcons = isStatusTintLight || (statusBarTint == 0 && isActiveColorLight);
    boolean isBackgroundLight = color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    boolean isNavTintLight =
        navBarTint != 0 && ColorUtils.calculateLuminance(navBarTint) > 0.5d;
    // The navigation side falls back to the theme background, not to statusBarColor.
    boolean lightNavIcons = isNavTintLight || (navBarTint == 0 && isBackgroundLight);
    View decor = window.getDecorView();
    WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decor);
    controller.setAppearanceLightStatusBars(lightStatusIcons);
    controller.setAppearanceLightNavigationBars(lightNavIcons);
  }

  /**
   * Values outside 0 to 1 inclusive throw IllegalArgumentException. A non-number throws
   * NumberFormatException from Float.parseFloat, which ignores surrounding whitespace.
   */
  private static float parseControlPoint(int index, String[] control) {
    float v = Float.parseFloat(control[index]);
    if (v < 0.0f || v > 1.0f) {
      throw new IllegalArgumentException(
          "Motion easing control point value must be between 0 and 1; instead got: " + v);
    }
    return v;
  }

  /**
   * Requires the name followed by an opening parenthesis and a closing parenthesis at the end; the
   * text between them is not checked here.
   */
  private static boolean matchesFunction(String input, String func) {
    return input.startsWith(func + "(") && input.endsWith(")");
  }

  /**
   * Returns fallback only when the attribute does not resolve. A resolved value must be a string
   * in the form "cubic-bezier(x1,y1,x2,y2)" or "path(...)"; anything else throws.
   */
  public static TimeInterpolator resolveMotionEasing(
      Context context, int attrResId, StandardInterpolator fallback) {
    TypedValue easing = new TypedValue();
    if (!context.getTheme().resolveAttribute(attrResId, easing, true)) {
      return fallback;
    }
    // A resolved attribute of any other type throws, for example a reference or a dimension.
    if (easing.type != TypedValue.TYPE_STRING) {
      throw new IllegalArgumentException("Motion easing theme attribute must be a string");
    }
    String easingString = String.valueOf(easing.string);
    if (matchesFunction(easingString, "cubic-bezier")) {
      // The substring drops the function name, its opening parenthesis and the final parenthesis.
      // For example, cubic-bezier(0.4,0,0.2,1) leaves 0.4,0,0.2,1, which splits into four control
      // points.
      String controlPointsString =
          easingString.substring("cubic-bezier".length() + 1, easingString.length() - 1);
      String[] controlPoints = controlPointsString.split(",");
      if (controlPoints.length != 4) {
        throw new IllegalArgumentException(
            "Motion easing theme attribute must have 4 control points if using bezier curve format; instead"
                + " got: "
                + controlPoints.length);
      }
      float x1 = parseControlPoint(0, controlPoints);
      float y1 = parseControlPoint(1, controlPoints);
      float x2 = parseControlPoint(2, controlPoints);
      float y2 = parseControlPoint(3, controlPoints);
      return PathInterpolatorCompat.create(x1, y1, x2, y2);
    } else if (matchesFunction(easingString, "path")) {
      // The text inside path(...) is parsed by PathParser as path data; any parse error comes from
      // PathParser.
      String pathData = easingString.substring("path".length() + 1, easingString.length() - 1);
      return PathInterpolatorCompat.create(PathParser.createPathFromPathData(pathData));
    } else {
      throw new IllegalArgumentException("Invalid motion easing type: " + easingString);
    }
  }

  /**
   * A DispatchedContinuation supplies its own toString. Other continuations are shown as their
   * string form, an at sign and their identity hash in hex. If building that string throws, the
   * throwable is wrapped as a Failure. When Results.exceptionOrNull reports it, the class name
   * replaces the string form before the same at sign and hex code.
   */
  public static final String safeToString(Continuation continuation) {
    Object text;
    if (continuation instanceof DispatchedContinuation) {
      return continuation.toString();
    }
    Object errorResult;
    try {
      text = continuation + "@" + identityHexString(continuation);
      errorResult = text;
    } catch (Throwable th) {
      errorResult = ErrorResultFactory.toResult(th);
    }
    if (Results.exceptionOrNull(errorResult) != null) {
      errorResult = continuation.getClass().getName() + '@' + identityHexString(continuation);
    }
    return (String) errorResult;
  }

  /**
   * Returns element when its key equals key and null otherwise, so a single element works as a
   * one-entry context lookup.
   */
  public static ContextElement filterByKey(ContextElement element, ContextKey key) {
    Preconditions.checkNotNull("key", key);
    if (!Preconditions.areEqual(element.getKey(), key)) {
      return null;
    }
    return element;
  }

  /**
   * System.identityHashCode ignores any overridden hashCode, so equal but distinct instances
   * usually show different codes.
   */
  public static final String identityHexString(Object obj) {
    return Integer.toHexString(System.identityHashCode(obj));
  }

  /**
   * The reverse of filterByKey. A matching key removes the element and leaves
   * EmptyContext.INSTANCE, while any other key returns the element unchanged.
   */
  public static CoroutineContext selectByKey(ContextElement element, ContextKey key) {
    Preconditions.checkNotNull("key", key);
    return Preconditions.areEqual(element.getKey(), key) ? EmptyContext.INSTANCE : element;
  }
}
