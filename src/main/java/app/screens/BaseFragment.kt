package app.screens

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenvavio.yorname.AppPreferences
import com.zenvavio.yorname.YnApplication
import androidx.fragment.app.j_2
import z0.d_2
import z0.i_2

abstract class BaseFragment : j_2() {
    lateinit var mPref: AppPreferences
    var tracker: i_2? = null
    lateinit var firebaseAnalytics: FirebaseAnalytics

    fun sendAnalyticsEvent(action: String, label: String? = null) {
        if (tracker != null) {
            val builder = d_2()
            builder.b("&ec","app")
            builder.b("&ea", action)
            label?.let { builder.b("&el", it) }
            tracker?.h(builder.a())
        }
    }

    fun hideKeyboard() {
        (g()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(F?.windowToken, 0)
    }

    fun logScreenView(screen: String, fragment: BaseFragment) {
        val params = Bundle()
        params.putString("screen_name", screen)
        params.putString("screen_class", fragment.javaClass.simpleName)
        firebaseAnalytics.a("screen_view", params)
    }

    override fun n(savedState: Bundle?) {
        D = true
        mPref = AppPreferences.getInstance(G())
        firebaseAnalytics = J1.a_2.a()
        g()?.let {
            val app = it.application as YnApplication
            tracker = app.getTracker()
        }
    }

    override fun v() {
        D= true

        F?.findFocus()?.clearFocus()
    }
}
