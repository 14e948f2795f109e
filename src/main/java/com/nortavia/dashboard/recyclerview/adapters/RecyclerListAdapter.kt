/*
 * Shows a mixed list of Category and Employee objects in a RecyclerView and narrows it by a text
 * query. getItemViewType maps each element's runtime class to a view-type constant,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes the
 * element and its position to that holder. The filter always searches the full list given to the
 * constructor, swaps the displayed list in publishResults, and then redraws every row. Every
 * holder created gets the same click listener.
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
import com.nortavia.dashboard.recyclerview.viewholders.CategoryViewHolder
import com.nortavia.dashboard.recyclerview.viewholders.EmployeeViewHolder
import com.nortavia.dashboard.recyclerview.viewholders.ViewHolder

class RecyclerListAdapter(private val context: Context, private val itemsCopy: ArrayList<Any>,
                          private val onClickListener: View.OnClickListener) : RecyclerView.Adapter<ViewHolder>(), Filterable {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder, so both
     * places must use the same values.
     */
    companion object {
        private const val CATEGORY = 2
        private const val EMPLOYEE = 3
    }

    /**
     * List currently displayed. It starts as the same list object as itemsCopy and is later
     * replaced by filter results, while itemsCopy stays the source for every query.
     */
    private var itemList: ArrayList<Any> = ArrayList()

    init {
        itemList = itemsCopy
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder? = null
        val inflater = LayoutInflater.from(context)
        when (viewType) {
            CATEGORY -> {
                val view = inflater.inflate(R.layout.category_list_item, parent, false)
                viewHolder = CategoryViewHolder(view, onClickListener)
            }
            EMPLOYEE -> {
                val view = inflater.inflate(R.layout.employee_list_item, parent, false)
                viewHolder = EmployeeViewHolder(view, onClickListener)
            }
        }
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The shown holders check the element's type themselves and leave the row untouched for
        // any other type.
        holder.onBindView(itemList[position], position)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, an Employee at some position yields EMPLOYEE, so RecyclerView asks
        // onCreateViewHolder for an employee_list_item view of that type.
        return if (itemList[position] is Category) {
            CATEGORY
        } else if (itemList[position] is Employee) {
            EMPLOYEE
        } else -1
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
                val charString = charSequence.toString()
                // The result goes to a local list: itemList, which the main thread reads, is
                // replaced only in publishResults.
                val filtered: ArrayList<Any>
                // An empty query restores the whole source list, so clearing the search shows
                // every item again.
                if (charString.isEmpty()) {
                    filtered = itemsCopy
                } else {
                    // case-insensitive match on the category or employee name
                    val filteredList = ArrayList<Any>()
                    // Each element is tested against both types, so an element that is neither a
                    // Category nor an Employee is left out of any non-empty query's result.
                    for (item in itemsCopy) {
                        if (item is Category) {
                            // Both sides are lowercased, so the query "AN" matches the name
                            // "Hannah" because "an" occurs in "hannah".
                            if (item.name!!.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(item)
                            }
                        }
                        if (item is Employee) {
                            if (item.name!!.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(item)
                            }
                        }
                    }
                    filtered = filteredList
                }
                val filterResults = Filter.FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence,
                                        filterResults: Filter.FilterResults) {
                // Filter calls this on the main thread after performFiltering. The cast holds
                // because performFiltering stores an ArrayList<Any> on both branches.
                itemList = filterResults.values as ArrayList<Any>
                // A full refresh is used because the new list may share no positions with the old
                // one.
                notifyDataSetChanged()
            }
        }
    }
}
