// Stand-in for MPAndroidChart 3.0.x (not served here): a plain bar chart view. It draws one bar per
// entry (heights scaled to the largest value, in the data set's colour), the x axis labels under the
// bars and the value labels above them; zoom, scrolling, animation, grid lines and legend are only
// kept as settings.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** What is drawn; null (or no entries) draws nothing. */
    var data: BarData? = null
        set(value) {
            field = value
            invalidate()
        }

    val xAxis: XAxis = XAxis()

    // Called both as chart.axisLeft and as chart.getAxisLeft(): the property gets another JVM name
    // so the two don't clash.
    @get:JvmName("axisLeftProperty")
    val axisLeft: YAxis = YAxis()

    fun getAxisLeft(): YAxis = axisLeft

    val axisRight: YAxis = YAxis()
    val legend: Legend = Legend()
    var description: Description? = Description()

    private var animationMillis = 0
    private var scaleXEnabled = true
    private var visibleXRangeMaximum = Float.MAX_VALUE
    private val viewPortHandler = ViewPortHandler()

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
    }

    /** Kept only: the stand-in draws the bars at once. */
    fun animateY(durationMillis: Int) {
        animationMillis = durationMillis
        invalidate()
    }

    /** Kept only: the stand-in has no zoom. */
    fun setScaleXEnabled(enabled: Boolean) {
        scaleXEnabled = enabled
    }

    /** Kept only: the stand-in shows every bar, as it cannot scroll. */
    fun setVisibleXRangeMaximum(maxXRange: Float) {
        visibleXRangeMaximum = maxXRange
        invalidate()
    }

    /** Resets zoom: the stand-in has none, so it only redraws. */
    fun fitScreen() {
        invalidate()
    }

    /** Removes the data; the chart is then empty. */
    fun clear() {
        data = null
    }

    fun notifyDataSetChanged() {
        invalidate()
    }

    /** Moves a centred label's x so that the whole label stays within the view. */
    private fun inside(label: String, x: Float): Float {
        val half = textPaint.measureText(label) / 2
        return min(max(x, half), width - half)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barData = data ?: return
        val sets = barData.dataSets
        val all = sets.flatMap { it.entries }
        if (all.isEmpty()) return

        val firstX = min(0, floor(all.minOf { it.x }).toInt())
        val lastX = max(firstX, floor(all.maxOf { it.x }).toInt())
        val slots = lastX - firstX + 1
        val maxY = all.maxOf { it.y }

        val lineHeight = textPaint.fontSpacing
        val left = paddingLeft.toFloat()
        val slotWidth = (width - paddingLeft - paddingRight).toFloat() / slots
        val top = paddingTop + lineHeight
        val bottom = height - paddingBottom - (if (xAxis.isEnabled) lineHeight else 0f)
        if (slotWidth <= 0f || bottom <= top) return
        val barWidth = slotWidth * 0.8f / sets.size

        val formatter = barData.valueFormatter
        sets.forEachIndexed { setIndex, set ->
            barPaint.color = set.color
            for (entry in set.entries) {
                val slot = entry.x.roundToInt() - firstX
                val barLeft = left + slot * slotWidth + slotWidth * 0.1f + setIndex * barWidth
                val barHeight = if (maxY > 0f) max(0f, entry.y) / maxY * (bottom - top) else 0f
                canvas.drawRect(barLeft, bottom - barHeight, barLeft + barWidth, bottom, barPaint)
                if (entry.y == 0f) continue
                val label = formatter?.getFormattedValue(entry.y, entry, setIndex, viewPortHandler)
                    ?: entry.y.toString()
                canvas.drawText(label, inside(label, barLeft + barWidth / 2), bottom - barHeight - textPaint.descent(), textPaint)
            }
        }

        if (xAxis.isEnabled) {
            val xFormatter = xAxis.valueFormatter
            val labels = (0 until slots).map { xFormatter?.getFormattedValue((firstX + it).toFloat(), xAxis) ?: (firstX + it).toString() }
            // Every step-th label, so that neighbouring labels never overlap.
            val step = max(1, ceil((labels.maxOf { textPaint.measureText(it) } + lineHeight / 2) / slotWidth).toInt())
            for (slot in 0 until slots step step) {
                canvas.drawText(labels[slot], inside(labels[slot], left + (slot + 0.5f) * slotWidth), bottom - textPaint.ascent(), textPaint)
            }
        }
    }
}
