/*
 * Binds one Employee to a list row with a profile placeholder, the name, the count and the total
 * amount. The click listener is set once on the row root, and every bind writes the position into
 * that root's tag so the listener can read it from the clicked view.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Employee
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.ImageSetter

class EmployeeViewHolder(itemView: View, onClickListener: View.OnClickListener) : ViewHolder(itemView) {
    private val employeeRootLayout: LinearLayout = itemView.findViewById(R.id.employeeRootLayout)
    private var imageView: ImageView = itemView.findViewById(R.id.imageView)
    private val itemNameText: TextView = itemView.findViewById(R.id.itemNameText)
    private val quantityText: TextView = itemView.findViewById(R.id.quantityText)
    private val priceText: TextView = itemView.findViewById(R.id.priceText)
    private val context: Context = itemView.context

    init {
        employeeRootLayout.setOnClickListener(onClickListener)
    }

    override fun onBindView(any: Any, position: Int) {
        if (any is Employee) {
            val employee = any
            employeeRootLayout.tag = position
            val resId = R.drawable.profile_placeholder
            // Every employee row shows the same profile placeholder, since no image is loaded for
            // the individual employee here.
            ImageSetter.loadRoundedImage(context, resId.toString(), resId, imageView)
            // Null or empty names become blank text, so a recycled row does not keep the previous
            // employee's name.
            itemNameText.text = if (!TextUtils.isEmpty(employee.name)) employee.name else ""
            val qtyXStr = StringBuilder()
            qtyXStr.append("x")
            qtyXStr.append(" ")
            // The count is formatted with a digit count of 0, unlike Category quantity, which uses
            // 2.
            qtyXStr.append(CommonHelper.getRoundDoublePriceAndQuantity(employee.count, 0))
            quantityText.text = qtyXStr
            // The total amount is shown with currency through CommonHelper, using a digit count of
            // 2.
            priceText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(employee.totalAmount, 2)
        }
    }
}
