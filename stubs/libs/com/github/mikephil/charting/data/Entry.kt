// Stand-in for MPAndroidChart 3.0.x (not served here): one data point, x position and y value.
package com.github.mikephil.charting.data

open class Entry(val x: Float, val y: Float)
