package app.screens

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.m_2
import com.zenvavio.yorname.R
import com.zenvavio.yorname.model.DomainOrder
import web.JsBridge
import web.WebChromeHandler
import web.WebViewClientImpl
import java.net.URL

class WebViewFragment : BaseFragment(), WebViewClientImpl.WebClientListener {
    private var viewCreated = false

    fun logDebug(msg: String) {
        // Logging is disabled
    }

    private lateinit var mJsInterface: JsBridge

    private var webView : WebView? = null

    private var listener: WebViewListener? = null
    interface WebViewListener {
        fun onLoadingChanged(loadingNow: Boolean)
        fun onReload()
        fun onClose()
        fun onDomainSelected(domain: String, order: DomainOrder)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun r(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?)
            : View? {
        viewCreated = true
        if (webView != null) {
            webView?.webViewClient = WebViewClientImpl(this)
            mJsInterface = JsBridge()
            mJsInterface.listener = this
            webView?.addJavascriptInterface(mJsInterface, "androidInterface")
        } else {
            var urlStr: String = f?.getString("url") !!
            if (urlStr.contains(".test") && !urlStr.contains(":8088")) {
                urlStr = urlStr.replace(".test", ".test:8088")
            } else if (urlStr.contains("http:")) {
                urlStr = urlStr.replace("http:", "https:")
            }
            val url = URL(urlStr)
            val origin = "https://" + url.host
            webView = WebView(G())
            webView?.settings?.let { settings ->
                settings.javaScriptEnabled = true
                val agent = settings.userAgentString
                var version = "0.0"
                try {
                    version = H().packageManager.getPackageInfo(H().packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                }
                settings.userAgentString = "YnApp/$version $agent"
                settings.domStorageEnabled = true
            }
            WebView.setWebContentsDebuggingEnabled(true)
            webView?.webChromeClient = WebChromeHandler()
            webView?.webViewClient = WebViewClientImpl(this)
            mJsInterface = JsBridge()
            mJsInterface.listener = this
            webView?.addJavascriptInterface(mJsInterface, "androidInterface")
            val cookieManager = CookieManager.getInstance()
            cookieManager.acceptCookie()
            f?.getString("PHPSESSID")?.let {
                cookieManager.setCookie(origin, "PHPSESSID=$it")
                cookieManager.setCookie(origin, "path=/")
            }
            webView?.loadUrl(url.toString())
        }
        return webView
    }

    override fun n(savedState: Bundle?) {
        super.n(savedState)
        logScreenView("Web", this)
    }

    override fun p(context: m_2) {
        super.p(context)
        if (context !is WebViewListener) {
            throw RuntimeException("$context must implement OnFragmentCommunicationListener")
        }
        listener = context
    }

    override fun v() {
        super.v()
        webView!!.onPause()
    }

    override fun w() {
        webView!!.onResume()
        D = true
    }

    override fun s() {
        viewCreated = false
        D = true
    }

    override fun t() {
        D = true
        listener = null
        if (A_3) {
            if (webView?.parent is ViewGroup) {
                (webView?.parent as ViewGroup).removeView(webView)
                mJsInterface.listener = null
                webView?.webViewClient = WebViewClient()
            }
        }
    }

    override fun setLoading(loading: Boolean) {
        logDebug("onLoading $loading")
        g()?.runOnUiThread { listener?.onLoadingChanged(loading) }
    }

    override fun onLoadFailed() {
        g()?.runOnUiThread {
        }
    }

    override fun onReload() {
        g()?.runOnUiThread { listener?.onReload() }
    }

    override fun showToast() {
        val message: String = m(R.string.server_name_unavailable)
        logDebug("onToast $message")
        Toast.makeText(i(), message, Toast.LENGTH_LONG).show()
    }
}
