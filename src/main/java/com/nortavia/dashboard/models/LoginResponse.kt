/*
 * Gson model holding one nullable "token" string, empty by default.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LoginResponse : Serializable {
    @SerializedName("token")
    var token: String? = ""
}
