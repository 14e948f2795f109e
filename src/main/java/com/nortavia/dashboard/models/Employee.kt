package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Sales-by-employee row parsed by Gson: the number of sales and their total.
 */
class Employee : Serializable {
    @SerializedName("name")
    var name: String? = ""
    @SerializedName("count")
    var count: Double = 0.0
    @SerializedName("total_amount")
    var totalAmount: Double = 0.0
}
