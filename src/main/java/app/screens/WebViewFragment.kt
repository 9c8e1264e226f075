/*
 * Hosts a WebView that loads the url argument with JavaScript, DOM storage and a custom user
 * agent, and relays page events from WebViewClientImpl and JsBridge to the host activity, which
 * must implement WebViewListener. onCreateView builds the WebView only when webView is null and
 * otherwise reuses it. onPause, onResume and onDetach pass lifecycle on to that WebView. onDetach
 * also unhooks it when the instance is retained.
 */
package app.screens

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import android.content.Context
import com.zenvavio.yorname.R
import com.zenvavio.yorname.model.DomainOrder
import web.JsBridge
import web.WebChromeHandler
import web.WebViewClientImpl
import java.net.URL

class WebViewFragment : BaseFragment(), WebViewClientImpl.WebClientListener {
    var isWebViewAvailable = false

    fun logDebug(msg: String) {
        // Logging is disabled
    }

    private lateinit var mJsInterface: JsBridge

    @JvmField var webView : WebView? = null

    @JvmField var listener: WebViewListener? = null
    interface WebViewListener {
        fun onLoadingChanged(loadingNow: Boolean)
        fun onReload()
        fun onClose()
        fun onDomainSelected(domain: String, order: DomainOrder)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?)
            : View? {
        isWebViewAvailable = true
        // An existing webView is reused with its loaded page; a new client and JsBridge are
        // attached, restoring what onDetach replaced.
        if (webView != null) {
            webView?.webViewClient = WebViewClientImpl(this)
            mJsInterface = JsBridge()
            mJsInterface.listener = this
            webView?.addJavascriptInterface(mJsInterface, "androidInterface")
        } else {
            var urlStr: String = arguments?.getString("url") !!
            if (urlStr.contains(".test") && !urlStr.contains(":8088")) {
                urlStr = urlStr.replace(".test", ".test:8088")
            } else if (urlStr.contains("http:")) {
                urlStr = urlStr.replace("http:", "https:")
            }
            val url = URL(urlStr)
            // The cookie origin is https plus the host, with no port.
            val origin = "https://" + url.host
            webView = WebView(requireActivity())
            webView?.settings?.let { settings ->
                settings.javaScriptEnabled = true
                // The agent becomes YnApp/ with the app's versionName, or 0.0 when it cannot be
                // read, followed by the WebView's default agent.
                val agent = settings.userAgentString
                var version = "0.0"
                try {
                    version = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName ?: version
                } catch (e: PackageManager.NameNotFoundException) {
                }
                settings.userAgentString = "YnApp/$version $agent"
                settings.domStorageEnabled = true
            }
            // Remote debugging of web contents is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            webView?.webChromeClient = WebChromeHandler()
            webView?.webViewClient = WebViewClientImpl(this)
            mJsInterface = JsBridge()
            mJsInterface.listener = this
            webView?.addJavascriptInterface(mJsInterface, "androidInterface")
            val cookieManager = CookieManager.getInstance()
            cookieManager.acceptCookie()
            // A PHPSESSID argument is set as a cookie on the origin before the page loads.
            arguments?.getString("PHPSESSID")?.let {
                cookieManager.setCookie(origin, "PHPSESSID=$it")
                cookieManager.setCookie(origin, "path=/")
            }
            webView?.loadUrl(url.toString())
        }
        return webView
    }

    override fun onActivityCreated(savedState: Bundle?) {
        super.onActivityCreated(savedState)
        logScreenView("Web", this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is WebViewListener) {
            throw RuntimeException("$context must implement OnFragmentCommunicationListener")
        }
        listener = context
    }

    override fun onPause() {
        super.onPause()
        // Both lifecycle calls use !!, so they throw if webView is null at that point.
        webView!!.onPause()
    }

    override fun onResume() {
        webView!!.onResume()
        super.onResume()
    }

    override fun onDestroyView() {
        isWebViewAvailable = false
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        // Only a retained instance removes its WebView from the parent and drops the bridge
        // listener and client, so the next onCreateView can reattach that WebView.
        if (retainInstance) {
            if (webView?.parent is ViewGroup) {
                (webView?.parent as ViewGroup).removeView(webView)
                mJsInterface.listener = null
                webView?.webViewClient = WebViewClient()
            }
        }
    }

    /**
     * Posted with runOnUiThread, so the host is called on the main thread whatever thread reports
     * the change; nothing happens once the fragment has no activity.
     */
    override fun setLoading(loading: Boolean) {
        logDebug("onLoading $loading")
        activity?.runOnUiThread { listener?.onLoadingChanged(loading) }
    }

    override fun onLoadFailed() {
        activity?.runOnUiThread {
        }
    }

    override fun onReload() {
        activity?.runOnUiThread { listener?.onReload() }
    }

    override fun showToast() {
        val message: String = getString(R.string.server_name_unavailable)
        logDebug("onToast $message")
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
