// Stand-in for MPAndroidChart 3.0.x (not served here): only passed to value formatters; holds nothing.
package com.github.mikephil.charting.utils

class ViewPortHandler
