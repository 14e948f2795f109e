/*
 * Gson model of six Double totals, read from keys such as gross_sale, net_sale and gross_profit,
 * each 0.0 until set.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Details: Serializable {
    @SerializedName("gross_sale")
    var grossSale: Double = 0.0
    @SerializedName("discount")
    var discount: Double = 0.0
    @SerializedName("refund")
    var refund: Double = 0.0
    @SerializedName("net_sale")
    var netSale: Double = 0.0
    @SerializedName("cost_of_goods")
    var costOfGoods: Double = 0.0
    @SerializedName("gross_profit")
    var grossProfit: Double = 0.0
}
