/*
 * Handles the billing client's acknowledgment reply for one purchase token, using the activity's
 * shared pendingToken.
 */
package results

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.zenvavio.yorname.MainActivity

/**
 * Clears the pending token once its purchase is acknowledged.
 */
class AcknowledgeResultAction(val activity: MainActivity, val purchaseToken: String) : AcknowledgePurchaseResponseListener {

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // Comparing the tokens keeps an older acknowledgment from clearing a newer pending token
        // that PurchaseListener recorded in the meantime.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && activity.pendingToken == purchaseToken) {
            activity.pendingToken = null
        }
    }
}
