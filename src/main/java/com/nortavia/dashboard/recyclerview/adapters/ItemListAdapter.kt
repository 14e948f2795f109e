/*
 * Lists sale items in a RecyclerView and narrows them with a text search through Filterable.
 * itemsCopy keeps the full list handed in, and itemList is what the adapter currently shows;
 * binding, item count and view types all read itemList. getFilter's performFiltering builds a new
 * list from itemsCopy, and publishResults swaps it into itemList and redraws everything.
 * itemListType and the click listener are passed unchanged to every ItemsViewHolder.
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
import com.nortavia.dashboard.models.Category
import com.nortavia.dashboard.models.Employee
import com.nortavia.dashboard.models.Items
import com.nortavia.dashboard.recyclerview.viewholders.ItemsViewHolder
import com.nortavia.dashboard.recyclerview.viewholders.ViewHolder

class ItemListAdapter(
    private val context: Context,
    private val itemsCopy: ArrayList<Any>,
    private val itemListType: String,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<ViewHolder>(), Filterable {

    /**
     * The ArrayList created here is discarded at once, because init points itemList at the
     * caller's itemsCopy.
     */
    private var itemList: ArrayList<Any> = ArrayList()

    /**
     * Until a filter runs, itemList and itemsCopy are the same object, so changes the caller makes
     * to its list appear here too.
     */
    init {
        itemList = itemsCopy
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder? = null
        val layoutInflater = LayoutInflater.from(context)

        when (viewType) {
            SALE_ITEM -> {
                val view: View =
                    layoutInflater.inflate(R.layout.sales_item_list_item, parent, false)
                viewHolder = ItemsViewHolder(
                    view,
                    itemListType,
                    onClickListener
                )
            }
            //Return null so that there must be an error while inflating the view in the onCreateViewHolder method.
        }

        return viewHolder!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindView(itemList[position], position)
    }

    /**
     * Only Items get SALE_ITEM; every other object returns -1, which onCreateViewHolder cannot
     * build.
     */
    override fun getItemViewType(position: Int): Int {
        return when (itemList[position]) {
            is Items -> SALE_ITEM
            else -> -1
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * performFiltering runs off the main thread and publishResults runs on it, which is why the
     * shown list changes only in publishResults.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString: String = charSequence.toString()
                // The result goes to a local list: itemList, which the main thread reads, is
                // replaced only in publishResults.
                val filtered: ArrayList<Any>
                // An empty query restores the original list object itself, not a copy, so the next
                // notifyDataSetChanged shows every item again.
                if (charString.isEmpty()) {
                    filtered = itemsCopy
                } else {
                    val filterList = ArrayList<Any>()
                    // Matching is a case-insensitive substring test on name; for example, the
                    // query "app" matches "Green Apple". toLowerCase uses the default locale.
                    // Objects that are not Items, Category or Employee are dropped, and the name
                    // of Items and Employee must be non-null because of `!!`.
                    for (item: Any in itemsCopy) {
                        when (item) {
                            is Items -> {
                                if (item.name!!.toLowerCase()
                                        .contains(charString.toLowerCase())
                                ) {
                                    filterList.add(item)
                                }
                            }
                            is Category -> {
                                if (item.name.toLowerCase()
                                        .contains(charString.toLowerCase())
                                ) {
                                    filterList.add(item)
                                }
                            }
                            is Employee -> {
                                if (item.name!!.toLowerCase()
                                        .contains(charString.toLowerCase())
                                ) {
                                    filterList.add(item)
                                }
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
                // The cast holds because performFiltering always stores an ArrayList.
                // notifyDataSetChanged rebinds every row, since no per-item diff is computed.
                itemList = filterResults.values as ArrayList<Any>
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val SALE_ITEM = 1
    }
}
