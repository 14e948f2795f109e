/*
 * Binds a Sort option into a row and marks the selected option in two ways: a bold typeface and a
 * visible tick. Both fonts are loaded once per holder in init and reused on each bind. The root
 * layout carries the adapter position in its tag, so the single click listener passed in can tell
 * which option was chosen.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Sort

class SortViewHolder(itemView: View, onClickListener: View.OnClickListener) : ViewHolder(itemView) {
    private val rootLayout: LinearLayout = itemView.findViewById(R.id.rootLayout)
    private val sortOptionText: TextView = itemView.findViewById(R.id.sortOptionText)
    private val tickImageView: ImageView = itemView.findViewById(R.id.tickImageView)

    private val context: Context
    private var bold: Typeface? = null
    private var regular: Typeface? = null

    init {
        context = itemView.context
        rootLayout.setOnClickListener(onClickListener)
        // Fonts are resolved here rather than in onBindView, so scrolling does not reload them for
        // every row.
        bold = ResourcesCompat.getFont(context, R.font.roboto_bold)
        regular = ResourcesCompat.getFont(context, R.font.roboto_regular)
    }

    override fun onBindView(any: Any, position: Int) {
        if (any is Sort) {
            val sort = any
            rootLayout.tag = position
            sortOptionText.text =
                    if (!TextUtils.isEmpty(sort.name)) sort.name else ""
            // Both selected and unselected rows get an explicit typeface, so a recycled row that
            // was bold returns to regular.
            sortOptionText.typeface = if (sort.isSelected) bold else regular
            tickImageView.visibility = if (sort.isSelected) View.VISIBLE else View.GONE
        }
    }
}
