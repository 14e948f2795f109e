/*
 * Binds one Category to a list row that shows an image or a tinted circle, the name, the quantity
 * and the total amount. The constructor attaches the click listener once to the row root. Each
 * bind stores the position in that same view's tag, which the listener receives as the clicked
 * view.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Category
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.ImageSetter

class CategoryViewHolder(itemView: View, onClickListener: View.OnClickListener) : ViewHolder(itemView) {
    private val categoryRootLayout: LinearLayout = itemView.findViewById(R.id.categoryRootLayout)
    private var imageView: ImageView = itemView.findViewById(R.id.imageView)
    private val itemNameText: TextView = itemView.findViewById(R.id.itemNameText)
    private val quantityText: TextView = itemView.findViewById(R.id.quantityText)
    private val priceText: TextView = itemView.findViewById(R.id.priceText)
    private val context: Context = itemView.context

    init {
        categoryRootLayout.setOnClickListener(onClickListener)
    }

    override fun onBindView(any: Any, position: Int) {
        if (any is Category) {
            categoryRootLayout.tag = position
            val category = any
            val resId = R.drawable.category_placeholder
            // The placeholder is loaded first, and the representation check below then either
            // loads the category image in its place or swaps in the circle shape.
            ImageSetter.loadRoundedImage(context, resId.toString(), resId, imageView)
            // A null or empty name shows the no_category string instead.
            val categoryName = if (!TextUtils.isEmpty(category.name)) category.name else itemView.context.getString(R.string.no_category)
            itemNameText.text = categoryName
            val qtyXStr = StringBuilder()
            qtyXStr.append("x")
            qtyXStr.append(" ")
            // The text is "x " followed by the quantity as CommonHelper formats it with a digit
            // count of 2.
            qtyXStr.append(CommonHelper.getRoundDoublePriceAndQuantity(category.quantity, 2))
            quantityText.text = qtyXStr
            priceText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(category.totalAmount, 2)
            // Only a representationType equal to the IMAGE enum's name loads representationImage
            // at 100 by 100. Any other or empty type falls through to the tinted circle.
            if (!TextUtils.isEmpty(category.representationType) && category.representationType == Enums.RepresentationType.IMAGE.toString()) {
                ImageSetter.loadRoundedImageResize(itemView.context, category.representationImage, R.drawable.category_placeholder, 100, 100, imageView)
                // Neutralises any tint that a colour-circle bind left on this recycled ImageView,
                // so the photo is shown untinted.
                imageView.setColorFilter(Color.TRANSPARENT)
            } else {
                imageView.setImageResource(R.drawable.circle_shape)
                // The circle is tinted with colorCode, or with the fixed light grey code when
                // colorCode is null.
                imageView.setColorFilter(Color.parseColor(if (category.colorCode != null) category.colorCode else "#E0E0E0"))
            }
        }
    }
}
