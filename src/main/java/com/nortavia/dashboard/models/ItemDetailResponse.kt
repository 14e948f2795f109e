/*
 * Adds the "list" array of ItemDetail records to a BaseResponse subclass.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

open class ItemDetailResponse : BaseResponse() {
    @SerializedName("list")
    var items: ArrayList<ItemDetail>? = null
}
