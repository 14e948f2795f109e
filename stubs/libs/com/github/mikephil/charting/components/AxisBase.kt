// Stand-in for MPAndroidChart 3.0.x (not served here): settings shared by the x and y axes.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IAxisValueFormatter

abstract class AxisBase {
    /** Whether the axis (and, for the x axis, its labels) is drawn. */
    var isEnabled: Boolean = true
    /** Labels for this axis; null means plain numbers. */
    var valueFormatter: IAxisValueFormatter? = null

    internal var drawGridLines: Boolean = true
        private set

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }
}
