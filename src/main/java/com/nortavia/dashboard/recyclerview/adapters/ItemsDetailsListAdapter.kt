/*
 * Binds a list of ItemDetail entries to RecyclerView rows. Every position uses the same
 * item_details_list_item layout and an ItemsDetailsViewHolder with the shared click listener. Each
 * row's ItemDetail and index go to the holder's onBindView.
 */
package com.nortavia.dashboard.recyclerview.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.ItemDetail
import com.nortavia.dashboard.recyclerview.viewholders.ItemsDetailsViewHolder
import com.nortavia.dashboard.recyclerview.viewholders.ViewHolder

class ItemsDetailsListAdapter(
    private val context: Context,
    private var itemList: ArrayList<ItemDetail>,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * viewType is ignored because getItemViewType is not overridden, so every row arrives with the
     * default type and is built the same way.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view: View =
            layoutInflater.inflate(R.layout.item_details_list_item, parent, false)
        return ItemsDetailsViewHolder(view, onClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindView(itemList[position], position)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

}
