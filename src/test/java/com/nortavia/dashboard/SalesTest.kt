package com.nortavia.dashboard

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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.time.LocalDate

class SalesTest : AppTest() {

    private fun sales(storeId: String, type: String = "Today", from: LocalDate = LocalDate.now(), to: LocalDate = from): SalesResponse =
            MyApplication.apiService!!.getSalesList(storeId, to.toString(), from.toString(), type).blockingFirst().response()!!.body()!!

    /** Taps a part of the Sales tab and opens the screen it asks for, with its extras. */
    private fun <T : android.app.Activity> openFromSalesTab(part: Int, type: Class<T>): T {
        val home = homeWithSales()
        home.findViewById<android.view.View>(part).performClick()
        return start(type, nextStarted(home)).get()
    }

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
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        refresh.isRefreshing = true
        listener.onRefresh()
        await("the refresh") { !refresh.isRefreshing }
        assertEquals(expected.items!!.size, count(home, R.id.itemsRecyclerView))
    }

    @Test
    fun summaryScreenShowsTheDetailsOfThePeriod() {
        val summary = openFromSalesTab(R.id.netSaleLayout, SalesSummaryActivity::class.java)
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
        fun names() = (0 until list.adapter!!.itemCount).map { i -> idleFor(50); list.scrollToPosition(i); idleFor(50)
            list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.itemNameText).text.toString() }
        screen.findViewById<android.view.View>(R.id.tvItems).performClick()
        idleFor(100)
        val first = names()
        screen.findViewById<android.view.View>(R.id.tvItems).performClick()
        idleFor(100)
        assertEquals(first.reversed(), names())
        assertEquals(items.sortedBy { it.totalAmount }.map { it.name }.let { if (first[0] == it[0]) it else it.reversed() }, first)
    }

    @Test
    fun salesByEmployeeShowsTheStoreAndItsEmployees() {
        val home = homeWithSales()
        home.findViewById<android.view.View>(R.id.employeesCardView).performClick()
        val intent = nextStarted(home)
        assertEquals("Kedai Contoh Menteng", intent.getStringExtra(IntentConstant.STORE_NAME))
        val screen = start(SalesByEmployeeActivity::class.java, intent).get()
        val employees = sales("store-menteng").employees!!
        await("the employees") { count(screen, R.id.employeeRecyclerView) == employees.size }
        assertEquals("Kedai Contoh Menteng", screen.findViewById<TextView>(R.id.toolbarSubTitleText).text)
        assertTrue(screen.findViewById<TextView>(R.id.toolbarSubTitleText).isShown)
        assertEquals(CommonHelper.getDoubleUpToDigitsWithCurrency(employees.sumOf { it.totalAmount }, 2), screen.findViewById<TextView>(R.id.totalText).text)
    }
}
