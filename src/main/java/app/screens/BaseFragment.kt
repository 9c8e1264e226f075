/*
 * Base for screens that need preferences, Firebase Analytics and a Google Analytics tracker, all
 * set in onActivityCreated, plus helpers for events, screen views and the keyboard. mPref and
 * firebaseAnalytics are lateinit, so pref and logScreenView throw if used before onActivityCreated
 * runs.
 */
package app.screens

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenvavio.yorname.AppPreferences
import com.zenvavio.yorname.YnApplication
import androidx.fragment.app.Fragment
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

abstract class BaseFragment : Fragment() {
    lateinit var mPref: AppPreferences
    var tracker: Tracker? = null
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Sends an event with category app and the given action, and sets the label only when it is
     * non-null; nothing is sent while tracker is null.
     */
    fun sendAnalyticsEvent(action: String, label: String? = null) {
        if (tracker != null) {
            val builder = HitBuilders.EventBuilder()
            builder.set("&ec","app")
            builder.set("&ea", action)
            label?.let { builder.set("&el", it) }
            tracker?.send(builder.build())
        }
    }

    val pref: AppPreferences get() = mPref

    /**
     * Throws when the fragment has no activity, because the null result is cast to a non-null
     * InputMethodManager.
     */
    fun hideKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view?.windowToken, 0)
    }

    fun logScreenView(screen: String, fragment: BaseFragment) {
        val params = Bundle()
        params.putString("screen_name", screen)
        params.putString("screen_class", fragment.javaClass.simpleName)
        firebaseAnalytics.logEvent("screen_view", params)
    }

    override fun onActivityCreated(savedState: Bundle?) {
        super.onActivityCreated(savedState)
        mPref = AppPreferences.get(requireActivity())
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        activity?.let {
            val app = it.application as YnApplication
            tracker = app.getTracker()
        }
    }

    override fun onPause() {
        super.onPause()

        // Clears focus from whichever child of this fragment's view holds it.
        view?.findFocus()?.clearFocus()
    }
}
