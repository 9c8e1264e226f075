/*
 * A search for one TLD; status, error and JOBID default to null.
 */
package com.zenvavio.yorname.model

data class SearchJob(val tld: String, val status: String? = null, val error: String? = null, val JOBID: String? = null)
