/*
 * Gson model for one item entry with stock, sales and representation fields, a nested ColorObject
 * and a list of VariantCombination. Low and out-of-stock status each combine a server flag with a
 * rule computed from trackStock, inStock and quantity. Because of that rule, the getters can
 * report true even when both flags are false. Equality and hash code rest only on the private
 * iconResId, not on id or name.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Items : Serializable {

    @SerializedName("total_amount")
    var totalAmount: Double = 0.0

    @SerializedName("quantity")
    var quantity: Double = 0.0

    @SerializedName("in_stock")
    var inStock: Double = 0.0

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("id")
    var id: String? = null

    @SerializedName("representation_shape")
    var representationShape: String? = null

    @SerializedName("representation_color")
    var representationColor: ColorObject? = null

    @SerializedName("track_stock")
    var trackStock: Boolean = false

    /**
     * Gson fills these flags straight from JSON; the setters below change only the flag, not the
     * computed part.
     */
    @SerializedName("is_low_stock")
    private var lowStockFlag: Boolean = false

    @SerializedName("is_out_stock")
    private var outStockFlag: Boolean = false

    @SerializedName("store_id")
    var storeId: String? = ""

    @SerializedName("created_at")
    var createdAt: String? = ""

    @SerializedName("variants_combinations")
    var variantsCombinations = ArrayList<VariantCombination>()

    @SerializedName("representation_type")
    var representationType: String = ""

    @SerializedName("representation_image")
    var representationImage: String = ""

    @SerializedName("net_sales")
    var netSales: Double = 0.0

    fun setLowStock(isLowStock: Boolean) {
        this.lowStockFlag = isLowStock
    }

    /**
     * True if the flag is set, or if stock is tracked and inStock is at or below quantity. For
     * example, trackStock true, inStock 3.0 and quantity 5.0 gives true; with trackStock false,
     * only the flag counts.
     */
    fun isLowStock(): Boolean {
        return lowStockFlag || (trackStock &&  inStock <= quantity)
    }

    fun setOutStock(isOutStock: Boolean) {
        this.outStockFlag = isOutStock
    }

    /**
     * Same pattern with a zero threshold: when stock is tracked, an inStock of 0.0 or -2.0 counts
     * as out.
     */
    fun isOutStock(): Boolean {
        return outStockFlag || (trackStock && inStock <= 0.0)
    }

    var isExpanded: Boolean = false
    private var iconResId = 0

    /**
     * Consistent with equals, since both use only iconResId.
     */
    override fun hashCode() = iconResId

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Any other that is not an Items, a VariantCombination among them, is never equal.
        if (other !is Items) {
            return false
        }
        return iconResId == other.iconResId
    }

}
