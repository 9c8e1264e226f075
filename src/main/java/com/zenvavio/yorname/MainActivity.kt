/*
 * Runs the app's single activity: it swaps screens in the content container, sends sign-in and
 * sign-up requests over HTTP, and handles in-app purchases through the Play Billing client.
 * Fragments call back through the listener interfaces it implements, and each callback either
 * stacks a fragment, shows an alert dialog or starts a background task whose result opens the next
 * screen. On create it binds the layout and connects billing. It then queries SKU details, or,
 * when prices were already stored today, reads the purchase history and posts each stored receipt
 * to the server for verification. Shared preferences carry fqdn, session, credentials and receipts
 * between these steps, and many paths end in scheduleRefresh.
 */
package com.zenvavio.yorname

import actions.DelayedAction
import actions.ResultAction
import actions.RetryAction
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.gson.Gson
import app.billing.EmailLoginListener
import app.billing.EventsLoader
import app.billing.WebDialogListener
import app.billing.hideKeyboard
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenvavio.yorname.model.DomainOrder
import com.zenvavio.yorname.model.IabParams
import com.zenvavio.yorname.model.IabResponse
import databinding.ActivityBinding
import dialogs.AlertDialogFragment
import dialogs.ErrorDialogFragment
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import purchases.PurchaseListener
import results.AcknowledgeResultAction
import tasks.RefreshRunnable
import app.screens.IntroFragment
import app.screens.LoginFragment
import app.screens.ReadMoreFragment
import app.screens.RegisterFragment
import app.screens.ResetPasswordFragment
import app.screens.SearchFragment
import app.screens.WebViewFragment
import views.ContentBinding
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements the callbacks of seven fragment types, so each fragment reports user actions here and
 * this activity decides which fragment, dialog or request comes next.
 */
