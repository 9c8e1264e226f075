/*
 * An order the web page sends to checkout, which JsBridge parses from JSON.
 */
package com.zenvavio.yorname.model

data class DomainOrder(val id: String, val userHash: String)
