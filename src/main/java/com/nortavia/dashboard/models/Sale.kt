/*
 * Gson model for one sales data point: an amount plus date, day, month and hours labels.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Sale: Serializable {
    @SerializedName("total_amount")
    var totalAmount: Double? = 0.0
    @SerializedName("date")
    var date: String = ""
    @SerializedName("day")
    var day: String = ""
    @SerializedName("month")
    var month: String = ""
    /**
     * This JSON key is capitalized, unlike the other keys.
     */
    @SerializedName("Hours")
    var hours: String = ""
}
