// Stand-in for MPAndroidChart 3.0.x (not served here): a y axis; only its settings are kept.
package com.github.mikephil.charting.components

class YAxis : AxisBase()
