// Stand-in for Google Play's billing service: a Robolectric shadow of the billing library's client
// builder (applied to every run by robolectric.properties) whose build() gives a client answering
// from here. It connects, prices the SKUs asked from its own table, and answers a purchase flow
// unpaid unless a test has recorded a purchase with record(sku).
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.android.billingclient.api.BillingClient$Builder", isInAndroidSdk = false)
public class PlayBilling {
    /** The price table: every SKU costs 1.99 US dollars. */
    private static final long PRICE_MICROS = 1_990_000L;
    private static final String CURRENCY = "USD";

    /** Recorded purchases by token, in the order they were recorded. */
    private static final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    private static final Set<String> delivered = new HashSet<>(), consumed = new HashSet<>();

    @RealObject
    private BillingClient.Builder builder;
    private PurchasesUpdatedListener listener;

    /** Forgets every purchase; tests call it, as statics outlive a test's application. */
    public static void reset() {
        purchases.clear();
        delivered.clear();
        consumed.clear();
    }

    /** A test's own call: the user pays for sku; the next purchase flow for it completes. Returns the token. */
    public static String record(String sku) {
        String token = UUID.randomUUID().toString();
        purchases.put(token, json(() -> new JSONObject().put("orderId", "GPA." + token.substring(0, 8))
                .put("packageName", RuntimeEnvironment.getApplication().getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).put("quantity", 1).put("acknowledged", false)));
        return token;
    }

    /** The recorded purchase with this token as Play holds it now; null once consumed, or if unknown. */
    public static JSONObject owned(String token) {
        return consumed.contains(token) ? null : purchases.get(token);
    }

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return builder;
    }

    @Implementation
    protected BillingClient build() {
        return new Client(listener);
    }

    /** The client the app talks to. Answers come on the main thread, as the library's do. */
    static final class Client extends BillingClient {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener listener;
        private boolean connected;

        Client(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener answer) {
            connected = true;
            main.post(() -> answer.onBillingSetupFinished(result(BillingResponseCode.OK)));
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        @Override
        public boolean isReady() {
            return connected;
        }

        @Override
        public int getConnectionState() {
            return connected ? ConnectionState.CONNECTED : ConnectionState.CLOSED;
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener answer) {
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                details.add(json(() -> new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("price", "$" + PRICE_MICROS / 10_000 / 100.0).put("price_amount_micros", PRICE_MICROS)
                        .put("price_currency_code", CURRENCY).put("title", sku).toString())));
            }
            main.post(() -> answer.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
        }

        /** Completes the first undelivered purchase recorded for the flow's SKU; with none the user cancels. */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // zzj/zzf/zzg: billing 4.0.0's names for the flow's SKU details, account and profile ids
            String sku = params.zzj().get(0).getSku();
            for (JSONObject purchase : purchases.values()) {
                if (purchase.optString("productId").equals(sku) && delivered.add(purchase.optString("purchaseToken"))) {
                    List<Purchase> paid = new ArrayList<>();
                    paid.add(json(() -> new Purchase(purchase.put("obfuscatedAccountId", params.zzf())
                            .put("obfuscatedProfileId", params.zzg()).toString(), "")));
                    main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), paid));
                    return result(BillingResponseCode.OK);
                }
            }
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener answer) {
            List<PurchaseHistoryRecord> history = new ArrayList<>();
            for (JSONObject purchase : purchases.values()) history.add(json(() -> new PurchaseHistoryRecord(purchase.toString(), "")));
            main.post(() -> answer.onPurchaseHistoryResponse(result(BillingResponseCode.OK), history));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener answer) {
            String token = params.getPurchaseToken();
            boolean owned = owned(token) != null && consumed.add(token);
            main.post(() -> answer.onConsumeResponse(result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), token));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener answer) {
            JSONObject purchase = owned(params.getPurchaseToken());
            if (purchase != null) json(() -> purchase.put("acknowledged", true));
            main.post(() -> answer.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
        }

        // The app calls none of these.
        @Override
        public BillingResult isFeatureSupported(String feature) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener answer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener answer) {
            throw new UnsupportedOperationException();
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private interface JsonMaker<T> {
        T make() throws JSONException;
    }

    private static <T> T json(JsonMaker<T> maker) {
        try {
            return maker.make();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
