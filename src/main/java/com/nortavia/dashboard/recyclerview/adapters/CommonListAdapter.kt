/*
 * Shows a mixed list of Store and Country objects in one RecyclerView, with a different holder per
 * type. getItemViewType inspects the runtime class at each position, onCreateViewHolder turns that
 * code into a CountryViewHolder or StoreLocationViewHolder, and onBindViewHolder hands the raw
 * object to the holder's onBindView. Both holders receive the shared click listener, and both
 * types inflate the same row layout.
 */
package com.nortavia.dashboard.recyclerview.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Country
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.recyclerview.viewholders.CountryViewHolder
import com.nortavia.dashboard.recyclerview.viewholders.StoreLocationViewHolder
import com.nortavia.dashboard.recyclerview.viewholders.ViewHolder

class CommonListAdapter(
    private val context: Context,
    private val itemList: ArrayList<Any>,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder? = null
        val layoutInflater = LayoutInflater.from(context)

        // Any code other than COUNTRY or STORE leaves viewHolder null, so the `!!` on the return
        // throws.
        when (viewType) {
            COUNTRY -> {
                val view: View =
                    layoutInflater.inflate(R.layout.store_location_list_item, parent, false)
                viewHolder = CountryViewHolder(view, onClickListener)
            }
            STORE -> {
                val view: View =
                    layoutInflater.inflate(R.layout.store_location_list_item, parent, false)
                viewHolder = StoreLocationViewHolder(view, onClickListener)
            }
            //Return null so that there must be an error while inflating the view in the onCreateViewHolder method.
        }

        return viewHolder!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindView(itemList[position], position)
    }

    /**
     * Store is tested first; any other type yields -1, which onCreateViewHolder does not accept.
     */
    override fun getItemViewType(position: Int): Int {
        return when (itemList[position]) {
            is Store -> STORE
            is Country -> COUNTRY
            else -> -1
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    companion object {
        private const val COUNTRY = 2
        private const val STORE = 3
    }
}
