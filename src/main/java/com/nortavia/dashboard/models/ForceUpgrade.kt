/*
 * Version-check model holding app type, platform, a numeric app version, an updated version string
 * and an is_upgrade flag. It is read from JSON and is also Parcelable. The constructor must read
 * fields in exactly the order writeToParcel wrote them.
 */
package com.nortavia.dashboard.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ForceUpgrade(): Parcelable {

    @SerializedName("app_type")
    var appType: String? = null

    @SerializedName("platform")
    var platform: String? = null

    @SerializedName("app_version")
    var appVersion: Int? = null

    @SerializedName("updated_version")
    var updatedVersion: String? = null

    @SerializedName("is_upgrade")
    var isUpgrade: Boolean = false

    constructor(parcel: Parcel) : this() {
        appType = parcel.readString()
        platform = parcel.readString()
        // writeValue tags the value's type, so a null appVersion round-trips as null. as? Int
        // yields null rather than throwing if the value read back is not an Int.
        appVersion = parcel.readValue(Int::class.java.classLoader) as? Int
        updatedVersion = parcel.readString()
        // The flag travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        isUpgrade = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appType)
        parcel.writeString(platform)
        parcel.writeValue(appVersion)
        parcel.writeString(updatedVersion)
        parcel.writeByte(if (isUpgrade) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForceUpgrade> {
        override fun createFromParcel(parcel: Parcel): ForceUpgrade {
            return ForceUpgrade(parcel)
        }

        override fun newArray(size: Int): Array<ForceUpgrade?> {
            return arrayOfNulls(size)
        }
    }
}
