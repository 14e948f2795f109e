/*
 * Binds one Items record into a row of an item list, with a layout chosen by the list type the
 * holder was built for. In the all-items list the row shows a stock summary and the price. In the
 * low-stock and out-of-stock lists it shows a fixed stock line and hides the price. The item is
 * drawn either as a loaded image or as a tinted shape. Variant combinations fill a nested vertical
 * list that shows only when items.isExpanded is true, a flag this class only reads. Row clicks go
 * to the listener passed in, and variant taps go to a separate listener handed to
 * VariantComboListAdapter.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Items
import com.nortavia.dashboard.models.VariantCombination
import com.nortavia.dashboard.recyclerview.adapters.VariantComboListAdapter
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.ImageSetter
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import com.nortavia.dashboard.utilites.SimpleDividerItemDecoration

/**
 * itemListType is compared with the string forms of Enums.ItemListType. ALL_ITEM gets the full
 * stock and price layout, while LOW_STOCK and OUT_OF_STOCK share the reduced one.
 */
class ItemsViewHolder1(itemView: View, private val itemListType: String, onClickListener: View.OnClickListener, private val variantClickListener: View.OnClickListener) : ViewHolder(itemView) {
    private val itemRootLayout: LinearLayout = itemView.findViewById(R.id.itemRootLayout)
    private  var imageView: ImageView = itemView.findViewById(R.id.imageView)
    private val itemNameText: TextView = itemView.findViewById(R.id.itemNameText)
    private val quantityText: TextView = itemView.findViewById(R.id.quantityText)
    private val priceText: TextView = itemView.findViewById(R.id.priceText)
    private val rvVarComb: RecyclerView = itemView.findViewById(R.id.rvVarComb)
    /**
     * These lookups are nullable, but onBindView dereferences both with !!, so the row layout must
     * contain ivArrow and variantdivider.
     */
    private val ivArrow: ImageView? = itemView.findViewById(R.id.ivArrow)
    private val variantdivider: View? = itemView.findViewById(R.id.variantdivider)

    private val context: Context=itemView.context
    private var variantComboList: ArrayList<VariantCombination> = ArrayList()

    init {
        itemRootLayout.setOnClickListener(onClickListener)
    }

