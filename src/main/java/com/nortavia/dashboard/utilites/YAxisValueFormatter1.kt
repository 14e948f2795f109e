/*
 * Formats chart data-point labels by passing each value, as a Double, to CommonHelper.roundDouble
 * with 2 and showing its result.
 */
package com.nortavia.dashboard.utilites

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

class YAxisValueFormatter1 : IValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return CommonHelper.roundDouble(value.toDouble(),2)
    }
}
