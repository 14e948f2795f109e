package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One store of the owner; isSelected is local to the store picker and has no SerializedName.
 */
class Store : Serializable {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("name")
    var name: String? = null
    var isSelected: Boolean = false
}
