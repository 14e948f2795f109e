/*
 * Binds a Language into a selectable row that shows its name, or empty text when there is none. A
 * check image is shown only for the selected language. The root layout stores the adapter position
 * in its tag for the click listener given at construction.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Language

class LanguageViewHolder(itemView: View, onClickListener: View.OnClickListener) : ViewHolder(itemView) {
    private val rootLayout: LinearLayout = itemView.findViewById(R.id.rootLayout)
    private val storeLocationText: TextView = itemView.findViewById(R.id.storeLocationText)
    private val selectImageView : ImageView = itemView.findViewById(R.id.selectImageView)

    init {
        rootLayout.setOnClickListener(onClickListener)
    }

    override fun onBindView(any: Any, position: Int) {
        if (any is Language) {
            val language = any
            rootLayout.tag = position
            storeLocationText.text =
                    if (!TextUtils.isEmpty(language.name)) language.name else ""
            // Visibility is set in both branches so a recycled row never keeps the check of a
            // previously bound language.
            selectImageView.visibility = if (language.isSelected) View.VISIBLE else View.GONE
        }
    }
}
