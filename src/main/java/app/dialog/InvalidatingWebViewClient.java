package app.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Simple package-private WebViewClient that invalidates the WebView after the page finished loading.
 */
final class InvalidatingWebViewClient extends WebViewClient {
    final WebView webView;

    InvalidatingWebViewClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Invalidates the WebView given at construction, not the view argument; both are the same
        // here.
        this.webView.invalidate();
    }
}
