/*
 * Binds one Country to a selectable row showing its name and a check image that is visible only
 * when isSelected is true. The click listener is attached once to the row root, and each bind
 * stores the position in that root's tag.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Country

class CountryViewHolder(itemView: View, onClickListener: View.OnClickListener) : ViewHolder(itemView) {
    private val rootLayout: LinearLayout = itemView.findViewById(R.id.rootLayout)
    private val storeLocationText: TextView = itemView.findViewById(R.id.storeLocationText)
    private val selectImageView: ImageView = itemView.findViewById(R.id.selectImageView)
    private val context: Context = itemView.context

    init {
        rootLayout.setOnClickListener(onClickListener)
    }

    override fun onBindView(any: Any, position: Int) {
        if (any is Country) {
            rootLayout.tag = position
            val country = any
            // Null or empty names become blank text, so a recycled row never keeps the previous
            // country's name.
            storeLocationText.text = if (!TextUtils.isEmpty(country.name)) country.name else ""
            // GONE rather than INVISIBLE, so unselected rows reserve no space for the image.
            selectImageView.visibility = if (country.isSelected) View.VISIBLE else View.GONE
        }
    }
}
