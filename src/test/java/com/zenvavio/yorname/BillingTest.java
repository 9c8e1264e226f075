/*
 * Exercises the purchase path under Robolectric: an auth link opens the web screen, the app
 * fetches SKU prices, the page's JavaScript bridge starts checkouts, and PlayBilling decides what
 * the store returns. Each test waits with Flow.until, which idles the main looper while requests
 * run on other threads. It then reads results from the activity's shared preferences, its dialog
 * fragments and its tracker. A checkout succeeds only after PlayBilling.record has queued a
 * purchase for that SKU; without one the flow is cancelled.
 */
package com.zenvavio.yorname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zenvavio.yorname.model.IabParams;
import com.zenvavio.yorname.model.SkuPrice;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.PlayBilling;
import dialogs.AlertDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Computed once when the class loads, in the yyyy-MM-dd pattern that stored SkuPrice dates are
     * compared against.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    /**
     * Runs both before and after every test, so a purchase recorded or left unconsumed in one test
     * cannot reach the next.
     */
    @Before
    @After
    public void clean() {
        PlayBilling.reset();
    }

    /**
     * A receipt is stored under its purchase token as the preference key; null means none was
     * stored or it was already removed after verification.
     */
    private static String receipt(MainActivity activity, String token) {
        return activity.mPref.sharedPreferences.getString(token, null);
    }

    /**
     * Looks up only the fragment tagged "AlertDialog"; null when no such dialog is showing.
     */
    private static AlertDialog dialog(MainActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /**
     * Matches by type instead of by tag, so two receipt dialogs shown at once are both returned.
     */
    private static List<AlertDialog> dialogs(MainActivity activity) {
        List<AlertDialog> dialogs = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment) dialogs.add((AlertDialog) ((AlertDialogFragment) fragment).getDialog());
        }
        return dialogs;
    }

    /**
     * Reads the platform message view that AlertDialog fills with its message text.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startStoresTodaysPricesAndCheckoutBuysTheSku() throws Exception {
        MainActivity activity = WebTest.openWeb("T2");
        // Prices arrive asynchronously after start; the test expects 22 SKUs, each priced and
        // dated today.
        Flow.until(() -> activity.mPref.getSkuPrices().size() == 22);
        for (SkuPrice price : activity.mPref.getSkuPrices().values()) {
            assertEquals("USD 1.99", price.getPrice());
            assertEquals(TODAY, price.getDate());
        }

        // unpaid: the flow is cancelled and nothing is kept
        WebTest.bridge(activity).checkout("dot_fr", "{\"id\":\"42\",\"userHash\":\"u7\"}");
        // A condition that is already true still idles the main looper once, so the cancelled
        // flow's callbacks run before the next assertion.
        Flow.until(() -> true);
        // The only key left is the price list, which shows that nothing was stored for the
        // cancelled checkout.
        assertEquals(Collections.singleton("sku_prices"), activity.mPref.sharedPreferences.getAll().keySet());

        // Queues a successful purchase of dot_fr and returns the token its receipt will be stored
        // under.
        String token = PlayBilling.record("dot_fr");
        WebTest.bridge(activity).checkout("dot_fr", "{\"id\":\"42\",\"userHash\":\"u7\"}");
        Flow.until(() -> receipt(activity, token) != null);
        JSONObject receipt = new JSONObject(receipt(activity, token));
        assertEquals("dot_fr", receipt.getString("productId"));
        assertEquals("u7", receipt.getString("obfuscatedAccountId"));
        assertEquals("42", receipt.getString("obfuscatedProfileId"));
        assertEquals(token, activity.getPendingToken());
        // The newest tracker hit must be the checkout event, with the SKU as its label.
        Map<String, String> hit = activity.getTracker().sent.get(activity.getTracker().sent.size() - 1);
        assertEquals("begin_checkout", hit.get("&ea"));
        assertEquals("dot_fr", hit.get("&el"));
    }

    @Test
    public void paidReceiptsAreVerifiedConsumedAndEachOpensItsOrder() throws Exception {
        MainActivity first = WebTest.openWeb("T3");
        // Waiting for the price list first means the later start in this test finds prices already
        // stored and dated today.
        Flow.until(() -> first.mPref.sharedPreferences.contains("sku_prices"));
        Map<String, String> orders = new HashMap<>();
        for (String sku : List.of("dot_ca", "dot_eu")) {
            String token = PlayBilling.record(sku);
            WebTest.bridge(first).checkout(sku, "{\"id\":\"7\",\"userHash\":\"u1\"}");
            Flow.until(() -> receipt(first, token) != null);
            // Keeps each token's orderId so that each dialog shown later can be matched to its
            // purchase.
            orders.put(token, new JSONObject(receipt(first, token)).getString("orderId"));
        }

        // a later start with today's prices sends both receipts to the server
        MainActivity later = WebTest.openWeb("T4");
        // Both dialogs must show and both purchases must be consumed, that is, no longer owned in
        // PlayBilling.
        Flow.until(() -> dialogs(later).size() == 2 && orders.keySet().stream().allMatch(token -> PlayBilling.owned(token) == null));
        for (String token : orders.keySet()) assertNull(receipt(later, token));
        for (AlertDialog dialog : dialogs(later)) {
            // A dialog is matched to its order by finding which stored orderId its message
            // contains.
            String order = orders.values().stream().filter(message(dialog)::contains).findFirst().get();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming a dialog loads that order's page in the web view, with the orderId as the
            // id query parameter.
            Flow.until(() -> ("http://localhost:8088/payment/order?id=" + order).equals(shadowOf(WebTest.web(later).webView).getLastLoadedUrl()));
        }
    }

    @Test
    public void treatedReceiptIsAcknowledgedAndMalformedOneShowsContact() throws Exception {
        String treated = PlayBilling.record("dot_net");
        String receipt = PlayBilling.owned(treated).toString();
        // The receipt is posted to the server first, so when the app sends it again the server has
        // already handled it.
        verifyElsewhere(new IabParams("com.zenvavio.yorname", "dot_net", receipt, "", "", "", "", ""));
        String malformed = PlayBilling.record("dot_org");
        AppPreferences prefs = AppPreferences.get(RuntimeEnvironment.getApplication());
        prefs.putString(treated, receipt);
        // This receipt holds only a productId, which makes it malformed.
        prefs.putString(malformed, "{\"productId\":\"dot_org\"}");
        // Seeds a price dated today, which is the condition under which a start sends stored
        // receipts to the server.
        prefs.putString("sku_prices", new Gson().toJson(Collections.singletonMap("dot_com", new SkuPrice("dot_com", "USD 1.99", TODAY))));

        // A plain main intent, with no auth link, is enough to trigger the receipt handling.
        MainActivity activity = Flow.start(new Intent(Intent.ACTION_MAIN));
        // Passes once the store shows the handled purchase as acknowledged and the malformed
        // receipt has raised a dialog.
        Flow.until(() -> PlayBilling.owned(treated).optBoolean("acknowledged") && dialog(activity) != null);
        assertNull(receipt(activity, treated));
        String message = message(dialog(activity));
        // The dialog for the malformed receipt must name the contact address and must not name a
        // support address.
        assertTrue(message, message.contains("contact@mail.example"));
        assertFalse(message.contains("support@"));
    }

    /** The receipt was verified before, from another install. */
    private static void verifyElsewhere(IabParams params) throws Exception {
        // The same server is used here as in the app, so the app's later request finds this
        // receipt already recorded.
        server.AppServer.start();
        // The request body is the Gson JSON of the IabParams, Base64-encoded; a status of 1 in the
        // reply means the server accepted it.
        String data = Base64.getEncoder().encodeToString(new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8088/payment/googleVerify").openConnection();
        connection.setDoOutput(true);
        // URL encoding is needed because Base64 output can contain plus signs, slashes and equals
        // signs, which a form body would otherwise alter.
        connection.getOutputStream().write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (InputStream answer = connection.getInputStream()) {
            assertEquals(1, new JSONObject(new String(answer.readAllBytes(), StandardCharsets.UTF_8)).getInt("status"));
        }
    }
}
