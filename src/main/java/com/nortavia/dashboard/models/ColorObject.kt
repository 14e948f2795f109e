/*
 * Color option model that can be written to an Android Parcel and copied with clone. writeToParcel
 * and the Parcel constructor must keep the same field order: id, code, status, then isSelected as
 * one byte.
 */
package com.nortavia.dashboard.models

import android.os.Parcel
import android.os.Parcelable

class ColorObject() : Parcelable,Cloneable {

    var id: String = ""
    var code: String? = null
    var status: String? = null
    /**
     * Object.clone makes a shallow field-by-field copy, and Cloneable is implemented, so it does
     * not throw here.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this() {
        // id is non-null and is always written as a string, so this !! read holds for parcels made
        // by writeToParcel.
        id = parcel.readString()!!
        code = parcel.readString()
        status = parcel.readString()
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(code)
        parcel.writeString(status)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ColorObject> {
        override fun createFromParcel(parcel: Parcel): ColorObject {
            return ColorObject(parcel)
        }

        override fun newArray(size: Int): Array<ColorObject?> {
            return arrayOfNulls(size)
        }
    }
}
