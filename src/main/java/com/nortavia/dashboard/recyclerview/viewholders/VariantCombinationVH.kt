/*
 * Binds one variant combination into a list row: its name, a stock line and a price with currency.
 * The constructor attaches the shared click listener to the row layout once, and onBindView puts
 * the bound item in that layout's tag, so the listener receives a view carrying it. The stock line
 * shows a rounded quantity only when trackStock is set, and a dash otherwise. Its colour comes
 * first from a stored stock setting, then from the variant's own flags.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.VariantCombination
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.SharedPreferenceManager

class VariantCombinationVH(
    itemView: View, private val trackStock: Boolean,
    private val variantClickListener: View.OnClickListener
) : ViewHolder(itemView) {

    private val variantItemLayout: LinearLayout = itemView.findViewById(R.id.variantItemLayout)
    private val itemNameText: TextView = itemView.findViewById(R.id.itemNameText)
    private val quantityText: TextView = itemView.findViewById(R.id.quantityText)
    private val priceText: TextView = itemView.findViewById(R.id.priceText)

    /**
     * The listener is attached once per holder, not on every bind, since it never changes for this
     * holder.
     */
    init {
        variantItemLayout.setOnClickListener(variantClickListener)
    }

    override fun onBindView(any: Any, position: Int) {
        // The cast throws if this holder is given any other model type.
        val variantCombination: VariantCombination = any as VariantCombination
        variantItemLayout.tag = variantCombination
        if (!TextUtils.isEmpty(variantCombination.value))
            itemNameText.text = variantCombination.value

        if (trackStock)
            quantityText.text =
                StringBuilder(CommonHelper.getRoundDoublePriceAndQuantity(variantCombination.inStock, 2)).append(" ")
                    .append(itemView.context.getString(R.string.in_stock))
        else quantityText.text = "-"

        priceText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(variantCombination.totalAmount, 2)
        // A stored "low_stock" or "out_stock" value wins over the variant's own flags. Out of
        // stock is checked before low stock, so a variant with both flags gets the cancel colour.
        if (SharedPreferenceManager.getStock()!!.equals("low_stock")) {
            quantityText.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.colorPrimary
                )
            )
        } else if (SharedPreferenceManager.getStock()?.equals("out_stock")!!) {
            quantityText.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.cancel_btn_color
                )
            )
        } else if (variantCombination.isOutStock) {
            quantityText.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.cancel_btn_color
                )
            )
        } else if (variantCombination.isLowStock) {
            quantityText.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.colorPrimary
                )
            )
        } else {
            quantityText.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.default_text_color
                )
            )
        }
    }
}
