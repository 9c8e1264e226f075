/*
 * Reports a begin_checkout event for a coupon twice: once through the fragment's own
 * sendAnalyticsEvent and once directly to FirebaseAnalytics. It then hands the coupon and order to
 * the fragment's listener, if one is attached. The fragment's state is read when run is called,
 * not when the runnable is built.
 */
package app.screens;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenvavio.yorname.model.DomainOrder;

import kotlin.jvm.internal.Intrinsics;

public final class CheckoutAnalyticsRunnable implements Runnable {
    public final WebViewFragment fragment;
    public final String coupon;
    public final DomainOrder order;

    public CheckoutAnalyticsRunnable(WebViewFragment webViewFragment, String coupon, DomainOrder domainOrder) {
        this.fragment = webViewFragment;
        this.coupon = coupon;
        this.order = domainOrder;
    }

    @Override
    public final void run() {
        WebViewFragment webViewFragment = this.fragment;
        String coupon = this.coupon;
        webViewFragment.sendAnalyticsEvent("begin_checkout", coupon);
        FirebaseAnalytics firebaseAnalytics = webViewFragment.getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        // A null coupon throws here, after sendAnalyticsEvent has already been called with it, so
        // the Firebase event and the listener call are skipped.
        Intrinsics.checkNotNullParameter(coupon, "value");
        bundle.putString("coupon", coupon);
        firebaseAnalytics.logEvent("begin_checkout", bundle);
        WebViewFragment.WebViewListener webViewListener = webViewFragment.listener;
        if (webViewListener != null) {
            webViewListener.onDomainSelected(coupon, this.order);
        }
    }
}
