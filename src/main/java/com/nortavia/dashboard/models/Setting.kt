/*
 * Carries one settings record that Gson fills from JSON and that Android can pass between
 * components inside a Parcel. The parcel constructor and writeToParcel must handle the fields in
 * exactly the same order, with strings through readString/writeString and each Boolean as one
 * byte. Adding or moving a field means changing both in step, or every later field reads the wrong
 * bytes. The platform uses CREATOR to rebuild instances.
 */
package com.nortavia.dashboard.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor lets Gson and the parcel constructor start from the defaults
 * below: null strings and false flags.
 */
class Setting() : Parcelable {

    @SerializedName("id")
    var id: String? = null
    @SerializedName("business_type")
    var businessType: String? = null
    @SerializedName("business_name")
    var businessName: String? = null
    @SerializedName("shifts")
    var shifts: Boolean = false
    @SerializedName("time_clock")
    var timeClock: Boolean = false
    @SerializedName("open_tickets")
    var openTickets: Boolean = false
    @SerializedName("kitchen_printers")
    var kitchenPrinters: Boolean = false
    @SerializedName("customer_display")
    var customerDisplay: Boolean = false
    @SerializedName("dining_options")
    var diningOptions: Boolean = false
    @SerializedName("user_define_tickets")
    var userDefineTickets: Boolean = false
    @SerializedName("low_stock")
    var lowStock: Boolean = false
    @SerializedName("negative_stock_alerts")
    var negativeStockAlerts: Boolean = false
    @SerializedName("ui_language")
    var uiLanguage: String? = null
    @SerializedName("country_id")
    var countryId: String? = null
    @SerializedName("status")
    var status: String? = null
    @SerializedName("is_denotations")
    var isDenotations: Boolean = false
    @SerializedName("is_verified")
    var isVerified: Boolean = false
    @SerializedName("verified_date")
    var verifiedDate: String? = null

    /**
     * Rebuilds a Setting by reading values in the order writeToParcel wrote them; the no-arg
     * constructor runs first, so each default is overwritten field by field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        businessType = parcel.readString()
        businessName = parcel.readString()
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0, so true comes back as
        // 1 and false as 0.
        shifts = parcel.readByte() != 0.toByte()
        timeClock = parcel.readByte() != 0.toByte()
        openTickets = parcel.readByte() != 0.toByte()
        kitchenPrinters = parcel.readByte() != 0.toByte()
        customerDisplay = parcel.readByte() != 0.toByte()
        diningOptions = parcel.readByte() != 0.toByte()
        userDefineTickets = parcel.readByte() != 0.toByte()
        lowStock = parcel.readByte() != 0.toByte()
        negativeStockAlerts = parcel.readByte() != 0.toByte()
        uiLanguage = parcel.readString()
        countryId = parcel.readString()
        status = parcel.readString()
        isDenotations = parcel.readByte() != 0.toByte()
        isVerified = parcel.readByte() != 0.toByte()
        verifiedDate = parcel.readString()
    }

    /**
     * flags is not consulted; a null string is written as it is, and readString returns null for
     * it when the object is rebuilt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(businessType)
        parcel.writeString(businessName)
        parcel.writeByte(if (shifts) 1 else 0)
        parcel.writeByte(if (timeClock) 1 else 0)
        parcel.writeByte(if (openTickets) 1 else 0)
        parcel.writeByte(if (kitchenPrinters) 1 else 0)
        parcel.writeByte(if (customerDisplay) 1 else 0)
        parcel.writeByte(if (diningOptions) 1 else 0)
        parcel.writeByte(if (userDefineTickets) 1 else 0)
        parcel.writeByte(if (lowStock) 1 else 0)
        parcel.writeByte(if (negativeStockAlerts) 1 else 0)
        parcel.writeString(uiLanguage)
        parcel.writeString(countryId)
        parcel.writeString(status)
        parcel.writeByte(if (isDenotations) 1 else 0)
        parcel.writeByte(if (isVerified) 1 else 0)
        parcel.writeString(verifiedDate)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Parcelable requires a static field with that name, which the platform
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<Setting> {
        override fun createFromParcel(parcel: Parcel): Setting {
            return Setting(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the platform to fill.
         */
        override fun newArray(size: Int): Array<Setting?> {
            return arrayOfNulls(size)
        }
    }
}
