/*
 * Binds a Store into a selectable row showing its name, or empty text when the name is empty. A
 * check image is shown only when the store is selected. The adapter position goes in the root
 * layout's tag so the click listener passed in can identify the tapped store.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Store

class StoreLocationViewHolder(itemView: View, onClickListener: View.OnClickListener) : ViewHolder(itemView) {
    private val rootLayout: LinearLayout = itemView.findViewById(R.id.rootLayout)
    private val storeLocationText: TextView = itemView.findViewById(R.id.storeLocationText)
    private val selectImageView : ImageView = itemView.findViewById(R.id.selectImageView)

    private val context: Context

    init {
        context = itemView.context
        rootLayout.setOnClickListener(onClickListener)
    }

    override fun onBindView(any: Any, position: Int) {
        if (any is Store) {
            val store = any
            rootLayout.tag = position
            storeLocationText.text =
                    if (!TextUtils.isEmpty(store.name)) store.name else ""
            // GONE in the unselected case resets any check left on a recycled row by an earlier
            // selected store.
            selectImageView.visibility = if (store.isSelected) View.VISIBLE else View.GONE
        }
    }
}
