// Stand-in for MPAndroidChart 3.0.x (not served here): the legend; only its enabled flag is kept, none is drawn.
package com.github.mikephil.charting.components

class Legend {
    var isEnabled: Boolean = true
}
