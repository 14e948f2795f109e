package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The server's common envelope, also parsed from error bodies.
 */
open class BaseResponse : Serializable {
    @SerializedName("message")
    var message: String? = null
    @SerializedName("status")
    var status: String? = null
}
