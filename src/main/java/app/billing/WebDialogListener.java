package app.billing;

import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.fragment.app.j_2;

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
        // The button index is ignored, so any button tries to load the URL.
        WebView webView = null;
        j_2 fragment = this.activity.t().x("Web");
        if (fragment != null) {
            // This assumes the "Web" tag always holds a WebViewFragment, otherwise it throws
            // ClassCastException. The URL loads only when the fragment's web view is available.
            WebViewFragment webViewFragment = (WebViewFragment) fragment;
            if (webViewFragment.webViewAvailable) {
                webView = webViewFragment.webView;
            }
            if (webView != null) {
                webView.loadUrl(this.response.getUrl());
            }
        }
    }
}
