package purchases

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.zenvavio.yorname.MainActivity

/**
 * Keeps the receipt of each completed purchase under its token, where the purchase history check
 * finds it for verification, and marks the token as pending.
 */
class PurchaseListener(val activity: MainActivity) : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchases?.forEach {
                if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    activity.mPref.putString(it.purchaseToken, it.originalJson)
                    activity.pendingToken = it.purchaseToken
                }
            }
        }
    }
}
