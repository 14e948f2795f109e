/*
 * Wraps the stock_notification flag as a Serializable, Gson-mapped boolean, false by default.
 */
package com.nortavia.dashboard.models.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StockAlert : Serializable {
    @SerializedName("stock_notification")
    var stockNotification: Boolean = false
}
