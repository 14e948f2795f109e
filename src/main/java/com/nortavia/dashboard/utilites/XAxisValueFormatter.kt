package com.nortavia.dashboard.utilites

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * Label i of the list for the bar at x = i; "" where the list has no label.
 */
class XAxisValueFormatter(private val values: ArrayList<String>) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return values.getOrNull(value.toInt()) ?: ""
    }
}
