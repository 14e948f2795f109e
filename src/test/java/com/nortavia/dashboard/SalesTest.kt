/*
 * Tests of the Sales tab and its four detail screens: summary, category, employee and items.
 * Expected values come from sales(), which calls the API directly, and are formatted with
 * CommonHelper. openFromSalesTab starts a detail screen from the intent home fires. detail builds
 * that intent by hand for a chosen period. tap, pick and settle drive each screen's period
 * controls. The tab tests cover figures, lists, pull to refresh online and offline, store
 * switching, sort toggling, period stepping from given extras, and a failed load after the server
 * is cut off.
 */
package com.nortavia.dashboard

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.charts.BarChart
import com.nortavia.dashboard.activities.SalesByCategoryActivity
import com.nortavia.dashboard.activities.SalesByEmployeeActivity
import com.nortavia.dashboard.activities.SalesByItemsActivity
import com.nortavia.dashboard.activities.SalesSummaryActivity
import com.nortavia.dashboard.activities.SelectStoreActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.SalesResponse
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.IntentConstant
import com.nortavia.dashboard.webservices.ApiServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class SalesTest : AppTest() {

    /**
     * getSalesList receives to before from. Both default to today, with the type "Today".
     */
    private fun sales(storeId: String, type: String = "Today", from: LocalDate = LocalDate.now(), to: LocalDate = from): SalesResponse =
            MyApplication.apiService!!.getSalesList(storeId, to.toString(), from.toString(), type).blockingFirst().response()!!.body()!!

    /** Taps a part of the Sales tab and opens the screen it asks for, with its extras. */
    private fun <T : android.app.Activity> openFromSalesTab(part: Int, type: Class<T>): T {
        // The detail screen starts with the exact intent home fired, so its extras are the ones
        // the tab sends.
        val home = homeWithSales()
        home.findViewById<android.view.View>(part).performClick()
        return start(type, nextStarted(home)).get()
    }

    /**
     * The adapter's item count, not the number of laid-out row views.
     */
    private fun count(activity: android.app.Activity, id: Int) = activity.findViewById<RecyclerView>(id).adapter!!.itemCount

    @Test
    fun salesTabShowsTodaysFiguresChartAndListsAndRefreshes() {
        val home = homeWithSales()
        val expected = sales("store-menteng")
        assertEquals(CommonHelper.getRoundDoublePriceAndQuantity(expected.totalReceipts!!, 2), home.findViewById<TextView>(R.id.receiptsCountText).text)
        assertEquals(CommonHelper.getRoundDoublePriceAndQuantity(expected.netSale!!, 2), home.findViewById<TextView>(R.id.netSaleCountText).text)
        assertEquals(24, home.findViewById<BarChart>(R.id.barchart).data!!.dataSets[0].entries.size)
        assertEquals(expected.items!!.size, count(home, R.id.itemsRecyclerView))
        assertEquals(expected.categories!!.size, count(home, R.id.categoriesRecyclerView))
        assertEquals(expected.employees!!.size, count(home, R.id.employeesRecyclerView))

        // Pull to refresh empties the lists before reloading them, so rows never pile up.
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The refresh listener is private, so reflection fetches it. Setting isRefreshing first
        // and then calling onRefresh stands for a pull gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        refresh.isRefreshing = true
        listener.onRefresh()
        await("the refresh") { !refresh.isRefreshing }
        // The count still equals the API list after a reload, not twice its size.
        assertEquals(expected.items!!.size, count(home, R.id.itemsRecyclerView))

        // Offline, a pull to refresh stops its spinner and the emptied lists show no rows.
        val network = shadowOf(home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network info, the app sees the device as offline.
        network.setActiveNetworkInfo(null)
        refresh.isRefreshing = true
        listener.onRefresh()
        // Checked without await: the spinner must already be stopped when onRefresh returns.
        assertFalse(refresh.isRefreshing)
        idleFor(100)
        // childCount counts laid-out rows, so this checks that no rows are drawn.
        assertEquals(0, home.findViewById<RecyclerView>(R.id.itemsRecyclerView).childCount)
    }

    @Test
    fun summaryScreenShowsTheDetailsOfThePeriod() {
        val summary = openFromSalesTab(R.id.netSaleLayout, SalesSummaryActivity::class.java)
        // The summary screen is expected to show the first entry of detailsList.
        val details = sales("store-menteng").detailsList!![0]
        await("the summary") { summary.findViewById<TextView>(R.id.netSalesText).text == CommonHelper.getDoubleUpToDigitsWithCurrency(details.netSale, 2) }
        assertEquals(CommonHelper.getDoubleUpToDigitsWithCurrency(details.grossSale, 2), summary.findViewById<TextView>(R.id.grossSaleText).text)
        assertEquals(CommonHelper.getDoubleUpToDigitsWithCurrency(details.refund, 2), summary.findViewById<TextView>(R.id.refundsText).text)
        assertEquals(CommonHelper.getDoubleUpToDigitsWithCurrency(details.grossProfit, 2), summary.findViewById<TextView>(R.id.grossProfitText).text)
    }

    @Test
    fun salesByCategoryListsTotalsAndSwitchesStore() {
        val screen = openFromSalesTab(R.id.categoriesCardView, SalesByCategoryActivity::class.java)
        val categories = sales("store-menteng").categories!!
        await("the categories") { count(screen, R.id.categoryRecyclerView) == categories.size }
        assertEquals("Kedai Contoh Menteng", screen.findViewById<TextView>(R.id.toolbarSubTitleText).text)
        // Negative category amounts count as zero in the total, here and for the second store
        // below.
        assertEquals(CommonHelper.getDoubleUpToDigitsWithCurrency(categories.sumOf { Math.max(it.totalAmount, 0.0) }, 2),
                screen.findViewById<TextView>(R.id.totalText).text)

        // The store menu opens the picker for a result; the chosen store's sales replace the list.
        screen.onOptionsItemSelected(RoboMenuItem(R.id.itemStoreMenu))
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SelectStoreActivity::class.java.name, pick.intent.component!!.className)
        val kemang = Store().apply { id = "store-kemang"; name = "Kedai Contoh Kemang" }
        shadowOf(screen).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().putExtra("store", kemang))
        val other = sales("store-kemang").categories!!
        await("the other store's categories") { count(screen, R.id.categoryRecyclerView) == other.size && screen.findViewById<TextView>(R.id.totalText).text ==
                CommonHelper.getDoubleUpToDigitsWithCurrency(other.sumOf { Math.max(it.totalAmount, 0.0) }, 2) }
        assertEquals("Kedai Contoh Kemang", screen.findViewById<TextView>(R.id.toolbarSubTitleText).text)
    }

    @Test
    fun salesByItemsSortHeaderTogglesTheOrder() {
        val screen = openFromSalesTab(R.id.itemsCardView, SalesByItemsActivity::class.java)
        val items = sales("store-menteng").items!!
        val list = screen.findViewById<RecyclerView>(R.id.itemsRecyclerView)
        await("the items") { list.adapter!!.itemCount == items.size }
        // Scrolls to each position so its holder exists, then reads the names in the order shown.
        fun names() = (0 until list.adapter!!.itemCount).map { i -> idleFor(50); list.scrollToPosition(i); idleFor(50)
            list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.itemNameText).text.toString() }
        screen.findViewById<android.view.View>(R.id.tvItems).performClick()
        idleFor(100)
        val first = names()
        screen.findViewById<android.view.View>(R.id.tvItems).performClick()
        idleFor(100)
        assertEquals(first.reversed(), names())
        // The first order must match ascending totalAmount order, or its reverse, depending on
        // which name comes first.
        assertEquals(items.sortedBy { it.totalAmount }.map { it.name }.let { if (first[0] == it[0]) it else it.reversed() }, first)
    }

    /**
     * The four screens that detailScreensStepThePeriodTheyAreGiven runs the same steps on.
     */
    private val screens: List<Class<out android.app.Activity>> = listOf(SalesSummaryActivity::class.java, SalesByCategoryActivity::class.java, SalesByEmployeeActivity::class.java, SalesByItemsActivity::class.java)
    private val today = LocalDate.now()

    /** A detail screen opened as the Sales tab opens it, for [period] from [from] (none: no start date) to [to]. */
    private fun detail(screen: Class<out android.app.Activity>, period: String, from: LocalDate?, to: LocalDate): android.app.Activity {
        val intent = Intent(MyApplication.instance, screen).putExtra(IntentConstant.STORE_ID, "store-menteng")
                .putExtra(IntentConstant.STORE_NAME, "Kedai Contoh Menteng").putExtra("type", period).putExtra(IntentConstant.TODATE, to.toString())
        // FROMDATE is left out when from is null, which tests a screen opened without a start
        // date.
        if (from != null) intent.putExtra(IntentConstant.FROMDATE, from.toString())
        @Suppress("UNCHECKED_CAST")
        return start(screen as Class<android.app.Activity>, intent).get().also { settle() }
    }

    /**
     * Accepts both a dialog that has closed and no dialog at all.
     */
    private fun settle() = await("the load") { ShadowDialog.getLatestDialog()?.isShowing != true }
    private fun label(screen: android.app.Activity) = screen.findViewById<TextView>(R.id.dateText).text.toString()
    private fun tap(screen: android.app.Activity, id: Int) {
        screen.findViewById<android.view.View>(id).performClick()
        settle()
    }
    /**
     * Does not wait itself. Callers settle after a choice that loads data.
     */
    private fun pick(screen: android.app.Activity, option: Int) {
        screen.findViewById<android.view.View>(R.id.dateText).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(option).performClick()
    }

    @Test
    fun detailScreensStepThePeriodTheyAreGiven() {
        loggedIn()
        val format = { pattern: String, d: LocalDate -> d.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)) }
        for (screen in screens) {
            // Without a start date the screen opens on today.
            detail(screen, "Today", null, today)

            // Opened sixty days back. Closing the range picker without a choice keeps the single
            // day, so previous shows day 61.
            detail(screen, "Today", today.minusDays(60), today.minusDays(60)).let {
                // A range picker closed without a choice leaves the period as it was.
                pick(it, R.id.customText)
                ShadowDialog.getLatestDialog().dismiss()
                tap(it, R.id.previousImageView)
                assertEquals(format("dd MMM yyyy", today.minusDays(61)), label(it))
                // Month is this month, and the arrows step from it.
                pick(it, R.id.thisMonthText)
                settle()
                tap(it, R.id.previousImageView)
                assertEquals(screen.simpleName, format("MMM", today.minusMonths(1)), label(it))
            }
            // A past year steps to the next whole year.
            detail(screen, "Year", LocalDate.of(today.year - 1, 1, 1), LocalDate.of(today.year - 1, 12, 31)).let {
                tap(it, R.id.nextImageView)
                assertEquals(screen.simpleName, "${today.year}", label(it))
            }
            // A custom range passed in steps by its own length.
            val start = today.minusDays(9)
            // A three-day custom range steps back by three days.
            detail(screen, "Custom", start, start.plusDays(2)).let {
                tap(it, R.id.previousImageView)
                assertEquals(screen.simpleName, "${start.minusDays(3)} To ${start.minusDays(1)}", label(it))
            }
        }
    }

    @Test
    fun aFailedPeriodChangeLeavesNoRowsOrTotalBehind() {
        loggedIn()
        for ((screen, list, sortHeader) in listOf(Triple(SalesByItemsActivity::class.java, R.id.itemsRecyclerView, R.id.tvItems),
                Triple(SalesByCategoryActivity::class.java, R.id.categoryRecyclerView, R.id.tvCategorySort),
                Triple(SalesByEmployeeActivity::class.java, R.id.employeeRecyclerView, R.id.tvEmployee))) {
            // The API service is rebuilt at the start of each pass, because the previous pass
            // ended with cutTheServerOff().
            MyApplication.apiService = ApiServices.create()
            val it = detail(screen, "Month", today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()))
            await("the rows") { it.findViewById<RecyclerView>(list).childCount > 0 }
            cutTheServerOff()
            // The period change fails with the server cut off. Tapping the sort header afterwards
            // must show no rows and a zero total.
            tap(it, R.id.previousImageView)
            // Sorting after it brings no old rows back.
            it.findViewById<android.view.View>(sortHeader).performClick()
            idleFor(100)
            assertEquals(screen.simpleName, 0, it.findViewById<RecyclerView>(list).childCount)
            assertEquals(screen.simpleName, CommonHelper.getDoubleUpToDigitsWithCurrency(0.0, 2), it.findViewById<TextView>(R.id.totalText).text)
        }
    }

    @Test
    fun salesByEmployeeShowsTheStoreAndItsEmployees() {
        val home = homeWithSales()
        home.findViewById<android.view.View>(R.id.employeesCardView).performClick()
        val intent = nextStarted(home)
        // The employees card passes the store name in STORE_NAME.
        assertEquals("Kedai Contoh Menteng", intent.getStringExtra(IntentConstant.STORE_NAME))
        val screen = start(SalesByEmployeeActivity::class.java, intent).get()
        val employees = sales("store-menteng").employees!!
        await("the employees") { count(screen, R.id.employeeRecyclerView) == employees.size }
        assertEquals("Kedai Contoh Menteng", screen.findViewById<TextView>(R.id.toolbarSubTitleText).text)
        // isShown checks that the subtitle is really visible, not only filled in.
        assertTrue(screen.findViewById<TextView>(R.id.toolbarSubTitleText).isShown)
        // Employee amounts are summed as they are, with no clamping at zero as categories have.
        assertEquals(CommonHelper.getDoubleUpToDigitsWithCurrency(employees.sumOf { it.totalAmount }, 2), screen.findViewById<TextView>(R.id.totalText).text)
    }
}
