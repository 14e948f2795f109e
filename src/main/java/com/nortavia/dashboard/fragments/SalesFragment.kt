/*
 * Shows one store's sales for a chosen period: three totals with percentage bars, a bar chart, and
 * lists of items, categories and employees. A change of period or store, or a pull-to-refresh,
 * clears the three lists and reaches getSalesList, mostly through setDate, which first turns the
 * period into the fromDate and toDate strings. getSalesList fetches on an IO thread and, back on
 * the main thread, fills the lists and then calls setGraph and setProgressData. The period lives
 * in shared fields: type sets the granularity, calendar the position, and customStartDate,
 * customEndDate and rangeSize a picked range. findViews, run from onCreateView, must come before
 * anything that touches the lateinit views.
 */
package com.nortavia.dashboard.fragments

import android.content.Intent
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.builders.DatePickerBuilder
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.nortavia.dashboard.R
import com.nortavia.dashboard.activities.SalesByCategoryActivity
import com.nortavia.dashboard.activities.SalesByEmployeeActivity
import com.nortavia.dashboard.activities.SalesByItemsActivity
import com.nortavia.dashboard.activities.SalesSummaryActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.Category
import com.nortavia.dashboard.models.Employee
import com.nortavia.dashboard.models.Items
import com.nortavia.dashboard.models.Sale
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.recyclerview.adapters.ItemListAdapter
import com.nortavia.dashboard.recyclerview.adapters.RecyclerListAdapter
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.DateFormatter
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.IntentConstant
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import com.nortavia.dashboard.utilites.SimpleDividerItemDecoration
import com.nortavia.dashboard.utilites.XAxisValueFormatter
import com.nortavia.dashboard.utilites.YAxisValueFormatter
import com.nortavia.dashboard.utilites.YAxisValueFormatter1

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

import retrofit2.adapter.rxjava2.Result

/**
 * Handles taps on the summary and list tiles through onClick, and receives picked day ranges
 * through onSelect, since openRangePicker registers this fragment as the picker's listener.
 */
class SalesFragment : BaseFragment(), View.OnClickListener, OnSelectDateListener {

