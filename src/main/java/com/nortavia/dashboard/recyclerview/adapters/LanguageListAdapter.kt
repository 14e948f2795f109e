/*
 * Shows Language entries in a RecyclerView using one row type. Every position reports LANGUAGE,
 * and onCreateViewHolder turns that into a LanguageViewHolder with the shared click listener.
 * onBindViewHolder passes each Language and its index to the holder. clear empties the list and
 * refreshes the view.
 */
package com.nortavia.dashboard.recyclerview.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Language
import com.nortavia.dashboard.recyclerview.viewholders.LanguageViewHolder
import com.nortavia.dashboard.recyclerview.viewholders.ViewHolder

class LanguageListAdapter(
    private val context: Context,
    private var itemList: ArrayList<Language>,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder? = null
        val layoutInflater = LayoutInflater.from(context)

        when (viewType) {
            LANGUAGE -> {
                val view =
                    layoutInflater.inflate(R.layout.language_list_item, parent, false)
                viewHolder = LanguageViewHolder(view, onClickListener)
            }
            //Return null so that there must be an error while inflating the view in the onCreateViewHolder method.
        }

        return viewHolder!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindView(itemList[position], position)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Clears the same ArrayList the caller passed in, so the caller's list is emptied too;
     * notifyDataSetChanged then drops every row.
     */
    fun clear() {
        itemList.clear()
        notifyDataSetChanged()
    }

    /**
     * Every position has the same type, so the LANGUAGE branch in onCreateViewHolder is always
     * taken.
     */
    override fun getItemViewType(position: Int): Int {
        return LANGUAGE
    }

    companion object {
        private const val LANGUAGE = 2
    }
}
