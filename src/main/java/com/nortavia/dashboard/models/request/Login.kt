/*
 * Gson writes email and password under keys of the same names; LoginActivity fills both before
 * getAccessToken.
 */
package com.nortavia.dashboard.models.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Credentials sent to oauth/token.
 */
class Login : Serializable {
    @SerializedName("email")
    var email: String? = null
    @SerializedName("password")
    var password: String? = null
}
