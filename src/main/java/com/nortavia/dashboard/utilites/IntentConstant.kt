/*
 * Holds fixed string keys: the first six are compile-time constants, and the last five are plain
 * vals read at run time.
 */
package com.nortavia.dashboard.utilites

object IntentConstant {

    const val COUNTRY = "country"
    const val TYPE = "type"
    const val NAME = "NAME"
    const val ID = "id"
    const val TYPE_TEXT = "type_text"
    const val STORE = "store"

    val STORE_ID = "store_id"
    val STORE_NAME = "store_name"
    val TODATE = "todate"
    val FROMDATE = "from_date"
    val FIRST_TIME = "first_time"
}
