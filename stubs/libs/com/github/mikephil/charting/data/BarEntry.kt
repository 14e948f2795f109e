// Stand-in for MPAndroidChart 3.0.x (not served here): one bar, at x with height y.
package com.github.mikephil.charting.data

class BarEntry(x: Float, y: Float) : Entry(x, y)
