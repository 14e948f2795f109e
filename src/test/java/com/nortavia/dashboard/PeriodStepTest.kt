/*
 * Tests of how the Sales tab sets its period. Each test opens the tab, picks a period from the
 * date dialog and calls assertSteps: the shown period, one step back, then two steps forward,
 * where the second forward step must stay put. The dates are read from the SalesSummaryActivity
 * intent fired when the receipts card is tapped. settle waits after every change until the loading
 * dialog closes.
 */
package com.nortavia.dashboard

import android.view.View
import android.widget.TextView
import com.nortavia.dashboard.activities.HomeActivity
import com.nortavia.dashboard.activities.SalesSummaryActivity
import com.nortavia.dashboard.fragments.SalesFragment
import com.nortavia.dashboard.utilites.IntentConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The Sales tab's period: the filter dialog and the previous / next arrows, checked on the label
 * and on the dates the tab hands on (the same fromDate / toDate it sends to the server).
 */
class PeriodStepTest : AppTest() {

    /**
     * Set by openSalesTab, which every test calls first.
     */
    private lateinit var home: HomeActivity
    private lateinit var fragment: SalesFragment
    private val today = LocalDate.now()

    private fun openSalesTab() {
        loggedIn(0)
        home = start(HomeActivity::class.java).get()
        idleFor(1100)
        fragment = home.supportFragmentManager.fragments.filterIsInstance<SalesFragment>().single()
        settle()
    }

    private fun view(id: Int): View = fragment.view!!.findViewById(id)
    /**
     * Waits until the latest dialog, the loading one, stops showing. The dialog must exist, unlike
     * the null-tolerant settle in SalesTest.
     */
    private fun settle() = await("the sales load") { !ShadowDialog.getLatestDialog().isShowing }
    private fun label() = (view(R.id.dateText) as TextView).text.toString()

    private fun pick(option: Int) {
        view(R.id.dateText).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
        settle()
    }

    private fun tap(arrow: Int) {
        view(arrow).performClick()
        settle()
    }

    /** The label, then the from / to dates the tab passes on when a card is tapped. */
    private fun assertPeriod(label: String, from: LocalDate, to: LocalDate) {
        assertEquals(label, label())
        // The receipts card starts SalesSummaryActivity. from and to are joined with ".." so one
        // assertion reports both.
        view(R.id.receiptsLayout).performClick()
        val next = nextStarted(home)
        assertEquals(SalesSummaryActivity::class.java.name, next.component!!.className)
        assertEquals("$from..$to", next.getStringExtra(IntentConstant.FROMDATE) + ".." + next.getStringExtra(IntentConstant.TODATE))
    }

    /**
     * A day shows as dd MMM yyyy. A month shows only its short English name, without the year.
     */
    private fun day(d: LocalDate) = d.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH))
    private fun month(d: LocalDate) = d.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH))

    /** Shown: [current]; previous arrow: [previous]; next arrow: [current] again, and no further. */
    private fun assertSteps(current: Triple<String, LocalDate, LocalDate>, previous: Triple<String, LocalDate, LocalDate>) {
        // 0 means no tap and checks the starting period. The last entry taps next a second time
        // and expects the same current period, so next never passes today.
        for ((arrow, period) in listOf(0 to current, R.id.previousImageView to previous, R.id.nextImageView to current, R.id.nextImageView to current)) {
            if (arrow != 0) tap(arrow)
            assertPeriod(period.first, period.second, period.third)
        }
    }

    @Test
    fun dayArrowsStepOneDayButNotPastToday() {
        openSalesTab()
        val yesterday = today.minusDays(1)
        assertSteps(Triple(day(today), today, today), Triple(day(yesterday), yesterday, yesterday))
        // The second step back lands on yesterday again. The seed has two receipts there, which
        // shows the dates sent to the server are the ones shown.
        tap(R.id.previousImageView)
        // Yesterday's two seed receipts come back for the dates sent.
        assertEquals("2", (view(R.id.receiptsCountText) as TextView).text.toString())
    }

    @Test
    fun weekRunsSundayToSaturdayCutAtToday() {
        openSalesTab()
        // Also where the device's own weeks start on Monday.
        val deviceLocale = Locale.getDefault()
        // UK weeks start on Monday, so a Sunday start must not come from the default locale. The
        // default is restored in finally.
        Locale.setDefault(Locale.UK)
        try {
            pick(R.id.thisWeekText)
            // If today is a Wednesday, the week starts three days back. The previous week runs
            // from the Sunday before that to the Saturday just before sunday. Labels use
            // LocalDate's yyyy-MM-dd text joined by " To ".
            val sunday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
            val before = sunday.minusDays(7)
            assertSteps(Triple("$sunday To $today", sunday, today), Triple("$before To ${sunday.minusDays(1)}", before, sunday.minusDays(1)))
        } finally {
            Locale.setDefault(deviceLocale)
        }
    }

    @Test
    fun monthRunsFromTheFirstToTheLastDay() {
        openSalesTab()
        pick(R.id.thisMonthText)
        val first = today.withDayOfMonth(1)
        // The previous month also runs from its 1st to its own last day, so February ends on the
        // 28th or 29th.
        val before = first.minusMonths(1)
        assertSteps(Triple(month(first), first, first.with(TemporalAdjusters.lastDayOfMonth())),
                Triple(month(before), before, before.with(TemporalAdjusters.lastDayOfMonth())))
    }

    @Test
    fun yearRunsFromJanuaryToDecember() {
        openSalesTab()
        pick(R.id.thisYearText)
        val y = today.year
        // A year shows as its plain number.
        assertSteps(Triple("$y", LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31)),
                Triple("${y - 1}", LocalDate.of(y - 1, 1, 1), LocalDate.of(y - 1, 12, 31)))
    }

    @Test
    fun customRangeStepsByItsOwnLength() {
        openSalesTab()
        fun openRangePicker() {
            view(R.id.dateText).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.customText).performClick()
            // The range picker is open; its choice arrives through onSelect.
            ShadowDialog.getLatestDialog().apply { assertTrue(isShowing) }.dismiss()
        }
        // A range picker closed without a choice leaves the period as it was.
        openRangePicker()
        // The period is still a single day, so the previous arrow steps back one day.
        tap(R.id.previousImageView)
        assertPeriod(day(today.minusDays(1)), today.minusDays(1), today.minusDays(1))

        openRangePicker()
        val start = today.minusDays(9)
        // onSelect gets three consecutive days, from nine to seven days ago. Next then moves the
        // period three days on, and two taps on previous land three days before start.
        fragment.onSelect((0L..2L).map { calendarOf(start.plusDays(it)) })
        settle()
        assertPeriod("$start To ${start.plusDays(2)}", start, start.plusDays(2))
        tap(R.id.nextImageView)
        assertPeriod("${start.plusDays(3)} To ${start.plusDays(5)}", start.plusDays(3), start.plusDays(5))
        tap(R.id.previousImageView)
        tap(R.id.previousImageView)
        assertPeriod("${start.minusDays(3)} To ${start.minusDays(1)}", start.minusDays(3), start.minusDays(1))
    }

    /**
     * Midnight in the system zone, so the Calendar falls on the same calendar day as d.
     */
    private fun calendarOf(d: LocalDate): Calendar =
            Calendar.getInstance().apply { time = Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()) }
}
