/*
 * Exposes the Setting that Gson decodes from "details"; outside code cannot reassign it.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

class SettingResponse : BaseResponse() {

    @SerializedName("details")
    var setting: Setting? = null
        private set

}
