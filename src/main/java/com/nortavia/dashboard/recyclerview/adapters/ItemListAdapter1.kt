/*
 * Shows a typed list of Items in a RecyclerView with text search, where each row holder gets one
 * listener for the item and a separate one for variants. itemsCopy keeps the full input; itemList
 * is the shown subset and can be read from outside but replaced only by the filter.
 * performFiltering picks matching names from itemsCopy, and publishResults swaps the result into
 * itemList and redraws. Every row uses the sales_item_list_item layout and an ItemsViewHolder1.
 */
package com.nortavia.dashboard.recyclerview.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Items
import com.nortavia.dashboard.recyclerview.viewholders.ItemsViewHolder1
import com.nortavia.dashboard.recyclerview.viewholders.ViewHolder

class ItemListAdapter1(
    private val context: Context,
    private val itemsCopy: ArrayList<Items>,
    private val itemListType: String,
    private val onClickListener: View.OnClickListener,
    private val variantClickListener: View.OnClickListener
) : RecyclerView.Adapter<ViewHolder>(), Filterable {

    /**
     * Callers can read the visible, possibly filtered, items here; for example, after the query
     * "tea" it holds only the items whose names contain "tea".
     */
    var itemList: ArrayList<Items> = ArrayList()
        private set

    /**
     * Starts out sharing the caller's list object, so external edits show up until a filter
     * replaces itemList.
     */
    init {
        itemList = itemsCopy
    }

    /**
     * Only ITEM is handled; with any other code viewHolder stays null and the `!!` throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder? = null
        val layoutInflater = LayoutInflater.from(context)

        when (viewType) {
            ITEM -> {
                val view: View =
                    layoutInflater.inflate(R.layout.sales_item_list_item, parent, false)
                viewHolder = ItemsViewHolder1(
                    view,
                    itemListType,
                    onClickListener,
                    variantClickListener
                )

            }
            //Return null so that there must be an error while inflating the view in the onCreateViewHolder method.
        }

        return viewHolder!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindView(itemList[position], position)
    }

    override fun getItemViewType(position: Int): Int {
        return when (itemList[position]) {
            is Items -> ITEM
            else -> -1
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Works on itemsCopy, never on itemList, so each query filters the full input rather
             * than the result of the previous query.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString: String = charSequence.toString()
                // The result goes to a local list: itemList, which the main thread reads, is
                // replaced only in publishResults.
                val filtered: ArrayList<Items>
                // An empty query hands back itemsCopy itself, which brings back all items.
                if (charString.isEmpty()) {
                    filtered = itemsCopy
                } else {
                    val filterList = ArrayList<Items>()
                    for (item: Items in itemsCopy) {
                        if (item is Items) {
                            // The comparison lowercases both sides in the default locale and needs
                            // a non-null name; "Sal" matches "Sea salt".
                            if (item.name!!.toLowerCase()
                                    .contains(charString.toLowerCase())
                            ) {
                                filterList.add(item)
                            }
                        }
                    }
                    filtered = filterList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Replaces the visible list on the main thread, then redraws every row through
                // notifyDataSetChanged.
                itemList = filterResults.values as ArrayList<Items>
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val ITEM = 1
    }
}
