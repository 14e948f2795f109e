/*
 * Request body carrying a device token with device, app and platform type strings. It is sent to
 * JSON through the SerializedName keys and to a Parcel through writeToParcel. All four fields are
 * nullable, and Parcel.writeString and readString carry null through unchanged.
 */
package com.nortavia.dashboard.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DeviceTokenRequest(): Parcelable {

    @SerializedName("device_token")
    var deviceToken: String? = null

    @SerializedName("device_type")
    var deviceType: String? = null

    @SerializedName("app_type")
    var appType: String? = null

    @SerializedName("platform")
    var platform: String? = null

    /**
     * Reads in the exact order that writeToParcel writes. Since all four are strings, swapping two
     * lines would silently swap their values.
     */
    constructor(parcel: Parcel) : this() {
        deviceToken = parcel.readString()
        deviceType = parcel.readString()
        appType = parcel.readString()
        platform = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceToken)
        parcel.writeString(deviceType)
        parcel.writeString(appType)
        parcel.writeString(platform)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceTokenRequest> {
        override fun createFromParcel(parcel: Parcel): DeviceTokenRequest {
            return DeviceTokenRequest(parcel)
        }

        override fun newArray(size: Int): Array<DeviceTokenRequest?> {
            return arrayOfNulls(size)
        }
    }
}
