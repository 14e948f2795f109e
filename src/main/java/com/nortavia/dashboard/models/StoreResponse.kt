/*
 * Holds the store list Gson reads from "list"; it is null when the key is absent, and outside code
 * cannot reassign it.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class StoreResponse : Serializable {

    @SerializedName("list")
    var list: java.util.ArrayList<Store>? = null
        private set
}
