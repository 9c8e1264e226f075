/*
 * Serves two unrelated callbacks, and its three fields mean different things in each. As a query
 * callback, it reads dropped-event rows from a cursor and groups their counts by source. It then
 * reads the global upload state and the database size and returns a LogEventBatch. As a SKU
 * details listener, it either starts a purchase for one target SKU or stores every listed price as
 * JSON in preferences. Each instance must be built with the field types that match the callback it
 * will serve, or the casts fail.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenvavio.yorname.AppPreferences;
import com.zenvavio.yorname.MainActivity;
import com.zenvavio.yorname.model.DomainOrder;
import com.zenvavio.yorname.model.SkuPrice;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import logging.Logger;

import metrics.DatabaseSize;
import metrics.GlobalLogState;
import metrics.LogEventBatch;
import metrics.LogEventGroup;
import metrics.LogEventRecord;
import metrics.StorageMetrics;

import store.Clock;
import store.CursorMapper;
import store.Query;

public final class EventsLoader implements SkuDetailsResponseListener, Query.QueryCallback {
    /**
     * In apply this is the Query, and in onSkuDetailsResponse it is the MainActivity.
     */
    public final Object owner;
    /**
     * In apply this is the HashMap that collects groups, and in onSkuDetailsResponse it is the
     * target SKU string, which may be null.
     */
    public final Serializable data;
    /**
     * In apply this is the LogEventBatchBuilder, and in onSkuDetailsResponse it is the
     * DomainOrder, which may be null.
     */
    public final Object holder;

    public EventsLoader(Object owner, Serializable data, Object holder) {
        this.owner = owner;
        this.data = data;
        this.holder = holder;
    }

    // Groups the dropped-event rows by source and builds the metrics batch.
    @Override
    public Object apply(Object input) {
        // Cursor columns are read as source name (0), reason code (1) and event count (2).
        Cursor cursor = (Cursor) input;
        Query query = (Query) this.owner;
        HashMap hashMap = (HashMap) this.data;
        while (cursor.moveToNext()) {
            String string = cursor.getString(0);
            int i = cursor.getInt(1);
            // Code 0 and any code above 6 both give REASON_UNKNOWN. Only an out-of-range code is
            // logged: for example, 7 logs a warning and stays REASON_UNKNOWN.
            LogEventRecord.DropReason dropReason = LogEventRecord.DropReason.REASON_UNKNOWN;
            if (i != 0) {
                if (i == 1) {
                    dropReason = LogEventRecord.DropReason.MESSAGE_TOO_OLD;
                } else if (i == 2) {
                    dropReason = LogEventRecord.DropReason.CACHE_FULL;
                } else if (i == 3) {
                    dropReason = LogEventRecord.DropReason.PAYLOAD_TOO_BIG;
                } else if (i == 4) {
                    dropReason = LogEventRecord.DropReason.MAX_RETRIES_REACHED;
                } else if (i == 5) {
                    dropReason = LogEventRecord.DropReason.INVALID_PAYLOD;
                } else if (i != 6) {
                    Logger.log(i, "SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                } else {
                    dropReason = LogEventRecord.DropReason.SERVER_ERROR;
                }
            }
            long count = cursor.getLong(2);
            // Several rows for one source append to the same list, so each source ends up with one
            // group.
            if (!hashMap.containsKey(string)) {
                hashMap.put(string, new ArrayList());
            }
            ((List) hashMap.get(string)).add(new LogEventRecord(count, dropReason));
        }
        // Each map entry becomes one group whose record list is wrapped as unmodifiable.
        Iterator iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ((LogEventBatch.LogEventBatchBuilder) this.holder).groups.add(new LogEventGroup((String) entry.getKey(), Collections.unmodifiableList((List) entry.getValue())));
        }
        // The current clock time goes to the CursorMapper that turns the state row into a
        // GlobalLogState.
        long now = query.clock.now();
        SQLiteDatabase database = query.getDatabase();
        // The read runs in its own transaction. The finally block always ends the transaction, and
        // it is marked successful only when the query returns without throwing.
        database.beginTransaction();
        GlobalLogState globalLogState;
        try {
            globalLogState = (GlobalLogState) Query.execute(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]), new CursorMapper(now));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        ((LogEventBatch.LogEventBatchBuilder) this.holder).globalState = globalLogState;
        // Database size is page_count times page_size; for example, 250 pages of 4096 bytes give
        // 1,024,000 bytes, which is paired with the configured maximum.
        long pageCount = query.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
        long pageSize = query.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
        long maxSize = Clock.instance.maxStorageBytes;
        DatabaseSize databaseSize = new DatabaseSize(pageCount * pageSize, maxSize);
        LogEventBatch.LogEventBatchBuilder logEventBatchBuilder = (LogEventBatch.LogEventBatchBuilder) this.holder;
        logEventBatchBuilder.storageMetrics = new StorageMetrics(databaseSize);
        logEventBatchBuilder.sourceId = query.idSupplier.get();
        // The batch takes an unmodifiable view of the builder's group list.
        return new LogEventBatch(logEventBatchBuilder.globalState, Collections.unmodifiableList(logEventBatchBuilder.groups), logEventBatchBuilder.storageMetrics, logEventBatchBuilder.sourceId);
    }

    // Launches the purchase for the requested SKU, or else caches all SKU prices.
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        MainActivity mainActivity = (MainActivity) this.owner;
        // A null list does nothing, and the response code is not acted on.
        if (skuDetails != null) {
            // Today's date is stamped on every cached price.
            String format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            HashMap hashMap = new HashMap();
            int size = skuDetails.size();
            for (int index = 0; index < size; index++) {
                SkuDetails details = skuDetails.get(index);
                String sku = details.getSku();
                Intrinsics.checkNotNullExpressionValue(sku, "getSku(...)");
                // Micros are divided by one million and printed with two decimals in Locale.US, so
                // 1990000 becomes "1.99" with a dot separator in every locale.
                String amount = String.format(Locale.US, "%.2f", details.getPriceAmountMicros() / 1000000.0d);
                String priceCurrencyCode = details.getPriceCurrencyCode();
                String targetSku = (String) this.data;
                // A matching SKU with a non-null order launches the purchase and returns at once,
                // so no prices are saved on that call. With a null order, the SKU is simply
                // cached.
                if (targetSku != null && sku.equals(targetSku)) {
                    DomainOrder domainOrder = (DomainOrder) this.holder;
                    if (domainOrder != null) {
                        // The billing account and profile ids come from the order's user hash and
                        // id.
                        BillingFlowParams build = BillingFlowParams.newBuilder().setSkuDetails(details).setObfuscatedAccountId(domainOrder.getUserHash()).setObfuscatedProfileId(domainOrder.getId()).build();
                        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
                        BillingClient billingClient = mainActivity.billingClient;
                        if (billingClient != null) {
                            billingClient.launchBillingFlow(mainActivity, build);
                            return;
                        } else {
                            // Throws when the activity's billingClient has not been set yet.
                            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                            throw null;
                        }
                    }
                }
                // Each value reads as "currency amount", for example "USD 1.99", and a repeated
                // SKU overwrites the earlier entry.
                hashMap.put(sku, new SkuPrice(sku, priceCurrencyCode + " " + amount, format));
            }
            AppPreferences appPreferences = mainActivity.mPref;
            if (appPreferences != null) {
                // The whole map is stored as Gson JSON under the key sku_prices, replacing any
                // earlier value.
                String json = new com.google.gson.Gson().toJson(hashMap);
                Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
                appPreferences.putString("sku_prices", json);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mPref");
                throw null;
            }
        }
    }
}
