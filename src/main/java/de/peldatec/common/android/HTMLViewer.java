/*
 * Activity that shows one raw HTML resource in a WebView, with an optional left window icon. The
 * resource and icon ids come from the starting intent's extras under EXTRA_RESOURCE and
 * EXTRA_ICON, as ActivityExt.showHelp sends them. Any failure during set-up sets a cancelled
 * result carrying the exception text under EXTRA_EXCEPTION.
 */
package de.peldatec.common.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@SuppressLint("Registered")
public class HTMLViewer extends ActivityExt {
    /**
     * Each key is prefixed with this class's package name.
     */
    public static final String EXTRA_RESOURCE = HTMLViewer.class.getPackage().getName() + ".htmlViewer.resource";
    public static final String EXTRA_ICON = HTMLViewer.class.getPackage().getName() + ".htmlViewer.icon";
    public static final String EXTRA_EXCEPTION = HTMLViewer.class.getPackage().getName() + ".htmlViewer.exception";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The inherited onCreate runs first; version tracking stays off unless a subclass makes
        // shouldTrackVersion return true.
        super.onCreate(savedInstanceState);

        try {
            // display the HTML resource in a WebView
            final WebView web_view = new WebView(this);

            // load the HTML text from the resource
            final int resource_id = getIntent().getExtras().getInt(EXTRA_RESOURCE, 0);
            // Missing extras make getExtras return null, which throws into the catch below; a
            // resource id of 0 fails the same way when opened.
            final int icon_id = getIntent().getExtras().getInt(EXTRA_ICON, 0);
            final StringBuilder sb = new StringBuilder();
            try (final BufferedReader buffered_reader = new BufferedReader(
                new InputStreamReader(this.getResources().openRawResource(resource_id)), 8192
            )) {
                String line;
                while ((line = buffered_reader.readLine()) != null) {
                    // Lines are rejoined with '\n', so other line endings become '\n' and a file
                    // without a final newline gains one.
                    sb.append(line);
                    sb.append('\n');
                }
            }

            // load text into the WebView and display it
            final String html_text = sb.toString();
            web_view.loadDataWithBaseURL("", html_text, "text/html", "utf-8", null);
            this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            this.setContentView(web_view);
            // An id of 0 or less, which getAppIconResId returns when no icon exists, leaves the
            // default icon.
            if (icon_id > 0) {
                this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, icon_id);
            }
            this.setResult(RESULT_OK);
        } catch (Exception e) {
            this.setResult(RESULT_CANCELED, new Intent().putExtra(HTMLViewer.EXTRA_EXCEPTION, e.toString()));
        }
    }
}
