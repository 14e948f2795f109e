// Stand-in for MPAndroidChart 3.0.x (not served here): the x axis; labels are drawn under the bars.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {
    var position: XAxisPosition = XAxisPosition.BOTTOM

    enum class XAxisPosition { BOTTOM }
}
