package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import common.GameConstants;

import ui.AlertDialogBuilder;

/**
 * Helper class for the various dialogs of the application.
 */
public final class DialogHelper {
    /**
     * Builds, but does not show, an alert dialog with the given title and message.
     *
     * @param context Context for the dialog.
     * @param title   Title of the dialog.
     * @param message Message of the dialog. May or may not be HTML.
     * @return AlertDialogBuilder to build (and show) the dialog.
     */
    public static AlertDialogBuilder buildAlertDialog(Context context, CharSequence title, CharSequence message) {
        final int theme;
        // From M on one alert overlay serves both modes; earlier versions pick light or dark from
        // the night-mode bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            theme = android.R.style.ThemeOverlay_Material_Dialog_Alert;
        } else {
            final boolean isDarkTheme = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            theme = isDarkTheme ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Material_Light_Dialog_NoActionBar;
        }
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, theme);

        if (GameConstants.isHtml(message.toString())) {
            // Build a dialog using a WebView instead of a TextView
            final WebView webView = new WebView(context);
            // Base64 keeps '#' and '%' in the HTML from being read as URL syntax by loadData.
            // getBytes() is UTF-8 on Android, matching the declared charset.
            final String encodedMessage = Base64.encodeToString(message.toString().getBytes(), Base64.DEFAULT);

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.loadData(encodedMessage, "text/html; charset=UTF-8", "base64");
            // The client is set after loadData; it redraws the view once the page finishes.
            webView.setWebViewClient(new InvalidatingWebViewClient(webView));

            final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(contextThemeWrapper);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setView(webView);
            return alertDialogBuilder;
        } else {
            // Regular, simple TextView alert box
            final TextView textView = new TextView(contextThemeWrapper);
            final String merged;

            // Replace {{...}} tags with HTML that TextView understands
            if (message.toString().toLowerCase().contains("{{")) {
                // Expected forms are "{{h?url}text}" and "{{b}text}" (also i and u). The character
                // after 'h' is skipped, and content ends at the next single '}'. Example:
                // "{{b}hi}" becomes "<b>hi</b>"; "{{h=x}go}" becomes "<a href='x'>go</a>".
                String currentMerging = message.toString();

                // Each pass rewrites or removes the first "{{". Missing '}' characters make
                // indexOf return -1, and substring then throws. showDialog logs that, and no
                // dialog appears.
                while (currentMerging.contains("{{")) {
                    final int startOpeningTag = currentMerging.indexOf("{{");
                    final int endOpeningTag = currentMerging.indexOf('}', startOpeningTag);
                    final int closingTagIndex = endOpeningTag + 1;
                    final int endClosingTag = currentMerging.indexOf('}', closingTagIndex);
                    final char tag = currentMerging.charAt(startOpeningTag + 2);

                    // Link
                    if (tag == 'h') {
                        final String url = currentMerging.substring(startOpeningTag + 4, endOpeningTag);
                        final String linkString = currentMerging.substring(closingTagIndex, endClosingTag);
                        final String first = currentMerging.substring(0, startOpeningTag);
                        final String third = currentMerging.substring(endClosingTag + 1);

                        currentMerging = first + "<a href='" + url + "'>" + linkString + "</a>" + third;
                    } else if (tag == 'b' || tag == 'i' || tag == 'u') {
                        final String contentString = currentMerging.substring(closingTagIndex, endClosingTag);
                        final String first = currentMerging.substring(0, startOpeningTag);
                        final String third = currentMerging.substring(endClosingTag + 1);

                        currentMerging = first + '<' + tag + '>' + contentString + "</" + tag + '>' + third;
                    } else {
                        // Unknown tags are dropped together with their content.
                        Log.w(DialogHelper.class.getSimpleName(), "Warning: Unknown tag char in alert box: '" + tag + "'!");
                        final String first = currentMerging.substring(0, startOpeningTag);
                        final String third = currentMerging.substring(endClosingTag + 1);

                        currentMerging = first + third;
                    }
                }
                // Only run after tag expansion, because Html.fromHtml would fold plain newlines
                // into spaces.
                merged = currentMerging.replaceAll("\\n", "<br/>");
            } else {
                merged = message.toString();
            }

            if (GameConstants.isHtml(merged)) {
                // Spans from fromHtml need a movement method, or links would not respond to
                // clicks.
                final Spanned result = Html.fromHtml(merged);
                final SafeLinkMovementMethod movementMethod = new SafeLinkMovementMethod();

                textView.setText(result);
                textView.setMovementMethod(movementMethod);
                textView.setSingleLine(false);
            } else {
                // Plain text keeps its newlines, since it is not passed through fromHtml.
                textView.setText(merged);
                textView.setSingleLine(false);
                textView.setPadding(4, 4, 4, 4);
            }

            final ScrollView scrollView = new ScrollView(context);
            final float scale = context.getResources().getDisplayMetrics().density;
            // 100dp is converted first, so the scaled paddings keep sub-pixel precision. At
            // density 2.0, dpAsPixels is 200, giving 30px horizontal (15dp) and 20px vertical
            // (10dp).
            final int dpAsPixels = (int) (100 * scale + 0.5f);
            final int horizontalPadding = 15 * dpAsPixels / 100;
            final int verticalPadding = 10 * dpAsPixels / 100;

            scrollView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            scrollView.addView(textView);

            final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(contextThemeWrapper);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setView(scrollView);
            return alertDialogBuilder;
        }
    }

    /**
     * Depth-first search that returns the first TextView found. Returns null when the view is not
     * a ViewGroup or holds no TextView.
     */
    private static TextView findTextView(View view) {
        TextView targetView = null;

        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;

            for (int index = 0, size = viewGroup.getChildCount(); index < size && targetView == null; index++) {
                final View childView = viewGroup.getChildAt(index);

                if (childView instanceof TextView) {
                    targetView = (TextView) childView;
                } else if (childView instanceof ViewGroup) {
                    targetView = findTextView(childView);
                }
            }
        }
        return targetView;
    }

    /**
     * Shows an alert dialog with the given title and message on the calling thread, which must be the UI thread.
     * Defaults to a simple "OK" button to dismiss.
     *
     * @param activity Activity used to show the dialog.
     * @param title    Title of the dialog.
     * @param message  Message of the dialog. May or may not be HTML.
     */
    private static void showDialog(Activity activity, CharSequence title, CharSequence message) {
        try {
            final AlertDialog alertDialog = buildAlertDialog(activity, title, message).create();

            // The positive button must be set before show() to appear.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DismissListener());
            try {
                alertDialog.getWindow();
                // show() can throw when the activity's window is already gone; this is logged, not
                // rethrown.
                alertDialog.show();
            } catch (Exception e) {
                Log.w(DialogHelper.class.getSimpleName(), "Exception while displaying dialog", e);
            }
        } catch (Exception e) {
            Log.w(DialogHelper.class.getSimpleName(), "Exception while building dialog", e);
        }
    }

    /**
     * Shows a Toast with the given text on the calling thread, which must be the UI thread.
     *
     * @param activity Activity used to show the dialog.
     * @param text     Text to show in the Toast
     * @param duration Duration of the Toast
     */
    private static void showToast(Activity activity, CharSequence text, int duration) {
        final Toast toast = Toast.makeText(activity, text, duration);

        if (toast == null) {
            return;
        }
        // getView() can be null on newer Android for text toasts, so the layout tweaks are
        // skipped.
        final View toastView = toast.getView();

        if (toastView != null) {
            final TextView textView = findTextView(toastView);

            if (textView != null) {
                // Lets long toast text wrap instead of being cut to one line.
                textView.setSingleLine(false);
                textView.setPadding(4, 4, 4, 4);
            }
        }
        try {
            toast.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows an alert dialog with the given title and message, asynchronously if we are not on the UI thread.
     * Defaults to a simple "OK" button to dismiss.
     *
     * @param activity Activity used to show the dialog.
     * @param title    Title of the dialog.
     * @param message  Message of the dialog. May or may not be HTML.
     */
    public static void showDialogOnUi(Activity activity, String title, String message) {
        // Only the main looper counts as the UI thread; any other caller is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Can show the dialog straight away
            DialogHelper.showDialog(activity, title, message);
        } else {
            // Must be ran on the UI thread
            activity.runOnUiThread(new AlertRunnable(activity, title, message));
        }
    }

    /**
     * Shows a Toast with the given text, asynchronously if we are not on the UI thread.
     *
     * @param activity Activity used to show the dialog.
     * @param text     Text to display in the Toast
     * @param duration Duration of the Toast
     */
    public static void showToastOnUi(Activity activity, String text, int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Can show the toast straight away
            DialogHelper.showToast(activity, text, duration);
        } else {
            // Must be ran on the UI thread
            activity.runOnUiThread(new ToastRunnable(activity, text, duration));
        }
    }

    /**
     * Shows an alert dialog with the given title and message on the calling thread, which must be the UI thread.
     * Defaults to a simple "OK" button to dismiss.
     *
     * @param activity Activity used to show the dialog.
     * @param title    Title of the dialog.
     * @param message  Message of the dialog. May or may not be HTML.
     */
    public static void showDialogNow(Activity activity, CharSequence title, CharSequence message) {
        DialogHelper.showDialog(activity, title, message);
    }

    /**
     * Shows a Toast with the given text on the calling thread, which must be the UI thread.
     *
     * @param activity Activity used to show the dialog.
     * @param text     Text to show in the Toast
     * @param duration Duration of the Toast
     */
    public static void showToastNow(Activity activity, CharSequence text, int duration) {
        DialogHelper.showToast(activity, text, duration);
    }

    private DialogHelper() {
    }
}
