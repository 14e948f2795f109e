/*
 * Formats chart Y-axis labels and shortens whole thousands to K notation.
 */
package com.nortavia.dashboard.utilites

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

import java.text.DecimalFormat

class YAxisValueFormatter : IAxisValueFormatter {

    private val format = DecimalFormat("###,##0")

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val newValue = Math.round(value)
        // For example, 4999.7 rounds to 5000 and gives 5K, while 1500 is not a whole thousand and
        // gives 1,500; zero is excluded, so it prints 0.
        return if (newValue != 0 && newValue % 1000f == 0f) {
            newValue.div(1000).toString() + "K"
        } else {
            format.format(value)
        }

    }
}
