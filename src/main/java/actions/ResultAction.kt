/*
 * Reacts to a billing consume result by resetting the activity's shared pendingToken field.
 */
package actions

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.zenvavio.yorname.MainActivity

/**
 * Clears the pending token once its purchase is consumed.
 */
class ResultAction(val activity: MainActivity) : ConsumeResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        // Both conditions must hold. A failed consume, or a reply for a different purchase token,
        // leaves pendingToken unchanged.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && activity.pendingToken == purchaseToken) {
            activity.pendingToken = null
        }
    }
}
