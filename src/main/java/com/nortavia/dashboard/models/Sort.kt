/*
 * Models one sort choice: a label that toString returns, a filter type string taken from
 * Enums.Sort, and a selection flag. The companion helper appends the six item-sort choices in a
 * fixed order, with the default first.
 */
package com.nortavia.dashboard.models

import android.content.Context

import com.nortavia.dashboard.R
import com.nortavia.dashboard.utilites.Enums

class Sort(name: String, filterType: String) {

    var name = ""
    var filterType = Enums.Sort.DEFAULT.toString()
    var isSelected = false

    /**
     * init runs after the property initializers, so the constructor arguments replace the
     * defaults.
     */
    init {
        this.name = name
        this.filterType = filterType
    }

    override fun toString(): String {
        return name
    }
    companion object {
        /**
         * Appends to mainList itself and returns that same list, so calling it twice adds every
         * choice twice; the labels come from string resources through context.
         */
        fun ItemsSortList(context: Context, mainList: ArrayList<Any>): ArrayList<Any> {
            mainList.add(Sort(context.getString(R.string.default_sort), Enums.Sort.DEFAULT.toString()))
            mainList.add(Sort(context.getString(R.string.alphabetic), Enums.Sort.ALPHABETIC.toString()))
            mainList.add(Sort(context.getString(R.string.highest_net_sales), Enums.Sort.HIGHEST_NET_SALES.toString()))
            mainList.add(Sort(context.getString(R.string.lowest_net_sales), Enums.Sort.LOWEST_NET_SALES.toString()))
            mainList.add(Sort(context.getString(R.string.highest_quantity), Enums.Sort.HIGHEST_QUANTITY.toString()))
            mainList.add(Sort(context.getString(R.string.lowest_quantity), Enums.Sort.LOWEST_QUANTITY.toString()))
            return mainList
        }
    }
}
