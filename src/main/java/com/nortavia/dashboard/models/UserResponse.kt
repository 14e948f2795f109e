package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

class UserResponse : BaseResponse() {

    /**
     * The logged-in user, from the "details" key as in SettingResponse.
     */
    @SerializedName("details")
    var user: User? = null
}
