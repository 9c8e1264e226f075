/*
 * The details of one in-app billing purchase, all held as strings.
 */
package com.zenvavio.yorname.model

data class IabParams(val packageName: String, val productId: String, val receipt: String, val signature: String,
                     val orderId: String, val accountId: String, val profileId: String, val payload: String)
