/*
 * Tests the web screen and provides the helpers that BillingTest shares: openWeb starts the app
 * from an auth link, web finds the fragment tagged "Web", and bridge fetches the object the page
 * calls as androidInterface. DebuggingWebView replaces the WebView static for remote debugging so
 * the test can read what the app set. The tests call WebViewClient callbacks directly to show how
 * the loading overlay, errors, reloads and back navigation behave.
 */
package com.zenvavio.yorname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.screens.WebViewFragment;
import billing.PlayBilling;
import web.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /** Play's purchases outlive a test's application: each test starts and ends with none. */
    @Before
    @After
    public void clean() {
        PlayBilling.reset();
    }

    /** Starts the app from an auth link, which opens the web screen. */
    static MainActivity openWeb(String auth) throws Exception {
        // The auth value is appended unencoded.
        return Flow.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://yorname.app/auth?auth=" + auth)));
    }

    static WebViewFragment web(MainActivity activity) {
        return (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("Web");
    }

    static JsBridge bridge(MainActivity activity) {
        // The bridge is the object the app registered under "androidInterface".
        return (JsBridge) shadowOf(web(activity).webView).getJavascriptInterface("androidInterface");
    }

    /** Keeps what the app last set for remote debugging of web contents. */
    @Implements(WebView.class)
    public static class DebuggingWebView extends ShadowWebView {
        /**
         * Stays null until the app calls the method, so the assertion can tell "never set" apart
         * from "set to false".
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingWebView.class)
    public void webScreenLoadsThePageAndAnswersItsBridge() throws Exception {
        MainActivity activity = openWeb("T1");
        WebViewFragment web = web(activity);
        ShadowWebView page = shadowOf(web.webView);
        // The app is not debuggable, so its pages are closed to remote debugging.
        assertEquals(Boolean.FALSE, DebuggingWebView.debugging);
        assertEquals("https://localhost:8088/session/login?auth=T1", page.getLastLoadedUrl());
        // The user agent string starts with the app's own token, followed by whatever came after
        // it.
        assertTrue(web.webView.getSettings().getUserAgentString().startsWith("YnApp/1.0 "));

        View loading = activity.binding.loading.root;
        WebViewClient client = page.getWebViewClient();
        // The shadow WebView loads nothing, so the page callbacks are called by hand: start shows
        // the overlay and finish hides it.
        client.onPageStarted(web.webView, page.getLastLoadedUrl(), null);
        Flow.until(() -> loading.getVisibility() == View.VISIBLE);
        client.onPageFinished(web.webView, page.getLastLoadedUrl());
        Flow.until(() -> loading.getVisibility() == View.GONE);
        JsBridge bridge = bridge(activity);
        // The page can also show the overlay itself through the bridge.
        bridge.setLoading(true);
        Flow.until(() -> loading.getVisibility() == View.VISIBLE);

        Flow.until(() -> activity.mPref.sharedPreferences.contains("sku_prices"));
        bridge.getPrices();
        // getPrices passes the stored price JSON unchanged to the page's setSkuPrice function
        // through a javascript: URL.
        assertEquals("javascript:setSkuPrice(" + activity.mPref.sharedPreferences.getString("sku_prices", "") + ")",
                page.getLastLoadedUrl());

        bridge.close();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // close opens the server root in an external browser through ACTION_VIEW.
        assertEquals("http://localhost:8088", browser.getDataString());

        // Back steps back through the pages first, then leaves the web screen
        page.pushEntryToHistory("https://localhost:8088/account");
        page.pushEntryToHistory("https://localhost:8088/order");
        // With two pages in the history, back steps one page back and the web screen stays on top;
        // the next back finds no earlier page and removes the screen.
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertSame(web, Flow.top(activity));
        activity.onBackPressed();
        Flow.until(() -> web(activity) == null);
    }

    @Test
    public void webScreenRewritesUrlsAndHandlesFailuresAndReloads() throws Exception {
        MainActivity activity = Flow.start(new Intent(Intent.ACTION_MAIN));
        WebViewFragment web = openAsLogin(activity, "http://yorname.test/account", "S1");
        // The page URL gets port 8088 added to its host, and the session argument becomes a
        // PHPSESSID cookie for that host.
        assertEquals("http://yorname.test:8088/account", shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://yorname.test").contains("PHPSESSID=S1"));

        // Every call on this proxy returns whether the method is isForMainFrame, so the request
        // reads as a main-frame one, which is all the client asks of it.
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame"));
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        client.onPageStarted(web.webView, "http://yorname.test:8088/account", null);
        // A main-frame error hides the overlay and shows the server_name_unavailable toast.
        client.onReceivedError(web.webView, mainFrame, null);
        Flow.until(() -> activity.binding.loading.root.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.server_name_unavailable), ShadowToast.getTextOfLatestToast());

        // a lost session (401) reloads: the web screen closes
        client.onReceivedHttpError(web.webView, mainFrame, new WebResourceResponse("text/html", "utf-8", 401, "Unauthorized", null, null));
        Flow.until(() -> web(activity) == null);

        // so does the page's own reload
        openAsLogin(activity, "http://localhost:8088/account", null);
        // The page's reload removes the web screen and leaves the intro, tagged "Home", on top.
        bridge(activity).reload();
        Flow.until(() -> web(activity) == null);
        assertEquals("Home", Flow.top(activity).getTag());
    }

    /** Opens the web screen as a login does: the url and the session cookie as arguments. */
    private static WebViewFragment openAsLogin(MainActivity activity, String url, String session) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("PHPSESSID", session);
        WebViewFragment web = new WebViewFragment();
        web.setArguments(bundle);
        // Added under the tag "Web" and onto the back stack, as a login would add it, so web() can
        // find the screen and back can remove it.
        web.setRetainInstance(true);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content, web, "Web").addToBackStack(null).commit();
        // The WebView exists only after the fragment's view is created, which happens after the
        // transaction runs.
        Flow.until(() -> web.webView != null);
        return web;
    }
}
