/*
 * Lists VariantCombination entries, one varaint_comb_list_item row each, through
 * VariantCombinationVH. Every holder receives the same trackStock flag and click listener when it
 * is created, and each bind passes the entry with its position.
 */
package com.nortavia.dashboard.recyclerview.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.VariantCombination
import com.nortavia.dashboard.recyclerview.viewholders.VariantCombinationVH
import com.nortavia.dashboard.recyclerview.viewholders.ViewHolder

class VariantComboListAdapter(private val arrayList: ArrayList<VariantCombination>,
                              private val trackStock: Boolean,
                              private val variantClickListener: View.OnClickListener) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.varaint_comb_list_item, parent, false)
        return VariantCombinationVH(view, trackStock, variantClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is read directly at bind time, so changes made by its owner show only after
        // that owner notifies this adapter.
        holder.onBindView(arrayList[position], position)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

}
