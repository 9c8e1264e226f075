/*
 * Passes a loading flag, fixed at construction, to the fragment's listener when run. The listener
 * is read at run time, so a listener cleared before then gets no call.
 */
package app.screens;

public final class ListenerNotifyRunnable implements Runnable {
    public final WebViewFragment fragment;
    public final boolean loading;

    public ListenerNotifyRunnable(WebViewFragment webViewFragment, boolean loading) {
        this.fragment = webViewFragment;
        this.loading = loading;
    }

    @Override
    public final void run() {
        WebViewFragment.WebViewListener webViewListener = this.fragment.listener;
        if (webViewListener != null) {
            webViewListener.onLoadingChanged(this.loading);
        }
    }
}
