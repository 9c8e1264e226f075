package web

import android.webkit.JavascriptInterface
import app.screens.CheckoutAnalyticsRunnable
import app.screens.ListenerNotifyRunnable
import app.screens.ModeRunnable
import app.screens.WebViewFragment
import com.google.gson.Gson
import com.zenvavio.yorname.model.DomainOrder

/**
 * The page's "androidInterface". Calls arrive on a background thread and are passed to the
 * fragment on the UI thread; they are dropped while no fragment is attached.
 */
class JsBridge {
    var listener: WebViewFragment? = null

    private fun post(task: (WebViewFragment) -> Runnable) {
        val fragment = listener ?: return
        fragment.activity?.runOnUiThread(task(fragment))
    }

    @JavascriptInterface
    fun setLoading(loading: Boolean) = post { ListenerNotifyRunnable(it, loading) }

    /// The page gets the cached prices through setSkuPrice(...)
    @JavascriptInterface
    fun getPrices() = post { ModeRunnable(it, 0) }

    @JavascriptInterface
    fun reload() = post { ModeRunnable(it, 1) }

    /// order is the JSON of a DomainOrder
    @JavascriptInterface
    fun checkout(sku: String, order: String) {
        val domainOrder = Gson().fromJson(order, DomainOrder::class.java)
        post { CheckoutAnalyticsRunnable(it, sku, domainOrder) }
    }

    @JavascriptInterface
    fun close() = post { fragment -> Runnable { fragment.listener?.onClose() } }
}
