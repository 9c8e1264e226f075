/*
 * A billing reply: status, message, an optional purchase token and a URL.
 */
package com.zenvavio.yorname.model

data class IabResponse(val status: Int, val message: String, val purchaseToken: String?, val url: String)
