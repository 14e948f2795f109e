/*
 * Gson response wrapper holding the "items" array as a nullable list.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class SaleItemResponse: Serializable {
    @SerializedName("items")
    val list: ArrayList<Items>? = null
}
