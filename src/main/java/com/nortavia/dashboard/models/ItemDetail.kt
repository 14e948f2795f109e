/*
 * Per-item sale figures: price, quantity and net amount, each also before refund and as refunded,
 * all Doubles mapped from JSON and Parcelable. Every field defaults to a non-null 0.0, so keys
 * absent from the JSON stay 0.0. The Parcel layout is seven doubles in declaration order.
 */
package com.nortavia.dashboard.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ItemDetail() : Parcelable {
    @SerializedName("price")
    var price: Double = 0.0
    @SerializedName("quantity")
    var quantity: Double = 0.0
    @SerializedName("net_amount")
    var netAmount: Double = 0.0
    @SerializedName("quantity_before_refund")
    var quantityBeforeRefund: Double = 0.0
    @SerializedName("net_amount_before_refund")
    var netAmountBeforeRefund: Double = 0.0
    /**
     * Property names differ from the JSON keys here: quantity_refunded maps to refundQuantity and
     * net_amount_refunded to refundedNetAmount.
     */
    @SerializedName("quantity_refunded")
    var refundQuantity: Double = 0.0
    @SerializedName("net_amount_refunded")
    var refundedNetAmount: Double = 0.0

    /**
     * Reads by position only, so a new field must be added at the same spot here and in
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        price = parcel.readDouble()
        quantity = parcel.readDouble()
        netAmount = parcel.readDouble()
        quantityBeforeRefund = parcel.readDouble()
        netAmountBeforeRefund = parcel.readDouble()
        refundQuantity = parcel.readDouble()
        refundedNetAmount = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(price)
        parcel.writeDouble(quantity)
        parcel.writeDouble(netAmount)
        parcel.writeDouble(quantityBeforeRefund)
        parcel.writeDouble(netAmountBeforeRefund)
        parcel.writeDouble(refundQuantity)
        parcel.writeDouble(refundedNetAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemDetail> {
        override fun createFromParcel(parcel: Parcel): ItemDetail {
            return ItemDetail(parcel)
        }

        override fun newArray(size: Int): Array<ItemDetail?> {
            return arrayOfNulls(size)
        }
    }
}
