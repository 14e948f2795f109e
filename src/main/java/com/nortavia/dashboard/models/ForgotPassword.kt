/*
 * Gson-serialised body that carries the email of a password reset.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ForgotPassword : Serializable {
    @SerializedName("email")
    var email: String? = null
}
