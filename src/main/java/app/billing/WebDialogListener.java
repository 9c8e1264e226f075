/*
 * Dialog click handler that, for any button, loads the URL from the stored IabResponse into the
 * WebView of the fragment tagged Web, if that fragment exists.
 */
package app.billing;

import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.screens.WebViewFragment;

import com.zenvavio.yorname.MainActivity;
import com.zenvavio.yorname.model.IabResponse;

public final class WebDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final IabResponse response;

    public WebDialogListener(MainActivity mainActivity, IabResponse iabResponse) {
        this.activity = mainActivity;
        this.response = iabResponse;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WebView webView = null;
        Fragment fragment = this.activity.getSupportFragmentManager().findFragmentByTag("Web");
        if (fragment != null) {
            // The fragment tagged Web must be a WebViewFragment, or this cast throws
            // ClassCastException.
            WebViewFragment webViewFragment = (WebViewFragment) fragment;
            // The webView field is read only while the fragment reports its WebView as available,
            // so a torn-down view is never used.
            if (webViewFragment.isWebViewAvailable()) {
                webView = webViewFragment.webView;
            }
            if (webView != null) {
                webView.loadUrl(this.response.getUrl());
            }
        }
    }
}