    override fun onBindView(any: Any, position: Int) {
        if (any is Items) {
            val items = any
            // The adapter position goes in the tag so the shared row listener can tell which item
            // was tapped.
            itemRootLayout.tag = position
            itemNameText.text = if (!TextUtils.isEmpty(items.name)) items.name else ""

            if (itemListType == Enums.ItemListType.ALL_ITEM.toString()) {
                var stockStatus = "-"
                if (items.trackStock) {
                    var inStockCount = items.inStock
                    // With variants, their stocks replace items.inStock; for example, variants
                    // holding 3.0 and 2.5 give 5.5 before formatting to 2 digits.
                    if (items.variantsCombinations != null && !items.variantsCombinations.isEmpty()) {
                        inStockCount = 0.0
                        for (variantCombination in items.variantsCombinations) {
                            inStockCount += variantCombination.inStock
                        }
                    }
                    stockStatus = CommonHelper.getRoundDoublePriceAndQuantity(inStockCount, 2) + " " + itemView.context.getString(R.string.available_in_stock)
                }
                // The variant count is added even when stock is untracked, so an untracked item
                // with 3 variants reads "- | 3" followed by the variants string.
                if (items.variantsCombinations != null && !items.variantsCombinations.isEmpty()) {
                    stockStatus += " | " + items.variantsCombinations.size + " " + itemView.context.getString(R.string.variants)
                }

                quantityText.text = if (stockStatus.isNotEmpty()) stockStatus else "-"

                // The stored stock preference overrides the item's own state: "low_stock" forces
                // the primary color and "out_stock" forces the cancel color. Only when neither
                // matches do tracked items pick a color from isOutStock, then isLowStock.
                // Untracked items get no color set here.
                val isLowStock = SharedPreferenceManager.getStock()?.let { it == "low_stock" }

                if (isLowStock!!) {
                    quantityText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                } else {
                    val isOutStock = SharedPreferenceManager.getStock()?.let { it == "out_stock" }

                    if (isOutStock!!) {
                        quantityText.setTextColor(ContextCompat.getColor(context, R.color.cancel_btn_color))
                    } else if (items.trackStock) {
                        if (items.isOutStock()) {
                            quantityText.setTextColor(ContextCompat.getColor(context, R.color.cancel_btn_color))
                        } else if (items.isLowStock()) {
                            quantityText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        } else {
                            quantityText.setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
                        }
                    }
                }
                priceText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(items.totalAmount, 2)
                priceText.visibility = View.VISIBLE
            } else if (itemListType == Enums.ItemListType.LOW_STOCK.toString()
                    || itemListType == Enums.ItemListType.OUT_OF_STOCK.toString()) {
                // Both reduced lists use the out-of-stock text color and hide the price.
                // OUT_OF_STOCK always shows a literal zero, while LOW_STOCK shows items.quantity
                // rounded to whole units.
                quantityText.setTextColor(ContextCompat.getColor(context, R.color.out_of_stock_text_color))
                priceText.visibility = View.GONE
                if (itemListType == Enums.ItemListType.OUT_OF_STOCK.toString()) {
                    quantityText.text = "0 " + context.getString(R.string.in_stock)
                } else {
                    quantityText.text = CommonHelper.getRoundDoublePriceAndQuantity(items.quantity, 0) + " " + context.getString(R.string.in_stock)
                }
            }

            if (!TextUtils.isEmpty(items.representationType) && items.representationType == Enums.RepresentationType.IMAGE.toString()) {
                // The image is loaded rounded at 100x100 with a placeholder. The color filter is
                // then cleared so a tint left by an earlier shape bind does not stay on this
                // recycled ImageView.
                ImageSetter.loadRoundedImageResize(itemView.context, items.representationImage, R.drawable.category_placeholder,100,100, imageView)
                imageView.setColorFilter(Color.TRANSPARENT)
            } else {
                // Color.parseColor below needs a parseable color string, so a missing or empty
                // code falls back to this light grey.
                val representationShapeColorCode = if (items.representationColor != null && items.representationColor?.code?.isNotEmpty() == true) {
                    items.representationColor?.code
                } else {
                    "#E0E0E0"
                }

                var isRepresentationShapeEmpty = true

                if (items.representationShape != null && items.representationShape?.isNotEmpty() == true) {
                    isRepresentationShapeEmpty = false
                }

                // A missing or unrecognised shape name keeps the rectangle default.
                var selectedItemShape = R.drawable.rectangle_shape

                if (!isRepresentationShapeEmpty) {
                    if (items.representationShape == Enums.ItemShape.RECTANGLE.toString()) {
                        selectedItemShape = R.drawable.rectangle_shape
                    } else if (items.representationShape == Enums.ItemShape.STAR.toString()) {
                        selectedItemShape = R.drawable.star_shape
                    } else if (items.representationShape == Enums.ItemShape.CIRCLE.toString()) {
                        selectedItemShape = R.drawable.circle_shape
                    } else if (items.representationShape == Enums.ItemShape.POLYGON.toString()) {
                        selectedItemShape = R.drawable.polygon_shape
                    }
                }

                imageView.setImageResource(selectedItemShape)
                imageView.setColorFilter(Color.parseColor(representationShapeColorCode))
            }

            variantComboList.clear()

            if (items.variantsCombinations != null && items.variantsCombinations.isNotEmpty() && items.variantsCombinations.size > 0) {
                // The layout manager and adapter are replaced on every bind, so the nested list
                // always reflects the current item's combinations and trackStock flag.
                val linearLayoutManager = LinearLayoutManager(itemView.context!!, RecyclerView.VERTICAL, false)
                rvVarComb.layoutManager = linearLayoutManager
                // The divider decoration is added once, so a reused holder keeps a single one.
                if (rvVarComb.itemDecorationCount == 0)
                    rvVarComb.addItemDecoration(SimpleDividerItemDecoration(itemView.context!!))
                val adapter = VariantComboListAdapter(items.variantsCombinations, items.trackStock, variantClickListener)
                rvVarComb.adapter = adapter
                ivArrow!!.visibility=View.VISIBLE

            }else{
                // With no variants, the arrow becomes INVISIBLE rather than GONE so it keeps its
                // space, and the divider is hidden; the isExpanded branch below can still set the
                // divider again.
                variantdivider!!.visibility=View.GONE
                ivArrow!!.visibility=View.INVISIBLE
            }
            // An expanded row replays slide_down every time it is bound, including when it scrolls
            // back into view.
            if (items.isExpanded) {
                variantdivider!!.visibility=View.VISIBLE

                // Show the RecyclerView with animation
                val animation = AnimationUtils.loadAnimation(context, R.anim.slide_down)
                rvVarComb.startAnimation(animation)
                rvVarComb.visibility = View.VISIBLE
            } else {
                variantdivider!!.visibility=View.GONE

                // Hide the RecyclerView
                rvVarComb.visibility = View.GONE
            }
        }
    }
}
