/*
 * Describes one user account, filled by Gson from JSON and carried between Android components
 * inside a Parcel. isSelected and status have no @SerializedName, so Gson matches them by their
 * field names. The parcel constructor and writeToParcel list the fields in the same order;
 * changing one without the other shifts every later value.
 */
package com.nortavia.dashboard.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class User() : Parcelable {

    @SerializedName("id")
    var id: String? = null
    /**
     * clientId, roleId and status start as empty strings, not null, but a JSON null or a parcel
     * that holds null can still set them to null.
     */
    @SerializedName("client_id")
    var clientId: String? = ""
    @SerializedName("role_id")
    var roleId: String? = ""
    @SerializedName("email")
    var email: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("business_type")
    var businessType: String? = null
    /**
     * isSelected is written to the parcel too, so a selection flag set on the object survives
     * parceling.
     */
    var isSelected = false
    @SerializedName("pos_pin_enable")
    var posPinEnable = false
    var status: String? = ""
    @SerializedName("email_verified")
    var emailVerified: Boolean = false
    @SerializedName("is_authenticated")
    var isAuthenticated = false
    @SerializedName("is_anonymous")
    var isAnonymous = false
    @SerializedName("is_active")
    var isActive = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        clientId = parcel.readString()
        roleId = parcel.readString()
        email = parcel.readString()
        name = parcel.readString()
        businessType = parcel.readString()
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        isSelected = parcel.readByte() != 0.toByte()
        posPinEnable = parcel.readByte() != 0.toByte()
        status = parcel.readString()
        emailVerified = parcel.readByte() != 0.toByte()
        isAuthenticated = parcel.readByte() != 0.toByte()
        isAnonymous = parcel.readByte() != 0.toByte()
        isActive = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(clientId)
        parcel.writeString(roleId)
        parcel.writeString(email)
        parcel.writeString(name)
        parcel.writeString(businessType)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (posPinEnable) 1 else 0)
        parcel.writeString(status)
        parcel.writeByte(if (emailVerified) 1 else 0)
        parcel.writeByte(if (isAuthenticated) 1 else 0)
        parcel.writeByte(if (isAnonymous) 1 else 0)
        parcel.writeByte(if (isActive) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR rebuilds a User through the parcel constructor and hands out null-filled arrays of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}
