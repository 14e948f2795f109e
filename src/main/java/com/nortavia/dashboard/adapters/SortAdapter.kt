/*
 * Shows Sort items in a RecyclerView: getItemViewType tags each Sort as SORT, onCreateViewHolder
 * inflates sort_row_layout into a SortViewHolder for that type, and onBindViewHolder passes the
 * item and its position to the holder's onBindView. The caller owns the list and the click
 * listener.
 */
package com.nortavia.dashboard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Sort
import com.nortavia.dashboard.recyclerview.viewholders.SortViewHolder
import com.nortavia.dashboard.recyclerview.viewholders.ViewHolder

class SortAdapter(private val context: Context, private val itemList: java.util.ArrayList<Any>, private val onClickListener: View.OnClickListener) : RecyclerView.Adapter<ViewHolder>() {
    companion object {
        private const val SORT = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder? = null
        val inflater = LayoutInflater.from(context)
        if (viewType == SORT) {
            val view = inflater.inflate(R.layout.sort_row_layout, parent, false)
            viewHolder = SortViewHolder(view, onClickListener)

        }
        // Any other view type, such as the -1 that getItemViewType gives a non-Sort item, ends in
        // a NullPointerException.
        return viewHolder ?: throw NullPointerException()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindView(itemList[position], position)
    }

    override fun getItemViewType(position: Int): Int {
        return if (itemList[position] is Sort)
            SORT
        else
            -1
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

}
