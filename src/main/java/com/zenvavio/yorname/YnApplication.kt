package com.zenvavio.yorname

import android.app.Application
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

class YnApplication : Application() {
    /// When set, the shared HTTP client is built through its builder (AppStateFactory).
    var clientOptions: Any? = null

    private var mTracker: Tracker? = null

    /// The GA tracker, made on first use.
    @Synchronized
    fun getTracker(): Tracker? {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("app")
        }
        return mTracker
    }
}