class MainActivity : AppCompatActivity(),
        RegisterFragment.RegisterListener,LoginFragment.LoginListener,
        ResetPasswordFragment.ResetPasswordListener,
        SearchFragment.OnFragmentCommunicationListener,
        ReadMoreFragment.ReadMoreListener, WebViewFragment.WebViewListener, IntroFragment.IntroListener
{
    // Assigned in onCreate before setContentView, so reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var binding: ActivityBinding
    lateinit var firebaseAnalytics: FirebaseAnalytics
    // Set from the application in onCreate. It may stay null, in which case trackEvent sends
    // nothing.
    var tracker: Tracker? = null

    // Assigned at the start of onCreate. The billing callbacks and both tasks read and write it
    // later, so it must exist before the billing connection starts.
    lateinit var mPref: AppPreferences

    // Built and connected in onCreate and disconnected in onDestroy. Consume, acknowledge and
    // query calls all go through this one client.
    lateinit var billingClient: BillingClient
    var pendingToken: String? = null
    // Created with the activity itself and passed to the billing builder as the purchases
    // listener.
    val purchaseListener = PurchaseListener(this)

    // Posted by scheduleRefresh on the handler below.
    val refreshRunnable = RefreshRunnable(this)
    // Handler() binds to the looper of the thread that constructs the activity, so the refresh
    // runnable runs on that thread.
    val handler = Handler()
    val retryAction = RetryAction(this)
    val delayedAction = DelayedAction(this)

    // Debounces refreshes. Removing the pending runnable before posting again means several calls
    // close together run it once, 100 ms after the last call. For example, calls at 0 ms and 50 ms
    // give a single run at about 150 ms. When the search_as_action resource flag is false, nothing
    // is posted.
    fun scheduleRefresh() {

        if (resources.getBoolean(R.bool.search_as_action)) {
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, 100)
        }
    }

    // Shows or hides the loading overlay. Both background tasks call this with true in
    // onPreExecute and false in onPostExecute.
    override fun onLoadingChanged(isLoading: Boolean) {

        binding.loading.root.visibility = if (isLoading) View.VISIBLE else View.GONE
        this.scheduleRefresh()
    }

    // Closes the top fragment synchronously and hides the overlay only if it is showing. The
    // second scheduleRefresh merges with the one inside onLoadingChanged because of the debounce.
    override fun onFinished() {

        hideKeyboard()

        this.supportFragmentManager.popBackStackImmediate()

        if (binding.loading.root.visibility == View.VISIBLE)
            onLoadingChanged(false)

        this.scheduleRefresh()
    }

    // Pops the top fragment, resets the AppConfig state, then schedules a refresh.
    override fun onReload() {

        this.supportFragmentManager.popBackStackImmediate()

        AppConfig.get(this).clean()

        this.scheduleRefresh()
    }

    // Shows an error alert with no title.
    override fun onError(message: String?) {

        val dialog = AlertDialogFragment()

        val bundle = Bundle()
        bundle.putString("KEY_MSG", message)
        bundle.putString("KEY_TITLE", null)
        bundle.putBoolean("KEY_ERROR", true)

        dialog.arguments = bundle

        // onOkListener is a shared static slot. Clearing it stops a listener left by an earlier
        // dialog, such as the purchase dialog's, from firing when this alert's OK is pressed.
        AlertDialogFragment.onOkListener = null

        // commitAllowingStateLoss lets the alert be added even after the activity state was saved.
        // Any IllegalStateException the transaction still throws is only logged, and the user then
        // sees nothing.
        try {
            val ft = this.supportFragmentManager.beginTransaction()
            ft.add(dialog,"AlertDialog")
            ft.commitAllowingStateLoss()
        }
        catch (e: IllegalStateException) {
            Log.e("Main", "onError $message")
        }
    }

    // Stacks a SearchFragment over the current content and passes the message under "word". Back
    // pops it again. onCreate passes an empty word for the "search" intent action.
    override fun onMessage(message: String) {

        val ft = this.supportFragmentManager.beginTransaction()

        val bundle = Bundle()
        bundle.putString("word", message)
        val fragment = SearchFragment()
        fragment.arguments = bundle

        ft.add(R.id.content, fragment,"Search")
        ft.addToBackStack(null)
        ft.commit()
    }

    // Posts a login to the /session/start path under the transfer_in base.
    override fun onLogin(email: String, password: String, fqdn: String, session: String) {

        val url = this.getString(R.string.transfer_in) + "/session/start"
        val language = AppConfig.get(this).language

        this.hideKeyboard()

        // doInBackground reads the arguments by position, so the order url, email, password, fqdn,
        // language, session must not change. The sixth value becomes the task's action.
        AuthTask().execute(url, email, password, fqdn, language, session)
    }

    // Stacks the register screen with targetPage "transferin" and records a "register" event with
    // no action.
    override fun onSignUp() {

        val dialog = RegisterFragment()

        val bundle = Bundle()
        bundle.putString("targetPage", "transferin")
        dialog.arguments = bundle

        val ft = this.supportFragmentManager.beginTransaction()
        ft.add(R.id.content, dialog, "Register")
        ft.addToBackStack(null)
        ft.commit()

        trackEvent(this, "register")
    }

    // Same as onError, but the title and the error flag come from the caller.
    override fun onSuccess(message: String, title: String, error: Boolean) {

        val dialog = AlertDialogFragment()

        val bundle = Bundle()
        bundle.putString("KEY_MSG", message)
        bundle.putString("KEY_TITLE", title)
        bundle.putBoolean("KEY_ERROR", error)

        dialog.arguments = bundle

        AlertDialogFragment.onOkListener = null

        try {
            val ft = this.supportFragmentManager.beginTransaction()
            ft.add(dialog,"AlertDialog")
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.e("Main", "onAlert $message")
        }
    }

    // Opens the transfer_in base address in whatever app handles ACTION_VIEW for it.
    override fun onClose() {

        val uri = Uri.parse(this.getString(R.string.transfer_in))
        this.startActivity(Intent(Intent.ACTION_VIEW, uri), null)
    }

    // Stores the chosen fqdn, then opens login if the password is remembered, otherwise
    // registration. Only the login path pops the current fragment first.
    override fun onKeywordSelected(fqdn: String) {

        mPref.putString("fqdn",fqdn)

        val category: String

        if (mPref.sharedPreferences.getBoolean("mem_password", false)) {
            this.supportFragmentManager.popBackStackImmediate()

            category = "login"

            val ft = this.supportFragmentManager.beginTransaction()

            val bundle = Bundle()
            bundle.putBoolean("Login", true)
            bundle.putString("email", null)
            val ldt = LoginFragment()
            ldt.arguments = bundle

            ft.add(R.id.content, ldt,"Login")
            ft.addToBackStack(null)
            ft.commit()
        }
        else {
            category = "register"

            val ft = this.supportFragmentManager.beginTransaction()
            ft.add(R.id.content, RegisterFragment(),"Register")
            ft.addToBackStack(null)
            ft.commit()
        }

        // The category passed here is "login" or "register" and is sent as the event label.
        trackEvent(this, "choose",category)

        val bundle = Bundle()

        // Drops the first and last label of the domain name
        (fqdn.split(".")).run {
            val idx = subList(1, size-1).joinToString(".")
            bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_ID, idx)
        }
        bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, category)
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "fqdn")

        // Logs a standard SELECT_ITEM event with the trimmed name, the category and content type
        // "fqdn".
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle)
    }

    // Stacks the read-more screen and records a "read more" event.
    override fun onReadMore() {

        val ft = this.supportFragmentManager.beginTransaction()
        val dialog = ReadMoreFragment()
        ft.add(R.id.content, dialog,"ReadMore")
        ft.addToBackStack(null)
        ft.commit()

        trackEvent(this, "read more")
    }

    // Forwards both values so the EventsLoader built in querySkuDetails receives them along with
    // the SKU details.
    override fun onDomainSelected(sku: String, order: DomainOrder) {

        this.querySkuDetails(sku, order)
    }

    // Posts a sign-up to /signup/register. AuthTask.onPostExecute checks for this path in the URL
    // to choose its register branch. Unlike onLogin, this method does not hide the keyboard.
    override fun onRegister(email: String, password: String, fqdn: String, session: String) {

        val url = this.getString(R.string.transfer_in) + "/signup/register"
        val language = AppConfig.get(this).language

        AuthTask().execute(url, email, password, fqdn, language, session)
    }

    // Reuses LoginFragment with "Login" set to false.
    override fun onForgotPassword() {

        val ft = this.supportFragmentManager.beginTransaction()

        val bundle = Bundle()
        bundle.putBoolean("Login", false)
        bundle.putString("email", null)
        val fragment = LoginFragment()
        fragment.arguments = bundle

        ft.add(R.id.content, fragment,"Login")
        ft.addToBackStack(null)
        ft.commit()
    }

    // Stacks the reset-password screen over the current one.
    override fun onLoginDone() {

        val ft = this.supportFragmentManager.beginTransaction()
        ft.add(R.id.content, ResetPasswordFragment(),"ResetPwd")
        ft.addToBackStack(null)
        ft.commit()
    }

    // Checks only the last fragment in the manager's list. If it is tagged "Web" and its WebView
    // has history, back navigates inside the page and the back stack stays untouched. Any other
    // fragment, dialogs included, gets the default back handling followed by a refresh.
    override fun onBackPressed() {

        val fragment = this.supportFragmentManager.fragments.lastOrNull()

        when (fragment?.tag ?: "") {
            "Web" -> {
                // In this activity the "Web" tag is only ever given to WebViewFragment instances.
                val webFragment = fragment as WebViewFragment
                val webView: WebView? = if (webFragment.isWebViewAvailable) webFragment.webView else null
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return
                    }
                }
            }
            else -> {
            }
        }

        super.onBackPressed()

        this.scheduleRefresh()
    }

    companion object {

        const val DEFAULT_CODE = 0

        /**
         * Builds an event hit with the measurement protocol keys: &ec is the category ("app"), &ea
         * the event action and &el the event label. The label parameter therefore goes into the
         * action field, and action goes into the label field, which is omitted when action is
         * null. Nothing is sent without a tracker.
         */
        fun trackEvent(activity: MainActivity, label: String, action: String? = null) {

            activity.tracker?.let {
                val builder = HitBuilders.EventBuilder()
                builder.set("&ec", "app")
                builder.set("&ea",label)
                action?.let { value ->
                    builder.set("&el",value)
                }
                it.send(builder.build())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the "auth" query parameter of the launching URI. For a query with auth=abc, auth
        // is "abc". With no data or no such parameter, auth is null.
        val data: Uri? = this.intent?.data
        val query: Set<String>? = data?.queryParameterNames

        val auth = if (data != null && query != null) {
            query.lastOrNull {
                when (it) {
                    "auth" -> true
                    else -> false
                }
            }?.let {
                data.getQueryParameter(it)
            }
        }
        else null

        mPref = AppPreferences.get(this)

        // Inflates and binds by hand. r ends up as either a complete ActivityBinding or the id of
        // the first missing view.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)

        val content = ViewBindings.findChildViewById<FrameLayout>(view, R.id.content)
        // If content is missing, r is R.id.content. If content is present but search is missing, r
        // is R.id.search. Either id is reported by name in the NullPointerException below.
        val r = when {
            content != null -> {
                ViewBindings.findChildViewById<View>(view, R.id.search)?.let {
                    ActivityBinding(view as ConstraintLayout, content, ContentBinding(it as ConstraintLayout))
                } ?: R.id.search
            }
            else -> R.id.content
        }
        when (r) {
            is ActivityBinding -> binding = r
            else -> throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(r as Int))
        }
        setContentView(binding.root)

        // The purchases listener and pending-purchase support must be set on the builder before
        // startConnection.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this.purchaseListener)
                .enablePendingPurchases()
                .build()

        // Establish a connection to Google Play.
        billingClient.startConnection(object : BillingClientStateListener {

            // Only an OK setup result continues. Other codes leave prices and purchases unqueried
            // for this session.
            override fun onBillingSetupFinished(billingResult: BillingResult) {

                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // The billing client is ready.

                        val store = this@MainActivity.mPref
                        val prices = store.getSkuPrices()

                        // Prices stored today: check the purchase history instead of querying the SKUs again
                        if (prices.isNotEmpty() &&
                                prices.getValue("dot_com").date == SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis()))) {

                            val listener = PurchaseHistoryListener(this@MainActivity)

                            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, listener)
                        }
                        else
                            this@MainActivity.querySkuDetails()
                    }
                    else -> {
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })

        // getTracker may return null, so the screen name "Main" and the screen-view hit go through
        // ?. calls.
        this.tracker = (this.application as YnApplication).getTracker().apply {
            this?.set("&cd", "Main")
            this?.send(HitBuilders.ScreenViewBuilder().build())
        }

        // Initialised before getInstance below, which needs the default app to exist.
        FirebaseApp.initializeApp(this)

        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Runs only on a fresh start, because on recreation the fragment manager restores the
        // existing fragments. commitNow adds the intro screen synchronously so every fragment
        // added afterwards stacks above it. The intent action picks search, read-more, the auth
        // web login or, if the password is remembered, the login screen.
        if (savedInstanceState == null) {
            this.supportFragmentManager.beginTransaction().replace(R.id.content, IntroFragment(),"Home").apply {
                commitNow()
            }
            when (intent.action) {
                "search" -> {
                    onMessage("")
                }
                "readmore" -> {
                    onReadMore()
                }
                else -> {
                    auth?.let {
                        this.supportFragmentManager.beginTransaction().let { ft ->
                            val url = this.getString(R.string.transfer_in) + "/session/login?auth=" + URLEncoder.encode(it, "UTF-8")

                            val bundle = Bundle()
                            bundle.putString("url", url)
                            val dialog = WebViewFragment()
                            dialog.arguments = bundle
                            // Keeps the web fragment instance across configuration changes.
                            dialog.retainInstance = true

                            ft.add(R.id.content, dialog, "Web")
                            ft.addToBackStack(null)
                            ft.commit()
                        }
                    } ?: run {
                        if (mPref.sharedPreferences.getBoolean("mem_password", false)) {
                            this.supportFragmentManager.beginTransaction().let { ft ->

                                val bundle = Bundle()
                                bundle.putBoolean("Login", true)
                                bundle.putString("email", null)
                                val fragment = LoginFragment()
                                fragment.arguments = bundle

                                ft.add(R.id.content, fragment, "Login")
                                ft.addToBackStack(null)
                                ft.commit()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the Play Billing connection opened in onCreate.
        this.billingClient.endConnection()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        with(Locale.getDefault()) {
            language
            country
        }

        this.scheduleRefresh()
    }

    // Called with no arguments from the billing setup, or with a sku and an order from
    // onDomainSelected.
    fun querySkuDetails(sku: String? = null, order: DomainOrder? = null) {

        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()

        // Reads a comma-separated "sku_list" preference, otherwise uses the 22 built-in ids. The
        // parts are not trimmed, so "dot_com, dot_net" yields " dot_net" with a leading space.
        val skuList = this@MainActivity.mPref.run {
            sharedPreferences.getString("sku_list", null)?.let {
                it.split(",")
            } ?: listOf("dot_com","dot_net","dot_org","dot_ovh","dot_ca","dot_ch","dot_co","dot_co_uk","dot_com_pt",
                    "dot_de","dot_eu","dot_fr","dot_it","dot_in","dot_me","dot_pl","dot_pt","dot_ru","dot_studio","dot_top",
                    "dot_tv","dot_us")
        }
        skuDetailsParamsBuilder.setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)

        // Receives the SKU details asynchronously, together with the optional sku and order.
        val listener = EventsLoader(this@MainActivity, sku, order)

        this.billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), listener)
    }

    // Starts one verification task for each history record whose purchase token has a receipt
    // stored under it. Records without a receipt are skipped.
    private inner class PurchaseHistoryListener(val activity: MainActivity) : PurchaseHistoryResponseListener {

        override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchasesList: MutableList<PurchaseHistoryRecord>?) {

            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {

                    purchasesList?.forEach {

                        val store = activity.mPref
                        // Only purchases with a stored receipt are sent for verification
                        store.sharedPreferences.getString(it.purchaseToken, null)?.let { json ->

                            val iabParams = IabParams("com.zenvavio.yorname",
                                    it.skus[0], json,
                                    "", "", "", "", "")

                            val receipt = Gson().toJson(iabParams)
                            // Base64.DEFAULT inserts line breaks about every 76 output characters.
                            val base64EncodedReceipt = Base64.encodeToString(receipt.toByteArray(), Base64.DEFAULT)

                            val url = activity.getString(R.string.transfer_in) + "/payment/googleVerify"

                            // AsyncTask.execute queues the tasks on the shared serial executor, so
                            // several receipts are verified one after another.
                            VerifyPurchaseTask().execute(url, base64EncodedReceipt)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    // Posts a Base64 receipt as the form field "data" and parses the reply as an IabResponse. Any
    // exception, including a missing body, yields null, and then the only effect is hiding the
    // overlay.
    private inner class VerifyPurchaseTask : AsyncTask<String, Any?, IabResponse?>() {

        val client = OkHttpClient()

        override fun doInBackground(vararg params: String?): IabResponse? {

            val url = params[0]!!
            val receipt = params[1]!!

            URLEncoder.encode(receipt, "UTF-8")

            val transactionBuilder = FormBody.Builder()
            transactionBuilder.add("data", receipt)
            val body: RequestBody = transactionBuilder.build()
            val requestBuilder = Request.Builder()
            val request = requestBuilder.url(url).method("POST", body).build()

            val iabResponse: IabResponse?

            try {
                // execute blocks until the reply arrives, which is acceptable because
                // doInBackground runs on a worker thread.
                val response = client.newCall(request).execute()
                val text = response.body!!.string()

                val mapper = Gson()
                iabResponse = mapper.fromJson(text, IabResponse::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            return iabResponse
        }

        override fun onPostExecute(result: IabResponse?) {

            super.onPostExecute(result)

            this@MainActivity.onLoadingChanged(false)

            result?.let {

                // Status 1 consumes the purchase, so the item can be bought again. Then the server
                // message is shown with a WebDialogListener on its OK button.
                if (it.status == 1) {

                    it.purchaseToken?.let { purchaseToken ->
                        val consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchaseToken)
                                        .build()

                        billingClient.consumeAsync(consumeParams, ResultAction(this@MainActivity))

                        // Writes null under the token key, which is the key
                        // PurchaseHistoryListener reads receipts from.
                        this@MainActivity.mPref.putString(purchaseToken, null)
                    }

                    val message = it.message

                    val listener = WebDialogListener(this@MainActivity, it)

                    val dialog = AlertDialogFragment()

                    val bundle = Bundle()
                    bundle.putString("KEY_MSG", message)
                    bundle.putString("KEY_TITLE", "")
                    bundle.putBoolean("KEY_ERROR", false)

                    dialog.arguments = bundle

                    // Set immediately before the dialog is added, so this dialog's OK button
                    // reaches the listener. onError and onSuccess reset the slot to null.
                    AlertDialogFragment.onOkListener = listener

                    try {
                        val ft = this@MainActivity.supportFragmentManager.beginTransaction()
                        ft.add(dialog,"AlertDialog")
                        // Adds the dialog synchronously, even after the activity state was saved.
                        ft.commitNowAllowingStateLoss()
                    } catch (e: IllegalStateException) {
                        Log.e("Main", "IabResponse Dialog ${it.message}")
                    }
                } else {
                    // The check is case-insensitive. A message containing "treat" leads to
                    // acknowledging the purchase, which keeps it owned, instead of consuming it.
                    // Any other message is shown as an error.
                    when(it.message.toLowerCase(Locale.getDefault()).contains("treat"))
                    {
                        true -> {
                            it.purchaseToken?.let { purchaseToken ->

                                val consumeParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchaseToken)
                                                .build()

                                billingClient.acknowledgePurchase(consumeParams, AcknowledgeResultAction(this@MainActivity, purchaseToken))

                                this@MainActivity.mPref.putString(purchaseToken, null)
                            }
                        }
                        else -> {
                            this@MainActivity.onError(it.message.replace("support@mail.example", "contact@mail.example"))
                        }
                    }
                }
            }
        }

        override fun onPreExecute() {

            super.onPreExecute()
            this@MainActivity.onLoadingChanged(true)
        }
    }

    // Sends a login or sign-up form and returns the request values together with the response text
    // for onPostExecute to act on.
    @SuppressLint("StaticFieldLeak")
    private inner class AuthTask : AsyncTask<String, Any?, HashMap<String, String?>?>() {

        /**
         * Set from elapsedRealtime in onPreExecute, so the duration measures the whole request.
         */
        var time = 0L
        /**
         * Holds the sixth argument, the session passed by the caller, or "" if that value is
         * missing or empty. It is also reported in the login analytics events.
         */
        var action = ""
        val client = OkHttpClient()

        override fun doInBackground(vararg params: String?): HashMap<String, String?>?
        {
            // The first five arguments must be non-null. These lines sit outside the try block, so
            // a null one ends the task with a NullPointerException.
            val url = params[0]!!
            val email = params[1]!!
            val password = params[2]!!
            val fqdn = params[3]!!
            val language = params[4]!!

            val builder = FormBody.Builder()
            builder.add("json", "true")
            builder.add("email", email)
            builder.add("password", password)
            builder.add("fqdn", fqdn)
            builder.add("language", language)

            if (params.size>5) {
                action = params[5]?.let {
                    if (it.isNotEmpty()) params[5]!! else ""
                } ?: ""
            }

            // The session is sent as "goto" only when no fqdn is given. For example, fqdn "" with
            // session "abc" sends goto=abc, while fqdn "x.com" sends no goto field.
            if (fqdn.isEmpty()) {
                builder.add("goto", action)
            }
            val body: RequestBody = builder.build()
            val requestBuilder = Request.Builder()
            val request = requestBuilder.url(url).method("POST", body).build()

            val text: String?

            text = try {
                val response = client.newCall(request).execute()

                val json = JSONObject(response.body!!.string())

                // The session id is taken from the cookie header
                response.headers("Set-Cookie").joinToString(";").split(";").forEach {
                    it.trim().split("=").let {
                        if(it[0]=="PHPSESSID")
                            json.put("session", it[1])
                    }
                }

                // Any network error, empty body or non-JSON body ends up as a null response.
                json.toString(2)

            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // The map is always returned, but "response" may be null. In that case onPostExecute
            // only hides the overlay.
            return hashMapOf(
                    "url" to url,
                    "email" to email,
                    "password" to password,
                    "fqdn" to fqdn,
                    "response" to text)
        }

        /**
         * Runs on the main thread. A URL containing /signup/register takes the sign-up branch, and
         * every other URL is treated as a login.
         */
        override fun onPostExecute(result: HashMap<String, String?>?) {

            super.onPostExecute(result)

            this@MainActivity.onLoadingChanged(false)

            // Both timestamps come from elapsedRealtime: the time from onPreExecute to here.
            val duration = SystemClock.elapsedRealtime() - time

            result?.let {

                it["url"]?.let { url ->

                    if (url.contains("/signup/register")) {

                        it["response"]?.let { responseText ->

                            val json = JSONObject(responseText)
                            when(json.getInt("status")) {
                                1->
                                {
                                    // On success the fqdn and credentials are saved, the
                                    // "registered" flag is set and a SIGN_UP event is logged with
                                    // the duration.
                                    val fqdn = it["fqdn"]!!

                                    // save fqdn, email and password
                                    mPref.putString("fqdn", fqdn)
                                    mPref.saveCredentials(it["email"]!!, it["password"]!!)
                                    mPref.sharedPreferences.edit().putBoolean("registered", true).apply()

                                    val next = json.getString("url")

                                    val params = Bundle()
                                    params.putLong("user_timing", duration)
                                    params.putString("label", "ok")

                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params)

                                    // Pops the register screen. When an fqdn was sent, one more
                                    // back-stack entry is popped before the web view opens at the
                                    // returned url.
                                    this@MainActivity.supportFragmentManager.popBackStackImmediate()

                                    if (fqdn.isNotEmpty()) {
                                        this@MainActivity.supportFragmentManager.popBackStackImmediate()
                                    }

                                    val ft = this@MainActivity.supportFragmentManager.beginTransaction()

                                    val bundle = Bundle()
                                    bundle.putString("url", next)
                                    val webFragment = WebViewFragment()
                                    webFragment.arguments = bundle
                                    webFragment.retainInstance = true

                                    ft.add(R.id.content, webFragment,"Web")
                                    ft.addToBackStack(null)
                                    ft.commit()
                                }
                                else -> {
                                    val error = json.getString("error")

                                    // Error "2" maps to err_2004 and error "3" to err_2005. Any
                                    // other value maps to err_2000.
                                    val message = this@MainActivity.getString(when(error) {
                                        "2"-> R.string.err_2004
                                        "3"-> R.string.err_2005
                                        else -> R.string.err_2000
                                    })

                                    val params = Bundle()
                                    params.putLong("user_timing", duration)
                                    params.putString("label", message)

                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params)
                                    // Error "2" gets a yes/no dialog whose listener receives the
                                    // email. Every other error goes through onError.
                                    when (error) {
                                        "2" -> {

                                            val email = it["email"]

                                            val listener = EmailLoginListener(this@MainActivity, email)

                                            val error = ErrorDialogFragment()

                                            val bundle = Bundle()
                                            bundle.putString("KEY_MSG", message)
                                            bundle.putBoolean("KEY_ERROR", true)

                                            error.arguments = bundle

                                            // yesOrNoListener is a shared static slot, so it is
                                            // set right before this dialog is shown.
                                            ErrorDialogFragment.yesOrNoListener = listener

                                            try {
                                                val ft = this@MainActivity.supportFragmentManager.beginTransaction()
                                                ft.add(error,"AlertDialog")
                                                ft.commitAllowingStateLoss()
                                            } catch (e: IllegalStateException) {
                                                Log.e("Main", "backToLoginDialog $message")
                                            }
                                        }
                                        else -> {

                                            this@MainActivity.onError(message)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else {

                        it["response"]?.let { responseText ->

                            val json = JSONObject(responseText)
                            when(json.getInt("status")) {
                                1->
                                {
                                    val firebaseParams = Bundle()
                                    firebaseParams.putLong("user_timing", duration)
                                    firebaseParams.putString("action", action)
                                    firebaseParams.putString("label", "ok")

                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, firebaseParams)

                                    hideKeyboard()

                                    // save session, clear fqdn
                                    mPref.putString("session", json.optString("session", null))
                                    mPref.putString("fqdn", "")

                                    // When the password is not remembered, this needs a
                                    // LoginFragment tagged "Login" in the manager. Otherwise the
                                    // cast throws.
                                    if (!mPref.sharedPreferences.getBoolean("mem_password", false)) {
                                        // clear the login fields
                                        (this@MainActivity.supportFragmentManager.findFragmentByTag("Login") as LoginFragment).binding.also {
                                            b ->
                                            b.emailInput.setText("")
                                            b.passwordInput.setText("")
                                        }
                                    }

                                    val ft = this@MainActivity.supportFragmentManager.beginTransaction()

                                    val next = json.getString("url")
                                    val session = json.optString("session", null)
                                    val bundle = Bundle()
                                    bundle.putString("url", next)
                                    // The session is passed to the web fragment only when the
                                    // reply contains one.
                                    if (session != null) {
                                        bundle.putString("PHPSESSID", session)
                                    }
                                    val webFragment = WebViewFragment()
                                    webFragment.arguments = bundle
                                    webFragment.retainInstance = true

                                    ft.add(R.id.content, webFragment,"Web")
                                    ft.addToBackStack(null)
                                    // Allows the web view to open even if the reply arrives after
                                    // the activity state was saved.
                                    ft.commitAllowingStateLoss()
                                }
                                else -> {
                                    val error = json.getString("error")

                                    val firebaseParams = Bundle()
                                    firebaseParams.putLong("user_timing", duration)
                                    firebaseParams.putString("action", action)
                                    firebaseParams.putString("label", error)

                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, firebaseParams)

                                    // Shows the raw "error" value from the reply after logging it
                                    // in a LOGIN event.
                                    this@MainActivity.onError(error)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Runs on the main thread before doInBackground. It shows the overlay and starts the timer
         * used for user_timing.
         */
        override fun onPreExecute() {

            super.onPreExecute()
            this@MainActivity.onLoadingChanged(true)

            time = SystemClock.elapsedRealtime()
        }
    }
}
