// Stand-in for MPAndroidChart 3.0.x (not served here): the chart's description; the app only sets it to null.
package com.github.mikephil.charting.components

class Description