    /**
     * Set once in onCreateView and handed to findViews, which looks up every other view from it.
     */
    private var rootView: View? = null
    private lateinit var netSaleLayout: RelativeLayout
    private lateinit var averageSaleLayout: RelativeLayout
    private lateinit var receiptsLayout: RelativeLayout
    private lateinit var chart: BarChart
    private lateinit var receiptsProgressBar: ProgressBar
    private lateinit var receiptsCountText: TextView
    private lateinit var netSaleProgressBar: ProgressBar
    private lateinit var netSaleCountText: TextView
    private lateinit var averageSaleProgressBar: ProgressBar
    private lateinit var averageSaleCountText: TextView
    private lateinit var itemsRecyclerView: RecyclerView
    private lateinit var categoriesRecyclerView: RecyclerView
    private lateinit var employeesRecyclerView: RecyclerView
    private lateinit var itemsCardView: CardView
    private lateinit var categoriesCardView: CardView
    private lateinit var employeesCardView: CardView
    private lateinit var summaryCardView: CardView
    private lateinit var itemsAdapter: ItemListAdapter
    private lateinit var categoriesAdapter: RecyclerListAdapter
    private lateinit var employeesAdapter: RecyclerListAdapter
    /**
     * Backs itemsAdapter from findViews on; the category and employee lists below back their
     * adapters the same way, and each change to them is followed by notifyDataSetChanged.
     */
    private val itemsMainList = ArrayList<Any>()
    private val categoriesMainList = ArrayList<Any>()
    private val employeesMainList = ArrayList<Any>()
    /**
     * Chart rows in server order; bar i is element i, and its x label is chosen by type in
     * setGraph. Cleared and refilled only on a successful response.
     */
    private val saleList = ArrayList<Sale>()
    internal lateinit var previousImageView: ImageView
    internal lateinit var dateText: TextView
    internal lateinit var nextImageView: ImageView
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Ends of the picked custom range, moved by the arrows in Custom mode; the forward arrow may
     * pull customEndDate back to the current moment.
     */
    private var customStartDate: Date? = null
    private var customEndDate: Date? = null
    /**
     * Number of days in the picked range, taken from the picker's list size in onSelect; each
     * custom arrow step moves by this many days, so a 5-day pick stays 5 days long.
     */
    private var rangeSize: Int = 0
    /**
     * Figures from the latest successful response; setProgressData unwraps each of the six with
     * !!, so the server must send all of them.
     */
    private var totalReceipts: Double? = 0.0
    private var averageSale: Double? = 0.0
    private var netSale: Double? = 0.0
    private var totalReceiptsPercentage: Double? = 0.0
    private var averageSalePercentage: Double? = 0.0
    private var netSalePercentage: Double? = 0.0
    private lateinit var receiptsLabel1: TextView
    private lateinit var netSaleLabel1: TextView
    private lateinit var averageSaleLabel1: TextView
    /**
     * Granularity of the period as a SalesFilterType name; every branch in setGraph and in the
     * arrow handlers compares against these strings, and it is sent to the server and to each
     * detail screen.
     */
    internal var type = Enums.SalesFilterType.Today.toString()
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var viewItems: View
    private lateinit var viewCategories: View
    private lateinit var viewEmployees: View
    private lateinit var titleItemsText: TextView
    private lateinit var titleCategoriesText: TextView
    private lateinit var titleEmployeesText: TextView
    /**
     * Sent with every request and detail intent; empty until storeId() or updateSalesData sets it.
     */
    private var storeId = ""
    private var storeName = ""
    /** The sales request in flight; a newer one disposes it, so only the latest result is shown. */
    private var salesRequest: Disposable? = null
    /**
     * Period bounds as "yyyy-MM-dd" strings, both today at creation; setDate and onSelect rewrite
     * them and getSalesList reads them. A Month step, for example, sets them to the first and last
     * day of that month.
     */
    private var fromDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", Calendar.getInstance().time)
    private var toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", Calendar.getInstance().time)
    /**
     * Position the arrows step from; onSelect moves it to a picked range's end, and the forward
     * arrow's before-today check reads it.
     */
    var calendar: Calendar = Calendar.getInstance()
    /**
     * Refreshed from the clock on every forward tap, so the before-today check uses the day of the
     * tap, not the day the fragment was made.
     */
    var currentDate = calendar.time

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the host does not call onCreateOptionsMenu, and menu_home is not added.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false: the fragment returns the view and the host attaches it.
        rootView = inflater.inflate(R.layout.sales_fragment,
            container, false)
        // Runs before the view is returned, so the lateinit views, the adapters and the click
        // listeners all exist once onCreateView ends.
        findViews(rootView!!)
        return rootView
    }

    /**
     * Rebuilds the chart from saleList: one bar per element, with height totalAmount, x labels
     * picked by type, and a visible-window width per type. On an empty saleList only resetChart
     * runs, leaving a cleared chart.
     */
    private fun setGraph() {
        resetChart()

        if (saleList.size > 0) {
            val entries = ArrayList<BarEntry>()
            for (i in 0 until saleList.size) {
                // totalAmount is unwrapped with !!, so each row must carry an amount. A bar's x is
                // its list index, which is also its index into xAxisValues below.
                entries.add(BarEntry(i.toFloat(), saleList[i].totalAmount!!.toFloat()))

            }

            val xAxisValues = ArrayList<String>()

            if (type == Enums.SalesFilterType.Today.toString()) {
                val xList = ArrayList<String>()
                // hours is a span such as "13:00-14:00"; only the part before the dash is kept and
                // reformatted from "HH:mm" to "hh a", giving a 12-hour label such as "01 PM".
                saleList.forEach { item ->
                    val hourSplit = item.hours.split("-")
                    xList.add(DateFormatter.getFormattedByString("HH:mm", "hh a", hourSplit[0]))
                }
                xAxisValues.addAll(xList)
            } else if (type == Enums.SalesFilterType.Week.toString()) {

                // Under the IN locale the labels come from the week string array, whatever
                // saleList holds; under ENGLISH each row's day field is used. Any other locale
                // leaves the label list empty.
                if (SharedPreferenceManager.getLocale() == Enums.LanguageCode.IN.toString()) {
                    val listItems: Array<out String> = mActivity!!.resources.getStringArray(R.array.week)
                    listItems.iterator().forEach {
                        xAxisValues.add(it)
                    }
                }
                if (SharedPreferenceManager.getLocale() == Enums.LanguageCode.ENGLISH.toString()) {
                    for (i in 0 until saleList.size) {
                        xAxisValues.add(saleList[i].day)
                    }
                }

            } else if (type == Enums.SalesFilterType.Month.toString()) {
                // Day-of-month labels from position alone: the fifth bar is labelled "5".
                for (i in 0 until saleList.size) {

                    xAxisValues.add((i + 1).toString())
                }
            } else if (type == Enums.SalesFilterType.Year.toString()) {
                // Same split as the week: the year string array under IN, each row's month field
                // under ENGLISH.
                if (SharedPreferenceManager.getLocale() == Enums.LanguageCode.IN.toString()) {
                    val listItems: Array<out String> = mActivity!!.resources.getStringArray(R.array.year)
                    listItems.iterator().forEach {
                        xAxisValues.add(it)
                    }
                }
                if (SharedPreferenceManager.getLocale() == Enums.LanguageCode.ENGLISH.toString()) {
                    for (i in 0 until saleList.size) {
                        xAxisValues.add(saleList[i].month)
                    }
                }

            } else if (type == Enums.SalesFilterType.Custom.toString()) {
                // Every locale gets the English "dd MMM" labels that the date bar shows.
                for (i in 0 until saleList.size) {
                    xAxisValues.add(DateFormatter.getFormattedByString("yyyy-MM-dd", "dd MMM", saleList[i].date))
                }
            } else {
                (0..22).forEach {
                    saleList[it] = Sale().apply {
                        this.totalAmount = 0.00
                    }
                }

                for (i in 0 until saleList.size) {
                    entries.add(BarEntry(i.toFloat(), saleList[i].totalAmount!!.toFloat()))
                }

                // Labels map index to a 12-hour clock starting at 1am: index 0 is "1am", 5 is
                // "6am", 11 is "12pm" and 13 is "2pm".
                for (i in 0 until saleList.size) {
                    if (i == 0) {
                        xAxisValues.add("1am")
                    } else if (i < 11) {
                        xAxisValues.add("" + (i + 1) + "am")
                    } else if (i == 11) {
                        xAxisValues.add("" + 12 + "pm")
                    } else if (i > 11) {
                        xAxisValues.add("" + (i - 11) + "pm")
                    }
                }
            }

            val xl = chart.xAxis
            // The formatter receives the whole label list; each bar's x value is its index into
            // that list.
            xl.valueFormatter = XAxisValueFormatter(xAxisValues)
            val barDataSet = BarDataSet(entries, getString(R.string.sales_summary))
            val yl = chart.axisLeft
            yl.valueFormatter = YAxisValueFormatter()
            // Bars grow upward over 4000 ms each time the chart is rebuilt.
            chart.animateY(4000)

            val barData = BarData(barDataSet)
            // Bar value labels use YAxisValueFormatter1, while the left axis ticks above use
            // YAxisValueFormatter.
            barData.setValueFormatter(YAxisValueFormatter1())
            barDataSet.color = ContextCompat.getColor(activity!!, R.color.theme_btn_color) //set bar color
            chart.data = barData

            // Gridlines are drawn only for the left axis; the right axis and the legend are
            // hidden.
            chart.xAxis.setDrawGridLines(false)
            chart.xAxis.position = XAxis.XAxisPosition.BOTTOM

            chart.getAxisLeft().setDrawGridLines(true)

            chart.axisRight.isEnabled = false
            chart.legend.isEnabled = false

            chart.description = null
            // Horizontal pinch zoom is off, so the window width set below stays fixed and the user
            // scrolls sideways to reach further bars.
            chart.setScaleXEnabled(false)

            // Caps how many bars fit the width at once: 8 hours, a 7-day week, 8 days of a month,
            // 6 months. A Custom range is capped at 8 only when it has more than 8 bars; shorter
            // ranges fill the width.
            if (type == Enums.SalesFilterType.Today.toString()) {
                chart.setVisibleXRangeMaximum(8f)
            } else if (type == Enums.SalesFilterType.Week.toString()) {
                chart.setVisibleXRangeMaximum(7f)
            } else if (type == Enums.SalesFilterType.Month.toString()) {
                chart.setVisibleXRangeMaximum(8f)
            } else if (type == Enums.SalesFilterType.Year.toString()) {
                chart.setVisibleXRangeMaximum(6f)
            } else if (type == Enums.SalesFilterType.Custom.toString()) {
                if (saleList.size > 8) {
                    chart.setVisibleXRangeMaximum(8f)
                }
            }
        }

    }

    /**
     * Clears zoom, data and the old label formatter before setGraph adds new data, so labels from
     * the previous period never apply to new bars. invalidate and notifyDataSetChanged redraw the
     * emptied chart, which stays empty when saleList is empty.
     */
    private fun resetChart() {
        chart.fitScreen()
        chart.data?.clearValues()
        chart.xAxis.valueFormatter = null
        chart.clear()
        chart.invalidate()
        chart.notifyDataSetChanged()
    }

    /**
     * Each tile opens its detail screen with the same store, type, fromDate and toDate as this
     * screen, plus the date bar text so that screen can show the same label; v must be non-null.
     * The three list screens also get the store name, and the summary screen does not.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.receiptsLayout, R.id.netSaleLayout, R.id.averageSaleLayout -> {
                val intent = Intent(activity, SalesSummaryActivity::class.java)
                intent.putExtra(IntentConstant.STORE_ID, storeId)
                intent.putExtra(IntentConstant.TODATE, toDate)
                intent.putExtra(IntentConstant.FROMDATE, fromDate)
                intent.putExtra("type", type)
                // An empty date bar sends "" in place of its text.
                intent.putExtra("type_text", if (TextUtils.isEmpty(dateText.text)) "" else dateText.text)
                startActivity(intent)
                activityOpenAnimation(activity!!)
            }
            R.id.categoriesCardView, R.id.categoryRootLayout -> {
                val intent = Intent(activity, SalesByCategoryActivity::class.java)
                intent.putExtra(IntentConstant.STORE_ID, storeId)
                intent.putExtra("type", type)
                intent.putExtra(IntentConstant.TODATE, toDate)
                intent.putExtra(IntentConstant.FROMDATE, fromDate)
                intent.putExtra(IntentConstant.STORE_NAME, storeName)
                intent.putExtra("type_text", if (TextUtils.isEmpty(dateText.text)) "" else dateText.text)
                startActivity(intent)
                activityOpenAnimation(activity!!)
            }
            R.id.employeeRootLayout, R.id.employeesCardView -> {
                val intent = Intent(activity, SalesByEmployeeActivity::class.java)
                intent.putExtra(IntentConstant.STORE_ID, storeId)
                intent.putExtra("type", type)
                intent.putExtra(IntentConstant.TODATE, toDate)
                intent.putExtra(IntentConstant.FROMDATE, fromDate)
                intent.putExtra(IntentConstant.STORE_NAME, storeName)
                intent.putExtra("type_text", if (TextUtils.isEmpty(dateText.text)) "" else dateText.text)
                startActivity(intent)
                activityOpenAnimation(activity!!)
            }
            R.id.itemRootLayout, R.id.itemsCardView -> {
                val intent = Intent(activity, SalesByItemsActivity::class.java)
                intent.putExtra(IntentConstant.STORE_ID, storeId)
                intent.putExtra("type", type)
                intent.putExtra(IntentConstant.TODATE, toDate)
                intent.putExtra(IntentConstant.FROMDATE, fromDate)
                intent.putExtra(IntentConstant.STORE_NAME, storeName)
                intent.putExtra("type_text", if (TextUtils.isEmpty(dateText.text)) "" else dateText.text)
                startActivity(intent)
                activityOpenAnimation(activity!!)
            }
        }
    }

    /**
     * Store entry point that keeps the current period: it sets the store, clears the three lists
     * and reloads. storeName must be non-null. updateSalesData, by contrast, also resets the
     * period to today.
     */
    fun storeId(storeId: String, storeName: String?) {
        this.storeId = storeId
        this.storeName = storeName!!
        itemsMainList.clear()
        categoriesMainList.clear()
        employeesMainList.clear()
        getSalesList()
    }

    override fun onDestroy() {
        // A request still running when the screen goes delivers nothing to it.
        salesRequest?.dispose()
        super.onDestroy()
    }

    /**
     * Fetches sales for storeId, fromDate, toDate and type, and on success refreshes the lists,
     * the chart and the totals. Must run after findViews, since it touches the adapters and
     * swipeRefreshLayout first.
     */
    private fun getSalesList() {
        // Every caller has just cleared the lists; they show empty until a result fills them, so a
        // failed or skipped request leaves no rows the adapters no longer hold.
        employeesAdapter.notifyDataSetChanged()
        categoriesAdapter.notifyDataSetChanged()
        itemsAdapter.notifyDataSetChanged()
        if (mActivity != null && CommonHelper.isOnline(mActivity!!)) {
            // The blocking dialog appears only for requests not started by a pull, so a
            // pull-to-refresh shows only its own spinner; each callback stops both.
            if (!swipeRefreshLayout.isRefreshing) {
                CustomProgressDialog.showProgressDialog(mActivity)
            }
            salesRequest?.dispose()
            // The request runs on an IO thread and both callbacks run on the main thread, so they
            // can touch views directly.
            salesRequest = MyApplication.apiService!!.getSalesList(storeId, toDate, fromDate, type).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { response ->
                                swipeRefreshLayout.isRefreshing = false
                                CustomProgressDialog.dismissProgressDialog()
                                // checkResponse decides whether the body is read; when it returns
                                // false, only the spinner is stopped and the lists stay as the
                                // caller cleared them.
                                if (checkResponse(response, false, false)) {
                                    val employeeResponseList: List<Employee>? = response.response()!!.body()!!.employees
                                    val categoriesResponseList: List<Category>? = response.response()!!.body()!!.categories
                                    val itemsResponseList: List<Items>? = response.response()!!.body()!!.items
                                    val saleResponseList: List<Sale>? = response.response()!!.body()!!.sale

                                    // These six overwrite the previous figures before
                                    // setProgressData shows them.
                                    totalReceipts = response.response()!!.body()!!.totalReceipts
                                    netSale = response.response()!!.body()!!.netSale
                                    averageSale = response.response()!!.body()!!.averageSale
                                    totalReceiptsPercentage = response.response()!!.body()!!.totalReceiptsPercentage
                                    averageSalePercentage = response.response()!!.body()!!.averageSalePercentage
                                    netSalePercentage = response.response()!!.body()!!.netSalePercentage

                                    // A null or empty list hides that section's title and divider
                                    // view; the adapter is still notified so that an emptied list
                                    // redraws.
                                    if (employeeResponseList != null && employeeResponseList.isNotEmpty()) {
                                        titleEmployeesText.visibility = View.VISIBLE
                                        viewEmployees.visibility = View.VISIBLE
                                        // Results are appended, not replaced. Every caller clears
                                        // the three lists before getSalesList, and only the latest
                                        // request delivers, so rows never pile up across requests.
                                        employeesMainList.addAll(employeeResponseList)
                                    } else {
                                        viewEmployees.visibility = View.GONE
                                        titleEmployeesText.visibility = View.GONE
                                    }
                                    employeesAdapter.notifyDataSetChanged()


                                    if (categoriesResponseList != null && categoriesResponseList.isNotEmpty()) {
                                        titleCategoriesText.visibility = View.VISIBLE
                                        viewCategories.visibility = View.VISIBLE
                                        categoriesMainList.addAll(categoriesResponseList)
                                    } else {
                                        viewCategories.visibility = View.GONE
                                        titleCategoriesText.visibility = View.GONE
                                    }
                                    categoriesAdapter.notifyDataSetChanged()

                                    if (itemsResponseList != null && itemsResponseList.isNotEmpty()) {
                                        titleItemsText.visibility = View.VISIBLE
                                        viewItems.visibility = View.VISIBLE
                                        itemsMainList.addAll(itemsResponseList)
                                    } else {
                                        viewItems.visibility = View.GONE
                                        titleItemsText.visibility = View.GONE
                                    }
                                    itemsAdapter.notifyDataSetChanged()

                                    // Unlike the three lists, saleList is cleared here rather than
                                    // by the caller, so when a request fails the chart keeps the
                                    // previous period's bars.
                                    saleList.clear()
                                    if (saleResponseList != null && saleResponseList.isNotEmpty())
                                        saleList.addAll(saleResponseList)
                                    // Chart first, then progress bars; both read state filled just
                                    // above.
                                    setGraph()
                                    setProgressData()
                                } else {
                                    swipeRefreshLayout.isRefreshing = false
                                }
                            },
                            { t ->
                                swipeRefreshLayout.isRefreshing = false
                                CustomProgressDialog.dismissProgressDialog()
                                // A transport error is wrapped as a Result so that it goes through
                                // the same checkResponse call as responses, with the first flag
                                // set to true; the lists stay as cleared.
                                checkResponse<Any>(Result.error(t), true, false)

                            })
        } else {
            // With no connection, nothing is requested, the lists already cleared by the caller
            // stay empty and a pull-to-refresh spinner stops.
            swipeRefreshLayout.isRefreshing = false
            CommonHelper.showToastMessage(mActivity!!, getString(R.string.no_internet_connection))
        }
    }

    /**
     * Shows each total with 2 decimals and its percentage rounded to 0 decimals, then colours and
     * fills its bar. The same steps repeat for receipts, net sale and average sale.
     */
    private fun setProgressData() {
        receiptsLabel1.text = CommonHelper.getRoundDoublePriceAndQuantity(totalReceiptsPercentage!!, 0) + "%"
        netSaleLabel1.text = CommonHelper.getRoundDoublePriceAndQuantity(netSalePercentage!!, 0) + "%"
        averageSaleLabel1.text = CommonHelper.getRoundDoublePriceAndQuantity(averageSalePercentage!!, 0) + "%"

        val progressDrawable = receiptsProgressBar.progressDrawable
        // Bar colour by sign: exactly zero uses the translucent "_trans" colour, a negative value
        // (its text holds "-", as in "-12.5") the divider colour, and anything else the tile's own
        // colour.
        if (totalReceiptsPercentage == 0.toDouble()) {
            progressDrawable.setColorFilter(LightingColorFilter(0, ContextCompat.getColor(mActivity!!, R.color.receipts_percent_text_color_trans)))
        } else {
            if (totalReceiptsPercentage!!.toString().contains("-")) {
                progressDrawable.setColorFilter(LightingColorFilter(0, ContextCompat.getColor(mActivity!!, R.color.divider_color)))
            } else {
                progressDrawable.setColorFilter(LightingColorFilter(0, ContextCompat.getColor(mActivity!!, R.color.receipts_percent_text_color)))
            }
        }
        receiptsCountText.text = CommonHelper.getRoundDoublePriceAndQuantity(totalReceipts!!, 2)
        // Bar length uses the size alone: the minus is stripped, so -40 and 40 both fill 40.
        var totalReceiptPercentage = CommonHelper.getFormattedResult(totalReceiptsPercentage.toString())
        if (totalReceiptPercentage.contains("-")) {
            totalReceiptPercentage = totalReceiptPercentage.replace("-", "")
        }


        // Commas are removed before parsing. A zero percentage fills the whole bar, drawn in the
        // translucent colour set above; 250 is capped at 100; 40 fills 40.
        if (totalReceiptPercentage.replace(",","").toInt() == 0) {
            receiptsProgressBar.progress = 100
        } else if (totalReceiptPercentage.replace(",","").toInt() > 100) {
            receiptsProgressBar.progress = 100
        } else {
            receiptsProgressBar.progress = totalReceiptPercentage.replace(",","").toInt()
        }

        // Same colour rule as for receipts, applied to the net sale bar.
        if (netSalePercentage == 0.toDouble()) {
            val netSaleProgressDrawable = netSaleProgressBar.progressDrawable
            netSaleProgressDrawable.setColorFilter(LightingColorFilter(0, ContextCompat.getColor(mActivity!!, R.color.net_sale_percent_text_color_trans)))
        } else {
            if (netSalePercentage!!.toString().contains("-")) {
                val netSaleProgressDrawable = netSaleProgressBar.progressDrawable
                netSaleProgressDrawable.setColorFilter(LightingColorFilter(0, ContextCompat.getColor(mActivity!!, R.color.divider_color)))
            } else {
                val netSaleProgressDrawable = netSaleProgressBar.progressDrawable
                netSaleProgressDrawable.setColorFilter(LightingColorFilter(0, ContextCompat.getColor(mActivity!!, R.color.net_sale_percent_text_color)))
            }
        }
        netSaleCountText.text = CommonHelper.getRoundDoublePriceAndQuantity(netSale!!, 2)


        // Same length rule as for receipts: sign stripped, commas removed, and both zero and
        // anything above 100 fill the bar.
        var totalNetSalePercentage = CommonHelper.getFormattedResult(netSalePercentage.toString())
        if (totalNetSalePercentage.contains("-")) {
            totalNetSalePercentage = totalNetSalePercentage.replace("-", "")
        }
        if (totalNetSalePercentage.replace(",","").toInt() == 0) {
            netSaleProgressBar.progress = 100
        } else if (totalNetSalePercentage.replace(",","").toInt() > 100) {
            netSaleProgressBar.progress = 100
        } else {
            netSaleProgressBar.progress = totalNetSalePercentage.replace(",","").toInt()
        }


        // Same colour and length rules again, for the average sale bar.
        if (averageSalePercentage == 0.toDouble()) {
            val averageSaleProgressDrawable = averageSaleProgressBar.progressDrawable
            averageSaleProgressDrawable.setColorFilter(LightingColorFilter(0, ContextCompat.getColor(mActivity!!, R.color.average_sale_percent_text_color_trans)))
        } else {
            if (averageSalePercentage!!.toString().contains("-")) {
                val averageSaleProgressDrawable = averageSaleProgressBar.progressDrawable
                averageSaleProgressDrawable.setColorFilter(LightingColorFilter(0, ContextCompat.getColor(mActivity!!, R.color.divider_color)))
            } else {
                val averageSaleProgressDrawable = averageSaleProgressBar.progressDrawable
                averageSaleProgressDrawable.setColorFilter(LightingColorFilter(0, ContextCompat.getColor(mActivity!!, R.color.average_sale_percent_text_color)))
            }
        }
        averageSaleCountText.text = CommonHelper.getRoundDoublePriceAndQuantity(averageSale!!, 2)
        var totalaverageSalePercentage = CommonHelper.getFormattedResult(averageSalePercentage.toString())
        if (totalaverageSalePercentage.contains("-")) {
            totalaverageSalePercentage = totalaverageSalePercentage.replace("-", "")
        }
        if (totalaverageSalePercentage.replace(",","").toInt() == 0) {
            averageSaleProgressBar.progress = 100
        } else if (totalaverageSalePercentage.replace(",","").toInt() > 100) {
            averageSaleProgressBar.progress = 100
        } else {
            averageSaleProgressBar.progress = totalaverageSalePercentage.replace(",","").toInt()
        }

    }

    /**
     * Looks up every view, gives the three lists vertical layouts, divider lines and adapters over
     * the main lists, and wires tile clicks and pull-to-refresh. setUpDateView runs first so the
     * date bar and arrows are live.
     */
    private fun findViews(itemView: View) {
        //date View
        setUpDateView(itemView)

        receiptsLabel1 = itemView.findViewById(R.id.receiptsLabel1)
        summaryCardView = itemView.findViewById(R.id.summaryCardView)
        receiptsLayout = itemView.findViewById(R.id.receiptsLayout)
        receiptsProgressBar = itemView.findViewById(R.id.receiptsProgressBar)
        receiptsCountText = itemView.findViewById(R.id.receiptsCountText)
        netSaleLayout = itemView.findViewById(R.id.netSaleLayout)
        netSaleProgressBar = itemView.findViewById(R.id.netSaleProgressBar)
        netSaleCountText = itemView.findViewById(R.id.netSaleCountText)
        averageSaleLayout = itemView.findViewById(R.id.averageSaleLayout)
        averageSaleProgressBar = itemView.findViewById(R.id.averageSaleProgressBar)
        averageSaleCountText = itemView.findViewById(R.id.averageSaleCountText)
        chart = itemView.findViewById(R.id.barchart)
        itemsRecyclerView = itemView.findViewById(R.id.itemsRecyclerView)
        itemsCardView = itemView.findViewById(R.id.itemsCardView)
        categoriesCardView = itemView.findViewById(R.id.categoriesCardView)
        itemsRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        itemsRecyclerView.addItemDecoration(SimpleDividerItemDecoration(activity!!))
        // Items use ItemListAdapter in ALL_ITEM mode, while categories and employees both use
        // RecyclerListAdapter.
        itemsAdapter = ItemListAdapter(activity!!, itemsMainList, Enums.ItemListType.ALL_ITEM.toString(), this)
        itemsRecyclerView.adapter = itemsAdapter

        categoriesRecyclerView = itemView.findViewById(R.id.categoriesRecyclerView)
        employeesCardView = itemView.findViewById(R.id.employeesCardView)
        employeesRecyclerView = itemView.findViewById(R.id.employeesRecyclerView)
        categoriesRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        categoriesRecyclerView.addItemDecoration(SimpleDividerItemDecoration(activity!!))
        categoriesAdapter = RecyclerListAdapter(activity!!, categoriesMainList, this)
        categoriesRecyclerView.adapter = categoriesAdapter

        employeesRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        employeesRecyclerView.addItemDecoration(SimpleDividerItemDecoration(activity!!))
        employeesAdapter = RecyclerListAdapter(activity!!, employeesMainList, this)
        employeesRecyclerView.adapter = employeesAdapter
        dateText=itemView.findViewById(R.id.dateText)

        titleEmployeesText = itemView.findViewById(R.id.titleEmployeesText)
        viewEmployees = itemView.findViewById(R.id.viewEmployees)

        titleCategoriesText = itemView.findViewById(R.id.titleCategoriesText)
        titleItemsText = itemView.findViewById(R.id.titleItemsText)
        viewItems = itemView.findViewById(R.id.viewItems)
        viewCategories = itemView.findViewById(R.id.viewCategories)

        netSaleLabel1 = itemView.findViewById(R.id.netSaleLabel1)
        averageSaleLabel1 = itemView.findViewById(R.id.averageSaleLabel1)

        // Tiles route to onClick, which picks the detail screen by view id.
        receiptsLayout.setOnClickListener(this)
        netSaleLayout.setOnClickListener(this)
        averageSaleLayout.setOnClickListener(this)
        itemsCardView.setOnClickListener(this)
        categoriesCardView.setOnClickListener(this)
        employeesCardView.setOnClickListener(this)

        swipeRefreshLayout = itemView.findViewById(R.id.swipeRefresh)
        // Pull-to-refresh reloads the current period unchanged; the lists are cleared first, as
        // getSalesList expects, and its callbacks stop the spinner.
        swipeRefreshLayout.setOnRefreshListener {
            itemsMainList.clear()
            categoriesMainList.clear()
            employeesMainList.clear()
            getSalesList()
        }
    }

    /**
     * Shows today in the date bar and wires the controls: the arrows move calendar by one period
     * of the current type and end in setDate, and the date text hands off to
     * SalesDateClickListener.
     */
    private fun setUpDateView(itemView: View) {
        previousImageView = itemView.findViewById(R.id.previousImageView)
        dateText = itemView.findViewById(R.id.dateText)
        dateText.text = DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
        nextImageView = itemView.findViewById(R.id.nextImageView)

        // Going back has no lower limit; each branch moves calendar, rewrites the label and then
        // calls setDate with the new period's start and end.
        previousImageView.setOnClickListener {
            if (type == Enums.SalesFilterType.Today.toString()) {

                // One day back; start and end are the same instant, so the period is a single day.
                calendar.add(Calendar.DATE, -1)
                dateText.text = DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
                val startDate = calendar.time
                val endDate = calendar.time
                setDate(startDate, endDate)
            } else if (type == Enums.SalesFilterType.Week.toString()) {


                // The week moves first and is then pinned to the calendar's minimum and maximum
                // DAY_OF_WEEK, Sunday and Saturday whatever day the device's weeks start on, and
                // the calendar is left on the week's last day.
                calendar.add(Calendar.WEEK_OF_MONTH, -1)
                calendar.firstDayOfWeek = Calendar.SUNDAY
                calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMinimum(Calendar.DAY_OF_WEEK)
                val startDate = calendar.time
                val fromDate = DateFormatter.getDateToString("yyyy-MM-dd", startDate)
                calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMaximum(Calendar.DAY_OF_WEEK)
                val endDate = calendar.time


                val toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)
                // The label shows both ends as "yyyy-MM-dd To yyyy-MM-dd".
                dateText.text = "$fromDate To $toDate"
                setDate(startDate, endDate)
            } else if (type == Enums.SalesFilterType.Month.toString()) {
                // Steps back one month, then spans it from day 1 to its last day; from March this
                // gives February 1 to February 28, or 29 in a leap year. The label is the month
                // name only.
                calendar.add(Calendar.MONTH, -1)
                calendar[Calendar.DAY_OF_MONTH] = 1
                val startDate = calendar.time
                calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                val endDate = calendar.time
                dateText.text = DateFormatter.getDateToString("MMM", startDate)
                setDate(startDate, endDate)
            } else if (type == Enums.SalesFilterType.Year.toString()) {
                val tempCalendar = Calendar.getInstance()
                // The month number is read from calendar in UTC. Taking that many months off lands
                // in December of the year before when the UTC and local months agree: from May
                // (5), five months back is December.
                var month = DateFormatter.getUtcDateToString("MM", calendar.time).toInt()
                if (month < 10) {
                    month = (10 * month) / 10
                }
                calendar.add(Calendar.MONTH, -month)
                var startDate = calendar.time
                tempCalendar.time = startDate

                // Widens to the whole year around that date, from its first day to its last, both
                // keeping calendar's time of day. The label is that year, read in UTC.
                tempCalendar[Calendar.DAY_OF_YEAR] = tempCalendar.getActualMinimum(Calendar.DAY_OF_YEAR)
                startDate = tempCalendar.time

                tempCalendar[Calendar.DAY_OF_YEAR] = tempCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                val endDate = tempCalendar.time

                dateText.text = DateFormatter.getUtcDateToString("yyyy", startDate)
                setDate(startDate, endDate)
            } else if (type == Enums.SalesFilterType.Custom.toString()) {
                // Moves the picked range back by its own length. With rangeSize 5 and a range on
                // days 10 to 14, the new start is day 5 and the new end day 9, the day before the
                // old start. calendar is left on the new start.
                calendar.time = customStartDate
                calendar.add(Calendar.DATE, -rangeSize)
                val startDate = calendar.time
                val pStartDate = DateFormatter.getDateToString("yyyy-MM-dd", startDate)
                val tempCalendar = Calendar.getInstance()
                tempCalendar.time = customStartDate
                tempCalendar.add(Calendar.DATE, -1)
                val endDate = tempCalendar.time
                val pEndDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                customStartDate = startDate
                customEndDate = endDate
                dateText.text = "$pStartDate To $pEndDate"
                Log.e("previousDate", "$pStartDate To $pEndDate")
                // setDate receives the range's start first and its end second, as for every other
                // period; onSelect and the forward step pass dates in the same order.
                setDate(startDate, endDate)
            } else {
                // Any other type steps back one day, as Today does.
                calendar.add(Calendar.DATE, -1)
                dateText.text = DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
                val startDate = calendar.time
                val endDate = calendar.time
                setDate(startDate, endDate)
            }

        }



        // Tapping the date hands off to SalesDateClickListener, built with this fragment.
        dateText.setOnClickListener(SalesDateClickListener(this))
        // Forward steps run only while calendar's day is before today, so calendar cannot be
        // stepped from today or later; the Week and Custom branches also clip an end that lands
        // after the current moment.
        nextImageView.setOnClickListener {
            currentDate = DateFormatter.getDateByDate("dd MMM yyyy", Calendar.getInstance().time)
            // only move forward while the shown date is before today
            if (DateFormatter.getDateByDate("dd MMM yyyy", calendar.time) < currentDate) {
                if (type == Enums.SalesFilterType.Today.toString()) {
                    // One day forward, as a single-day period.
                    calendar.add(Calendar.DATE, 1)
                    dateText.text = DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
                    val startDate = calendar.time
                    val endDate = calendar.time
                    setDate(startDate, endDate)
                } else if (type == Enums.SalesFilterType.Week.toString()) {

                    // Mirrors the backward week step: seven days forward, then pinned to Sunday
                    // through Saturday.
                    calendar.add(Calendar.WEEK_OF_MONTH, 1)
                    calendar.firstDayOfWeek = Calendar.SUNDAY
                    calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMinimum(Calendar.DAY_OF_WEEK)
                    val startDate = calendar.time
                    val fromDate = DateFormatter.getDateToString("yyyy-MM-dd", startDate)
                    calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMaximum(Calendar.DAY_OF_WEEK)
                    var endDate = calendar.time

                    var toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)
                    // A week that runs past now ends at the current moment; a week ending
                    // Saturday, viewed on a Wednesday, ends on that Wednesday. The label shows the
                    // clipped end.
                    if (endDate.after(Calendar.getInstance().time)) {
                        endDate = Calendar.getInstance().time
                        toDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                    }
                    dateText.text = "$fromDate To $toDate"
                    setDate(startDate, endDate)
                } else if (type == Enums.SalesFilterType.Month.toString()) {
                    // One month forward, from day 1 to the last day; no end clipping happens here,
                    // so the current month is requested in full.
                    calendar.add(Calendar.MONTH, 1)
                    calendar[Calendar.DAY_OF_MONTH] = 1
                    val startDate = calendar.time
                    calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    val endDate = calendar.time

                    dateText.text = DateFormatter.getDateToString("MMM", startDate)
                    setDate(startDate, endDate)
                } else if (type == Enums.SalesFilterType.Year.toString()) {
                    val tempCalendar = Calendar.getInstance()
                    var month = DateFormatter.getUtcDateToString("MM", calendar.time).toInt()
                    if (month < 10) {
                        month = (10 * month) / 10
                    }
                    // Moves forward one year, from any month. The result is then widened to the
                    // full year that holds the new date.
                    calendar.add(Calendar.YEAR, 1)
                    var startDate = calendar.time
                    tempCalendar.time = startDate

                    // First to last day of the new year; the label is the year, read in UTC.
                    tempCalendar[Calendar.DAY_OF_YEAR] = tempCalendar.getActualMinimum(Calendar.DAY_OF_YEAR)
                    startDate = tempCalendar.time

                    tempCalendar[Calendar.DAY_OF_YEAR] = tempCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    val endDate = tempCalendar.time

                    dateText.text = DateFormatter.getUtcDateToString("yyyy", startDate)
                    setDate(startDate, endDate)
                } else if (type == Enums.SalesFilterType.Custom.toString()) {
                    // Continues from the day after the range's end, for rangeSize days: with
                    // rangeSize 5 and an end on day 14, the new range is 15 to 19.
                    calendar.time = customEndDate
                    calendar.add(Calendar.DATE, 1)
                    val startDate = calendar.time
                    val pStartDate = DateFormatter.getDateToString("yyyy-MM-dd", startDate)
                    val tempCalendar = Calendar.getInstance()
                    // calendar becomes a new instance, set to the new start and then moved to the
                    // new end, where the before-today check and the next forward step read it.
                    calendar = tempCalendar
                    calendar.time = startDate
                    calendar.add(Calendar.DATE, rangeSize - 1)
                    var endDate = calendar.time
                    var pEndDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                    customStartDate = startDate
                    customEndDate = endDate
                    // An end after now is pulled back to the current moment and stored as
                    // customEndDate, so the range shown and requested stops at now; calendar keeps
                    // the unclipped end.
                    if (endDate.after(Calendar.getInstance().time)) {
                        endDate = Calendar.getInstance().time
                        pEndDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                        customEndDate = endDate
                    }
                    dateText.text = "$pStartDate To $pEndDate"
                    Log.e("previousDate", "$pStartDate To $pEndDate")
                    // Dates are passed start first in the same way as the backward step and
                    // onSelect, so all three custom paths fill fromDate and toDate identically.
                    setDate(startDate, endDate)
                } else {
                    // Any other type steps forward a month, from day 1 to the last day, with the
                    // label's month name read in UTC.
                    val tempCalendar = Calendar.getInstance()
                    calendar.add(Calendar.MONTH, 1)
                    var startDate = calendar.time
                    tempCalendar.time = startDate
                    tempCalendar[Calendar.DAY_OF_MONTH] = tempCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
                    startDate = tempCalendar.time

                    tempCalendar[Calendar.DAY_OF_MONTH] = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    val endDate = tempCalendar.time


                    dateText.text = DateFormatter.getUtcDateToString("MMM", startDate)
                    setDate(startDate, endDate)
                }
            }

        }
    }




    /**
     * Opens a range picker that reports to onSelect; setMaximumDate with the current time keeps
     * days after today unpickable. The other builder calls set colours only.
     */
    internal fun openRangePicker() {
        DatePickerBuilder(context!!, this)
            .setPickerType(CalendarView.RANGE_PICKER).setHeaderColor(R.color.colorAccent)
            .setAbbreviationsBarColor(R.color.calendar_color).setAbbreviationsLabelsColor(android.R.color.black)
            .setPagesColor(R.color.white).setSelectionColor(R.color.calendar_color)
            .setSelectionLabelColor(android.R.color.black).setTodayLabelColor(R.color.dialogAccent)
            .setDialogButtonsColor(android.R.color.black).setDaysLabelsColor(android.R.color.black)
            .setAnotherMonthsDaysLabelsColor(R.color.white).setMaximumDate(Calendar.getInstance())
            .setDisabledDaysLabelsColor(R.color.input_box_border).build().show()
    }

    /**
     * Turns a picked range into the Custom period. It reads the first and last entries, so the
     * list must hold at least one day; one picked day gives rangeSize 1 and a single-day range.
     */
    override fun onSelect(calendar: List<Calendar>) {

        if (calendar != null) {
            rangeSize = calendar.size
            customStartDate = calendar[0].time
            // fromDate and toDate are set here directly, and setDate rewrites them from the same
            // dates below.
            fromDate = DateFormatter.getDateToString("yyyy-MM-dd", customStartDate!!)
            customEndDate = calendar[rangeSize - 1].time
            toDate = DateFormatter.getDateToString("yyyy-MM-dd", customEndDate!!)
            dateText.text = "$fromDate To $toDate"
            // The type changes only now that a range is picked. The calendar moves to the range's
            // end, so the forward step can follow a range in the past.
            type = Enums.SalesFilterType.Custom.toString()
            this.calendar.time = customEndDate
            // Passes the first picked day first and the last picked day second, matching the order
            // used by both custom-range step buttons.
            setDate(customStartDate, customEndDate)
        }
    }

    /**
     * Turns a start and an end into fromDate and toDate and reloads. If either date is null, the
     * strings kept from the last call are reused, and the reload still runs while both are
     * non-empty. The three lists are cleared here, before getSalesList, as its callbacks expect.
     */
    fun setDate(startDate: Date?, endDate: Date?) {
        if (startDate != null && endDate != null) {
            fromDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", startDate)
            toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)
        }
        if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
            itemsMainList.clear()
            employeesMainList.clear()
            categoriesMainList.clear()
            getSalesList()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Adds menu_home before calling super, so its items are already in the menu that super
        // receives.
        inflater!!.inflate(R.menu.menu_home, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    fun updateSalesData(selectedStore: Store) {
        // Switching store resets the filter, the calendar and the label to today, and then reloads
        // today's sales.
        storeId = selectedStore.id.toString()
        // A missing name becomes "", whereas storeId() requires a non-null one.
        storeName = selectedStore.name ?: ""
        type = Enums.SalesFilterType.Today.toString()
        calendar = Calendar.getInstance()
        dateText.text = DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
        // The same instant is passed as start and end, so the request covers today only.
        setDate(calendar.time, calendar.time)
    }

}
