/*
 * Runs one of two fragment actions chosen by an integer: mode 0 pushes the stored SKU prices into
 * the page, and any other value asks the listener to reload.
 */
package app.screens;

import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

public final class ModeRunnable implements Runnable {
    public final int mode;
    public final WebViewFragment fragment;

    public ModeRunnable(WebViewFragment webViewFragment, int mode) {
        this.mode = mode;
        this.fragment = webViewFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Passes the stored SKU prices to the page script
                WebViewFragment webViewFragment = this.fragment;
                WebView webView = webViewFragment.webView;
                // Without a web view, nothing is sent or logged.
                if (webView != null) {
                    // The stored text goes verbatim into the script argument; with no saved entry,
                    // the default gives javascript:setSkuPrice({}).
                    String string = webViewFragment.getPref().sharedPreferences.getString("sku_prices", "{}");
                    Intrinsics.checkNotNull(string);
                    string = "javascript:setSkuPrice(" + string + ")";
                    webView.loadUrl(string);
                    webViewFragment.logDebug(string);
                    return;
                }
                return;
            default:
                WebViewFragment.WebViewListener webViewListener = this.fragment.listener;
                if (webViewListener != null) {
                    webViewListener.onReload();
                    return;
                }
                return;
        }
    }
}
