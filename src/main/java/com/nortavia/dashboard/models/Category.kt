/*
 * Gson model for one category row: name, quantity, total amount, store id and image
 * representation, plus an optional color code.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Category: Serializable {
    @SerializedName("name")
    var name: String = ""
    @SerializedName("quantity")
    var quantity: Double = 0.0
    @SerializedName("total_amount")
    var totalAmount: Double = 0.0
    @SerializedName("store_id")
    var storeId: String = ""
    @SerializedName("representation_type")
    var representationType: String = ""
    @SerializedName("representation_image")
    var representationImage: String = ""
    /**
     * Nullable, so an explicit JSON null replaces the hex default and readers must handle null.
     */
    @SerializedName("color_code")
    var colorCode: String? = "#E0E0E0"
}
