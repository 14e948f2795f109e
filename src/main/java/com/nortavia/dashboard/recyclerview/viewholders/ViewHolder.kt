/*
 * Base holder whose onBindView receives each row's untyped model object and its position.
 */
package com.nortavia.dashboard.recyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun onBindView(any: Any, position: Int)
}
