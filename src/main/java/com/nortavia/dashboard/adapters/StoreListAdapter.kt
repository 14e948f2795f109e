/*
 * Shows Store items in a RecyclerView: getItemViewType tags each Store as STORE,
 * onCreateViewHolder inflates store_location_list_item into a StoreLocationViewHolder for that
 * type, and onBindViewHolder passes the store and its position to the holder's onBindView. The
 * caller passes in the list, so calling clear also empties the caller's list.
 */
package com.nortavia.dashboard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.recyclerview.viewholders.StoreLocationViewHolder
import com.nortavia.dashboard.recyclerview.viewholders.ViewHolder

class StoreListAdapter(private val context: Context, private var itemList: java.util.ArrayList<Store>, private val onClickListener: View.OnClickListener) : RecyclerView.Adapter<ViewHolder>() {
    companion object {
        private const val STORE = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder? = null
        val inflater = LayoutInflater.from(context)
        if (viewType == STORE) {
            val view = inflater.inflate(R.layout.store_location_list_item, parent, false)
            viewHolder = StoreLocationViewHolder(view, onClickListener)
        }

        return viewHolder ?: throw NullPointerException()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindView(itemList[position], position)
    }

    override fun getItemViewType(position: Int): Int {
        return if (itemList[position] is Store)
            STORE
        else
            -1
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun clear() {
        // notifyDataSetChanged must follow the clear, or the RecyclerView would still ask for rows
        // at positions that no longer exist.
        itemList.clear()
        notifyDataSetChanged()
    }
}
