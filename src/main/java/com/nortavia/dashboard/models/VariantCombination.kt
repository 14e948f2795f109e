/*
 * Holds the stock figures of one variant combination read from JSON, with a Parcel round trip so
 * it can travel between Android components. id and value have no @SerializedName, so Gson matches
 * them by field name.
 */
package com.nortavia.dashboard.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class VariantCombination() : Parcelable {

    var id: String? = null
    var value: String? = null
    @SerializedName("in_stock")
    var inStock: Double = 0.0
    @SerializedName("total_amount")
    var totalAmount: Double = 0.0
    @SerializedName("is_low_stock")
    var isLowStock: Boolean = false
    @SerializedName("is_out_stock")
    var isOutStock: Boolean = false

    /**
     * Reads back in writeToParcel's order: two strings, two doubles, then two flag bytes where any
     * nonzero byte means true.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        value = parcel.readString()
        inStock = parcel.readDouble()
        totalAmount = parcel.readDouble()
        isLowStock = parcel.readByte() != 0.toByte()
        isOutStock = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(value)
        parcel.writeDouble(inStock)
        parcel.writeDouble(totalAmount)
        parcel.writeByte(if (isLowStock) 1 else 0)
        parcel.writeByte(if (isOutStock) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VariantCombination> {
        override fun createFromParcel(parcel: Parcel): VariantCombination {
            return VariantCombination(parcel)
        }

        override fun newArray(size: Int): Array<VariantCombination?> {
            return arrayOfNulls(size)
        }
    }
}
