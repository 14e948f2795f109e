/*
 * Parcelable language choice holding a name, a code and a selection flag, with no JSON
 * annotations. The code defaults to the string form of Enums.LanguageCode.IN until it is set.
 */
package com.nortavia.dashboard.models

import android.os.Parcel
import android.os.Parcelable

import com.nortavia.dashboard.utilites.Enums

class Language() : Parcelable {

    var name: String = ""
    var code: String = Enums.LanguageCode.IN.toString()
    var isSelected: Boolean = false


    /**
     * The !! reads rely on name and code being non-null when written, which their non-null types
     * guarantee.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()!!
        code = parcel.readString()!!
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Language> {
        override fun createFromParcel(parcel: Parcel): Language {
            return Language(parcel)
        }

        override fun newArray(size: Int): Array<Language?> {
            return arrayOfNulls(size)
        }
    }
}
