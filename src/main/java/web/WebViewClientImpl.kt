package web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Reports page loading to the web screen. A failed page ends loading with a toast; a 401 means
 * the session is gone, so the screen reloads.
 */
class WebViewClientImpl(private val listener: WebClientListener) : WebViewClient() {
    interface WebClientListener {
        fun setLoading(loading: Boolean)
        fun onLoadFailed()
        fun onReload()
        fun showToast()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        listener.setLoading(true)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        listener.setLoading(false)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        if (request?.isForMainFrame == true) {
            listener.setLoading(false)
            listener.onLoadFailed()
            listener.showToast()
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        if (request?.isForMainFrame == true && errorResponse?.statusCode == 401) {
            listener.onReload()
        }
    }
}
