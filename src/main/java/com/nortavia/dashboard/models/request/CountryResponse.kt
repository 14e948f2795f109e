/*
 * Carries one country record between the JSON layer and Android components: Gson fills the five
 * nullable string fields by their serialized names, and the Parcelable members flatten the same
 * fields so the object can travel in an Intent or Bundle. The parcel constructor and writeToParcel
 * must touch the fields in the same order, because a Parcel holds values by position, not by name.
 */
package com.nortavia.dashboard.models.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CountryResponse() : Parcelable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("language_code")
    var language_code: String? = null

    @SerializedName("country_code")
    var country_code: String? = null

    /**
     * Reads in exactly the order writeToParcel writes (id, name, code, language_code,
     * country_code); reordering either side silently shifts values into the wrong fields.
     * writeString accepts null, so absent values survive the round trip.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        code = parcel.readString()
        language_code = parcel.readString()
        country_code = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(language_code)
        parcel.writeString(country_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which the Android
     * Parcelable machinery looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<CountryResponse> {
        override fun createFromParcel(parcel: Parcel): CountryResponse {
            return CountryResponse(parcel)
        }

        override fun newArray(size: Int): Array<CountryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
