/*
 * Binds one ItemDetail to a row that shows the unit price, the quantity and net amount before
 * refund, and the current quantity and total. A refund block with the refunded quantity and amount
 * in the cancel colour appears only when the detail has a refund. Each row's position goes on the
 * clickable root layout, so one click listener shared by all rows can tell which row was tapped.
 * After layout, the total is split onto several lines if it wraps.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.ItemDetail
import com.nortavia.dashboard.utilites.CommonHelper

/**
 * ViewHolder Class used for showing an item's price, quantity and refund details.
 **/
class ItemsDetailsViewHolder(itemView: View, onClickListener: View.OnClickListener) : ViewHolder(itemView) {

    /**
     * Receives the shared click listener and holds the bound row's position as its tag.
     */
    private val rootLayout: LinearLayout = itemView.findViewById(R.id.rootLayout)
    private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
    private val tvPreRefundQuantity: TextView = itemView.findViewById(R.id.tvPreRefundQuantity)
    private val tvPreRefundTotal: TextView = itemView.findViewById(R.id.tvPreRefundTotal)
    private val tvQuantity: TextView = itemView.findViewById(R.id.tvQuantity)
    private val tvTotal: TextView = itemView.findViewById(R.id.tvTotal)
    private val tvRefundQuantity: TextView = itemView.findViewById(R.id.tvRefundQuantity)
    private val tvRefundTotal: TextView = itemView.findViewById(R.id.tvRefundTotal)
    private val llRefundData: LinearLayout = itemView.findViewById(R.id.llRefundData)
    private val context: Context = itemView.context

    init {
        rootLayout.setOnClickListener(onClickListener)
    }

    override fun onBindView(any: Any, position: Int) {
        // Any other type passed in fails here with a ClassCastException.
        val itemDetail = any as ItemDetail
        // The shared listener reads this tag to find the tapped row's position.
        rootLayout.tag = position
        tvPrice.text = CommonHelper.getDoubleUpToDigitsWithCurrency(itemDetail.price, 2)
        // Quantities carry an "x " prefix in front of the value rounded by the helper to two
        // digits.
        tvPreRefundQuantity.text = StringBuilder().append("x ")
            .append(CommonHelper.getRoundDoublePriceAndQuantity(itemDetail.quantityBeforeRefund, 2)).toString()
        tvPreRefundTotal.text = CommonHelper.getDoubleUpToDigitsWithCurrency(itemDetail.netAmountBeforeRefund, 2)
        // The refund block shows only for a row with a refund; a recycled row hides it again.
        if (itemDetail.refundQuantity > 0) {
            llRefundData.visibility = View.VISIBLE
            // Both refund figures are tinted with the cancel colour so they stand apart from the
            // current totals.
            tvRefundQuantity.setTextColor(ContextCompat.getColor(context, R.color.cancel_btn_color))
            tvRefundQuantity.text = StringBuilder().append("x ")
                .append(CommonHelper.getRoundDoublePriceAndQuantity(itemDetail.refundQuantity, 2)).toString()
            tvRefundTotal.setTextColor(ContextCompat.getColor(context, R.color.cancel_btn_color))
            tvRefundTotal.text = CommonHelper.getDoubleUpToDigitsWithCurrency(itemDetail.refundedNetAmount, 2)
        } else {
            llRefundData.visibility = View.GONE
        }
        tvQuantity.text = StringBuilder().append("x ").append(
            CommonHelper.getRoundDoublePriceAndQuantity(
                itemDetail.quantity,
                2
            )
        ).toString()
        tvTotal.text = CommonHelper.getDoubleUpToDigitsWithCurrency(itemDetail.netAmount, 2)
        // Break the total onto separate lines when it does not fit on one line
        tvTotal.post {
            if (tvTotal.lineCount > 1) {
                tvTotal.text = tvTotal.text.toString().replace(" ", "\n")
            }
        }
    }
}
