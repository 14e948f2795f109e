// Stand-in for MPAndroidChart 3.0.x (not served here): the data sets of a bar chart and their value labels.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.formatter.IValueFormatter

class BarData(vararg dataSets: BarDataSet) {
    val dataSets: MutableList<BarDataSet> = dataSets.toMutableList()

    internal var valueFormatter: IValueFormatter? = null
        private set

    fun setValueFormatter(formatter: IValueFormatter?) {
        valueFormatter = formatter
    }

    /** Removes every data set. */
    fun clearValues() {
        dataSets.clear()
    }
}
