/*
 * Holds a SKU with its price and date, all as strings.
 */
package com.zenvavio.yorname.model

data class SkuPrice(val sku: String, val price: String, val date: String)
