/*
 * Binds an Items model to a list row whose layout depends on the list type given to the holder.
 * The all-items list shows an "x" quantity and a total price. The low-stock and out-of-stock lists
 * hide the price and show an in-stock count in the out-of-stock colour. The row's thumbnail is
 * either a shape drawable tinted with the item's colour or an image loaded from the item's image
 * reference, chosen by its representation type. As in the details holder, the position goes on the
 * root layout's tag for a shared click listener.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Items
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.ImageSetter

/**
 * itemListType is fixed for the holder's lifetime and is compared against enum names by their
 * toString, so every row this holder binds uses the same mode.
 */
class ItemsViewHolder(
    itemView: View,
    private val itemListType: String,
    onClickListener: View.OnClickListener
) : ViewHolder(itemView) {

    private val itemRootLayout: LinearLayout = itemView.findViewById(R.id.itemRootLayout)
    private val itemNameText: TextView = itemView.findViewById(R.id.itemNameText)
    private val quantityText: TextView = itemView.findViewById(R.id.quantityText)
    private val priceText: TextView = itemView.findViewById(R.id.priceText)
    private val ivArrow: ImageView = itemView.findViewById(R.id.ivArrow)
    private val context: Context = itemView.context

    private var imageView: ImageView = itemView.findViewById(R.id.imageView)

    init {
        itemRootLayout.setOnClickListener(onClickListener)
    }

    override fun onBindView(any: Any, position: Int) {
        // Anything that is not an Items leaves the row unchanged.
        if (any is Items) {
            val items = any
            itemRootLayout.tag = position
            ivArrow.visibility = View.GONE
            // A null or empty name shows as an empty string.
            itemNameText.text = if (!TextUtils.isEmpty(items.name)) items.name else ""
            if (itemListType == Enums.ItemListType.ALL_ITEM.toString()) {
                // Quantity is rounded to zero digits, so a quantity such as 3.0 is shown with an
                // "x " prefix and no decimals.
                quantityText.text =
                    StringBuilder().append("x ").append(CommonHelper.roundDouble(items.quantity, 0))
                        .toString()
                quantityText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.default_text_color
                    )
                )
                priceText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(items.totalAmount, 2)
                priceText.visibility = View.VISIBLE
            } else if (itemListType == Enums.ItemListType.LOW_STOCK.toString() || itemListType == Enums.ItemListType.OUT_OF_STOCK.toString()) {
                quantityText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.out_of_stock_text_color
                    )
                )
                priceText.visibility = View.GONE
                // The out-of-stock list always shows a literal "0" in stock, whatever the item's
                // stored quantity. The low-stock list shows the rounded quantity instead.
                if (itemListType == Enums.ItemListType.OUT_OF_STOCK.toString()) {
                    quantityText.text =
                        StringBuilder().append("0 ").append(context.getString(R.string.in_stock))
                            .toString()
                } else {
                    quantityText.text = StringBuilder().append(
                        CommonHelper.roundDouble(
                            items.quantity,
                            0
                        )
                    ).append(" ")
                        .append(context.getString(R.string.in_stock)).toString()
                }
            }

            // A null or empty representation type, or any type other than IMAGE, takes the shape
            // path.
            if (TextUtils.isEmpty(items.representationType) || items.representationType != Enums.RepresentationType.IMAGE.toString()) {
                // A missing colour code falls back to a light grey. Color.parseColor throws
                // IllegalArgumentException for a code it cannot parse.
                val code = if (items.representationColor?.code.isNullOrEmpty()) "#E0E0E0"
                else items.representationColor?.code

                val shape =
                    if (items.representationShape.isNullOrEmpty()) Enums.ItemShape.RECTANGLE.toString()
                    else items.representationShape

                // A missing shape defaults to RECTANGLE. Any shape name not matched below also
                // keeps the rectangle drawable.
                var resourceId = R.drawable.rectangle_shape
                if (shape == Enums.ItemShape.RECTANGLE.toString()) {
                    resourceId = R.drawable.rectangle_shape
                } else if (shape == Enums.ItemShape.STAR.toString()) {
                    resourceId = R.drawable.star_shape
                } else if (shape == Enums.ItemShape.CIRCLE.toString()) {
                    resourceId = R.drawable.circle_shape
                } else if (shape == Enums.ItemShape.POLYGON.toString()) {
                    resourceId = R.drawable.polygon_shape
                }
                imageView.setImageResource(resourceId)
                // The colour filter tints the shape drawable with the item's colour.
                imageView.setColorFilter(Color.parseColor(code))
            } else {
                // The image is loaded with a category placeholder and a size of 100 by 100.
                ImageSetter.loadRoundedImageResize(itemView.context,
                    items.representationImage,
                    R.drawable.category_placeholder,
                    100,
                    100,
                    imageView)
                // A recycled row may still carry the tint from the shape branch. A transparent
                // filter replaces that tint so the loaded image is shown in its own colours.
                imageView.setColorFilter(Color.TRANSPARENT)

            }
        }
    }

}
