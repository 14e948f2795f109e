// Stand-in for MPAndroidChart 3.0.x (not served here): a list of bars drawn in one colour.
package com.github.mikephil.charting.data

class BarDataSet(entries: List<BarEntry>, val label: String?) {
    val entries: MutableList<BarEntry> = entries.toMutableList()
    /** Bar colour, as an ARGB int. */
    var color: Int = 0xFF888888.toInt()
}
