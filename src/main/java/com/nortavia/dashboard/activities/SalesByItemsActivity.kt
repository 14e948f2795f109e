/*
 * Shows the items one store sold over a chosen period, with their summed total, and lets the user
 * step, re-pick or refresh that period and switch stores. Intent extras seed the store, the dates
 * and the period type; init() fires the first request, and every later change of period goes
 * through setDate, which rewrites fromDate/toDate and calls getSalesList again. Each response
 * refills itemsMainList, which the adapter shares, and sortItemsList, which the tvItems header
 * re-sorts and copies back. The calendar created in setUpDateView is captured by the previous,
 * filter and next handlers, so all three step from the same position.
 */
package com.nortavia.dashboard.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.builders.DatePickerBuilder
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener
import com.nortavia.dashboard.R
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.interfaces.FilterDialogClickListener
import com.nortavia.dashboard.models.Items
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.recyclerview.adapters.ItemListAdapter
import com.nortavia.dashboard.utilites.AlertDialogManager
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.DateFormatter
import com.nortavia.dashboard.utilites.Enums.ItemListType
import com.nortavia.dashboard.utilites.Enums.SalesFilterType
import com.nortavia.dashboard.utilites.IntentConstant
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import com.nortavia.dashboard.utilites.SimpleDividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_sales_by_items.*

import retrofit2.adapter.rxjava2.Result

/**
 * Acts as its own click listener for the tvItems header and as the date-range picker's listener,
 * which calls onSelect.
 */
class SalesByItemsActivity : BaseActivity(), View.OnClickListener, OnSelectDateListener {

    private var tvItems: TextView? = null
    /**
     * Built over itemsMainList itself, so the adapter reads whatever that list holds, and every
     * change to it must be followed by notifyDataSetChanged.
     */
    private lateinit var itemsAdapter: ItemListAdapter
    /**
     * Comes from the intent, falls back to the saved selected store when empty, and is replaced
     * after a store is picked.
     */
    private var storeId = ""
    private var storeName = ""
    /**
     * Both date fields hold "yyyy-MM-dd" strings sent with each request; the init block must give
     * them a value because they are non-null, and init() overwrites them from the intent.
     */
    private var toDate: String
    private var fromDate: String
    /**
     * Declared as Any but only ever filled with Items; setTotalText casts every element to Items.
     */
    private var itemsMainList = ArrayList<Any>()
    /**
     * Second copy of the latest response, so sorting happens here and reaches the adapter only
     * when copied into itemsMainList.
     */
    private var sortItemsList = ArrayList<Items>()

    private var totalReceipts: Double? = 0.0
    private var averageSale: Double? = 0.0
    private var netSale: Double? = 0.0

    private var totalText: TextView? = null
    /**
     * Holds a SalesFilterType name, which picks how the arrows move the period; an empty intent
     * value becomes Today.
     */
    var type = ""
    lateinit var previousImageView: ImageView
    lateinit var nextImageView: ImageView
    /**
     * Parsed from fromDate in init() and used as the first position of the shared calendar in
     * setUpDateView.
     */
    private var date: Date? = null
    /**
     * The custom bounds and rangeSize (the number of days picked) let the arrows shift a custom
     * range by its own width.
     */
    private var customStartDate: Date? = null
    private var customEndDate: Date? = null
    private var rangeSize = 0
    var dateText: TextView? = null
    /**
     * Direction of the next sort on tvItems; it starts false, so the first tap sorts largest
     * totals first.
     */
    private var showLowQuantity = false
    /**
     * Last store returned by SelectStoreActivity, handed back to it as the "store" extra; null
     * until one is picked.
     */
    private var selectedStore: Store? = null
    private var salesRequest: Disposable? = null

    init {
        fromDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", Calendar.getInstance().time)
        toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", Calendar.getInstance().time)
    }

    /**
     * Order matters: init() reads the store, dates and type that setUpDateView and the toolbar
     * title use. The response to the request init() starts is delivered on the main thread after
     * onCreate returns, by which point setAdapter has created itemsAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_by_items)
        setUpToolNewBar()
        init()
        setUpDateView()
        setToolbarTitle(getString(R.string.sales_by_items), storeName, 0)
        setAdapter()
    }

    /**
     * Vertical list with dividers, built over the shared itemsMainList as an ALL_ITEM list.
     */
    private fun setAdapter() {
        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        itemsRecyclerView.layoutManager = layoutManager

        itemsRecyclerView.addItemDecoration(
            SimpleDividerItemDecoration(
                mActivity
            )
        )
        itemsAdapter = ItemListAdapter(
            mActivity,
            itemsMainList,
            ItemListType.ALL_ITEM.toString(),
            this
        )
        itemsRecyclerView.adapter = itemsAdapter
    }

    /**
     * The STORE_ID, STORE_NAME, TODATE and "type" extras must be present: the !! throws a
     * NullPointerException if any is missing, while empty values are allowed.
     */
    private fun init() {

        storeId = intent.getStringExtra(IntentConstant.STORE_ID)!!
        storeName = intent.getStringExtra(IntentConstant.STORE_NAME)!!
        toDate = intent.getStringExtra(IntentConstant.TODATE)!!
        // A missing or empty FROMDATE becomes "", and date is then left null: the arrows start
        // from today.
        fromDate = if (!TextUtils.isEmpty(intent.getStringExtra(IntentConstant.FROMDATE))) {
            intent.getStringExtra(IntentConstant.FROMDATE)!!
        } else {
            ""
        }
        if (!TextUtils.isEmpty(fromDate)) {
            date = DateFormatter.getDateFromString("yyyy-MM-dd", fromDate)
        }

        type = intent.getStringExtra("type")!!
        if (TextUtils.isEmpty(type)) {
            type = SalesFilterType.Today.toString()
        }
        // A custom range passed in is the range the custom arrows shift.
        if (type == SalesFilterType.Custom.toString() && date != null && !TextUtils.isEmpty(toDate)) {
            customStartDate = date
            customEndDate = DateFormatter.getDateFromString("yyyy-MM-dd", toDate)
            rangeSize = Math.round((customEndDate!!.time - date!!.time) / 86400000.0).toInt() + 1
        }

        // When the intent gives an empty store id, the stored selected store is used; if there is
        // none, a NullPointerException is thrown.
        if (TextUtils.isEmpty(storeId)) {
            storeId =
                SharedPreferenceManager.getSelectedStore()?.id ?: throw NullPointerException()
        }

        // A "type_text" label, when given, replaces the period text; setUpDateView later looks up
        // the same view again.
        val typeText =
            if (!TextUtils.isEmpty(intent.getStringExtra("type_text")))
                intent.getStringExtra("type_text")
            else
                ""

        if (!TextUtils.isEmpty(typeText)) {
            dateText = findViewById(R.id.dateText)
            dateText!!.text = typeText
        }

        totalText = findViewById(R.id.totalText)


        tvItems = findViewById(R.id.tvItems)
        tvItems?.setOnClickListener(this)

        // First load; a swipe refresh repeats the request with whatever store, dates and type are
        // current.
        getSalesList()
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getSalesList()
            }
        })
    }

    override fun onDestroy() {
        // A request still running when the screen goes delivers nothing to it.
        salesRequest?.dispose()
        super.onDestroy()
    }

    /**
     * Offline, it only stops the refresh spinner and shows a toast, and no request is made.
     * Online, the call runs on the io scheduler and its result comes back on the main thread. Note
     * that toDate is passed before fromDate. Both the success and error paths stop the spinner and
     * dismiss the dialog before calling checkResponse.
     */
    private fun getSalesList() {

        if (CommonHelper.isOnline(mActivity)) {

            // A swipe refresh already shows its own spinner, so the blocking progress dialog
            // appears only for other loads.
            if (!swipeRefreshLayout.isRefreshing) {
                CustomProgressDialog.showProgressDialog(mActivity)
            }
            // Only the latest request delivers, so an earlier period's rows never join it.
            salesRequest?.dispose()
            salesRequest = MyApplication.apiService!!.getSalesList(storeId, toDate, fromDate, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mNetworkResultData ->
                    swipeRefreshLayout.isRefreshing = false
                    CustomProgressDialog.dismissProgressDialog()

                    // Only an accepted response touches the lists; on a rejected one the previous
                    // rows stay as they were.
                    if (checkResponse(mNetworkResultData, false, false)) {
                        val mSaleItemList: ArrayList<Items>? = mNetworkResultData.response()!!.body()!!.items
                        totalReceipts = mNetworkResultData.response()!!.body()!!.totalReceipts
                        netSale = mNetworkResultData.response()!!.body()!!.netSale
                        averageSale = mNetworkResultData.response()!!.body()!!.averageSale

                        // Both lists are cleared before refilling, so a null or empty items list
                        // leaves an empty screen and a zero total.
                        itemsMainList.clear()
                        sortItemsList.clear()
                        if (mSaleItemList != null && mSaleItemList.isNotEmpty()) {

                            itemsMainList.addAll(mSaleItemList)
                            sortItemsList.addAll(mSaleItemList)

                        }
                        setTotalText()
                        itemsAdapter.notifyDataSetChanged()
                    } else {
                        swipeRefreshLayout.isRefreshing = false
                    }


                }) { throwable ->
                    swipeRefreshLayout.isRefreshing = false
                    CustomProgressDialog.dismissProgressDialog()
                    // A network failure is wrapped as a Result.error so that checkResponse handles
                    // it as well.
                    checkResponse<Any>(Result.error(throwable), true, false)
                }

        } else {
            swipeRefreshLayout.isRefreshing = false
            CommonHelper.showToastMessage(mActivity, getString(R.string.no_internet_connection))
        }
    }


    /**
     * Adds up only the positive totalAmount values. For example, amounts 10.5, -2 and 4 give 14.5,
     * shown as currency with 2 decimals. An empty list shows 0.
     */
    private fun setTotalText() {
        var totalAmount = 0.0
        if (!itemsMainList.isNullOrEmpty()) {
            for (item in itemsMainList) {
                if ((item as Items).totalAmount > 0) {
                    totalAmount += item.totalAmount
                }
            }
        }
        totalText!!.text = CommonHelper.getDoubleUpToDigitsWithCurrency(
            totalAmount,
            2
        )
    }

    /**
     * calendar is a captured var, so the previous, filter and next handlers share it, and a
     * reassignment in one handler is seen by the others. It starts at date from init().
     */
    private fun setUpDateView() {
        var calendar = Calendar.getInstance()
        calendar.time = date ?: Date()
        var currentDate = calendar.time
        previousImageView = findViewById(R.id.previousImageView)
        dateText = findViewById(R.id.dateText)
        nextImageView = findViewById(R.id.nextImageView)


        previousImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Today: one day back, and from and to are both that day.
                if (type == SalesFilterType.Today.toString()) {
                    calendar.add(Calendar.DATE, -1)
                    dateText!!.text =
                        DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
                    setDate(calendar.time, calendar.time)
                } else if (type == SalesFilterType.Week.toString()) {

                    // One week back, then DAY_OF_WEEK is set to its lowest and then its highest
                    // value within that same week. For example, from a Wednesday it goes to the
                    // previous Wednesday, then to that week's first and last days. calendar stays
                    // on the last day, which is where the next press steps from.
                    calendar.add(Calendar.WEEK_OF_MONTH, -1)
                    // Weeks run Sunday to Saturday whatever day the device's weeks start on.
                    calendar.firstDayOfWeek = Calendar.SUNDAY
                    calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMinimum(Calendar.DAY_OF_WEEK)
                    val startDate = calendar.time
                    val fDate = DateFormatter.getDateToString("yyyy-MM-dd", startDate)
                    calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMaximum(Calendar.DAY_OF_WEEK)
                    val endDate = calendar.time
                    val tDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)
                    dateText!!.text = "$fDate To $tDate"

                    setDate(startDate, endDate)
                } else if (type == SalesFilterType.Month.toString()) {
                    // Month: goes to day 1 of the previous month and then to its last day, so
                    // calendar stays on that month's last day.
                    calendar.add(Calendar.MONTH, -1)
                    calendar[Calendar.DAY_OF_MONTH] = 1
                    val startDate = calendar.time
                    calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    val endDate = calendar.time

                    dateText!!.text = DateFormatter.getDateToString("MMM", startDate)
                    setDate(
                        startDate,
                        endDate
                    )
                } else if (type == SalesFilterType.Year.toString()) {
                    val cal = Calendar.getInstance()
                    // The month number is read from calendar as an int, from 1 to 12.
                    var subtractMonth = DateFormatter.getUtcDateToString("MM", calendar.time)
                        .toInt()
                    if(subtractMonth < 10)
                        subtractMonth = subtractMonth * 10 / 10
                    // Going back by the current month number lands in the previous year
                    calendar.add(Calendar.MONTH, -subtractMonth)

                    // For example, an anchor in March gives 3, and three months back is the
                    // previous December. cal then spans that year's first to last day, and
                    // calendar itself stays in December, so each later press moves a full 12
                    // months.
                    cal.time = calendar.time
                    cal[Calendar.DAY_OF_YEAR] =
                        cal.getActualMinimum(Calendar.DAY_OF_YEAR)
                    val startDate = cal.time
                    cal[Calendar.DAY_OF_YEAR] =
                        cal.getActualMaximum(Calendar.DAY_OF_YEAR)
                    val endDate = cal.time


                    dateText!!.text = DateFormatter.getUtcDateToString("yyyy", startDate)
                    setDate(
                        startDate,
                        endDate
                    )
                } else if (type == SalesFilterType.Custom.toString()) {

                    // The new range has the same width and ends the day before the old start. For
                    // example, with 7 days picked, the new start is 7 days before the old start
                    // and the end is the day before it.
                    calendar.time = customStartDate
                    calendar.add(Calendar.DATE, -rangeSize)
                    val startDate = calendar.time
                    val startDateString = DateFormatter.getDateToString("yyyy-MM-dd", startDate)


                    val endCalendar = Calendar.getInstance()
                    endCalendar.time = customStartDate
                    endCalendar.add(Calendar.DATE, -1)
                    val endDate = endCalendar.time
                    val endDateString = DateFormatter.getDateToString("yyyy-MM-dd", endDate)


                    customStartDate = startDate
                    customEndDate = endDate
                    dateText!!.text =
                        "$startDateString To $endDateString"
                    Log.e("previousDate", "$startDateString To $endDateString")
                    // As in onSelect, the earlier day is passed first, so fromDate gets the earlier
                    // day and toDate the later one.
                    setDate(
                        startDate,
                        endDate
                    )
                } else {
                    // Any other type steps back one day, the same as Today.
                    calendar.add(Calendar.DATE, -1)
                    dateText!!.text =
                        DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
                    setDate(calendar.time, calendar.time)
                }
            }

        })

        dateText!!.setOnClickListener {
            AlertDialogManager.showSalesFilterDialog(this@SalesByItemsActivity, false,
                object : FilterDialogClickListener {
                    override fun onOptionSelected(
                        clickType: String,
                        startDate: Date?,
                        endDate: Date?
                    ) {
                        // Every branch except Custom also re-enables both arrows and sets their
                        // alpha back to full.
                        if (clickType == SalesFilterType.Today.toString()) {
                            type = SalesFilterType.Today.toString()
                            setDate(startDate, endDate)
                            calendar = Calendar.getInstance()
                            dateText!!.text = DateFormatter.getFormattedByDate(
                                "dd MMM yyyy",
                                calendar.time
                            )
                            previousImageView.alpha = 1.0f
                            nextImageView.alpha = 1.0f
                            previousImageView.isEnabled = true
                            nextImageView.isEnabled = true
                        } else if (clickType == SalesFilterType.Week.toString()) {
                            // The local startDate/endDate shadow the dialog's arguments, so the
                            // week is worked out from today: from its first day to its last, with
                            // the end cut back to now if it falls in the future.
                            type = SalesFilterType.Week.toString()
                            calendar = Calendar.getInstance()
                            calendar.firstDayOfWeek = Calendar.SUNDAY
                            calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMinimum(Calendar.DAY_OF_WEEK)
                            val startDate = calendar.time
                            val fDate =
                                DateFormatter.getDateToString(
                                    "yyyy-MM-dd",
                                    startDate
                                )
                            calendar[Calendar.DAY_OF_WEEK] = calendar.getMaximum(Calendar.DAY_OF_WEEK)
                            var endDate = calendar.time
                            var tDate = DateFormatter.getFormattedByDate(
                                "yyyy-MM-dd",
                                endDate
                            )
                            if (endDate.after(Calendar.getInstance().time)) {
                                endDate = Calendar.getInstance().time
                                tDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                            }
                            setDate(startDate, endDate)
                            dateText!!.text = "$fDate To $tDate"
                            previousImageView.alpha = 1.0f
                            nextImageView.alpha = 1.0f
                            previousImageView.isEnabled = true
                            nextImageView.isEnabled = true
                        } else if (clickType == SalesFilterType.Month.toString()) {
                            // Month and Year use the dialog's dates, and its startDate must be
                            // non-null because of the !!.
                            type = SalesFilterType.Month.toString()
                            setDate(startDate, endDate)
                            // As for Today and Week, the arrows then step from now.
                            calendar = Calendar.getInstance()
                            dateText!!.text =
                                DateFormatter.getDateToString("MMM", startDate!!)
                            previousImageView.alpha = 1.0f
                            nextImageView.alpha = 1.0f
                            previousImageView.isEnabled = true
                            nextImageView.isEnabled = true
                        } else if (clickType == SalesFilterType.Year.toString()) {
                            type = SalesFilterType.Year.toString()
                            setDate(startDate, endDate)
                            calendar = Calendar.getInstance()
                            dateText!!.text =
                                DateFormatter.getDateToString("yyyy", startDate!!)
                            previousImageView.alpha = 1.0f
                            nextImageView.alpha = 1.0f
                            previousImageView.isEnabled = true
                            nextImageView.isEnabled = true
                        } else if (clickType == SalesFilterType.Custom.toString()) {
                            // Custom only opens the picker; the type changes and the request is
                            // made later, from onSelect.
                            openRangePicker()
                        }
                    }

                })
        }

        nextImageView.setOnClickListener {
            // Both dates are passed through the "dd MMM yyyy" format, which drops the time of day,
            // so next moves only while the anchor's day is before today. For example, once Week or
            // Month leaves calendar on a period end after today, further presses do nothing.
            val curTime = Calendar.getInstance().time
            currentDate =
                DateFormatter.getDateByDate("dd MMM yyyy", curTime)
            val selectedDate = DateFormatter.getDateByDate("dd MMM yyyy", calendar.time)
            if (selectedDate.compareTo(currentDate) < 0) {
                if (type == SalesFilterType.Today.toString()) {
                    calendar.add(Calendar.DATE, 1)
                    dateText!!.text =
                        DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
                    setDate(calendar.time, calendar.time)
                } else if (type == SalesFilterType.Week.toString()) {
                    // One week forward, from the first to the last day of that week, with the end
                    // cut back to now if it lies in the future; calendar still stays on the week's
                    // last day.
                    calendar.add(Calendar.WEEK_OF_MONTH, 1)
                    calendar.firstDayOfWeek = Calendar.SUNDAY
                    calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMinimum(Calendar.DAY_OF_WEEK)
                    val startDate = calendar.time
                    val fDate =
                        DateFormatter.getDateToString("yyyy-MM-dd", startDate)
                    calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMaximum(Calendar.DAY_OF_WEEK)
                    var endDate = calendar.time
                    var tDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)
                    if (endDate.after(Calendar.getInstance().time)) {
                        endDate = Calendar.getInstance().time
                        tDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                    }
                    dateText!!.text = "$fDate To $tDate"
                    setDate(startDate, endDate)
                } else if (type == SalesFilterType.Month.toString()) {
                    calendar.add(Calendar.MONTH, 1)
                    calendar[Calendar.DAY_OF_MONTH] = 1
                    val startDate = calendar.time
                    calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    val endDate = calendar.time

                    dateText!!.text = DateFormatter.getDateToString("MMM", startDate)
                    setDate(
                        startDate,
                        endDate
                    )
                } else if (type == SalesFilterType.Year.toString()) {
                    val cal = Calendar.getInstance()
                    // For example, from a December anchor it lands on the next December, and cal
                    // spans that whole year.
                    var subtractMonth = DateFormatter.getUtcDateToString("MM", calendar.time)
                        .toInt()
                    if(subtractMonth < 10)
                        subtractMonth = subtractMonth * 10 / 10
                    // Moves forward one year, from any month
                    calendar.add(Calendar.YEAR, 1)

                    cal.time = calendar.time
                    cal[Calendar.DAY_OF_YEAR] =
                        cal.getActualMinimum(Calendar.DAY_OF_YEAR)
                    val startDate = cal.time
                    cal[Calendar.DAY_OF_YEAR] =
                        cal.getActualMaximum(Calendar.DAY_OF_YEAR)
                    val endDate = cal.time


                    dateText!!.text = DateFormatter.getUtcDateToString("yyyy", startDate)
                    setDate(
                        startDate,
                        endDate
                    )
                } else if (type == SalesFilterType.Custom.toString()) {
                    // The new range starts the day after the old end and covers rangeSize days.
                    // For example, with 7 days picked it ends six days after the new start.
                    // calendar is replaced and left on that end.
                    calendar.time = customEndDate
                    calendar.add(Calendar.DATE, 1)
                    val startDate = calendar.time
                    val startDateString = DateFormatter.getDateToString("yyyy-MM-dd", startDate)

                    calendar = Calendar.getInstance()
                    calendar.time = startDate
                    calendar.add(Calendar.DATE, rangeSize - 1)
                    var endDate = calendar.time
                    var endDateString = DateFormatter.getDateToString("yyyy-MM-dd", endDate)

                    customStartDate = startDate
                    customEndDate = endDate

                    // An end in the future is cut back to now, and customEndDate follows it so the
                    // next step starts from the cut-back end.
                    if (endDate.after(Calendar.getInstance().time)) {
                        endDate = Calendar.getInstance().time
                        endDateString = DateFormatter.getDateToString("yyyy-MM-dd", endDate)

                        customEndDate = endDate
                    }
                    dateText!!.text = "$startDateString To $endDateString"
                    Log.e("previousDate", "$startDateString To $endDateString")
                    setDate(startDate, endDate)
                } else {
                    // Any other type moves one month forward, using the first and last day of that
                    // month.
                    val cal = Calendar.getInstance()
                    calendar.add(Calendar.MONTH, 1)
                    cal.time = calendar.time
                    cal[Calendar.DAY_OF_MONTH] =
                        cal.getActualMinimum(Calendar.DAY_OF_MONTH)
                    val startDate = cal.time
                    cal[Calendar.DAY_OF_MONTH] =
                        cal.getActualMaximum(Calendar.DAY_OF_MONTH)
                    val endDate = cal.time

                    dateText!!.text = DateFormatter.getUtcDateToString("MMM", startDate)
                    setDate(startDate, endDate)
                }
            }
        }
    }

    /**
     * Range picker that cannot go past today; the chosen days are delivered to onSelect through
     * this activity.
     */
    fun openRangePicker() {
        DatePickerBuilder(this, this)
            .setPickerType(CalendarView.RANGE_PICKER)
            .setHeaderColor(R.color.colorAccent)
            .setAbbreviationsBarColor(R.color.calendar_color)
            .setAbbreviationsLabelsColor(android.R.color.black)
            .setPagesColor(R.color.white)
            .setSelectionColor(R.color.calendar_color)
            .setSelectionLabelColor(android.R.color.black)
            .setTodayLabelColor(R.color.dialogAccent)
            .setDialogButtonsColor(android.R.color.black)
            .setDaysLabelsColor(android.R.color.black)
            .setAnotherMonthsDaysLabelsColor(R.color.white)
            .setMaximumDate(Calendar.getInstance())
            .setDisabledDaysLabelsColor(R.color.input_box_border)
            .build()
            .show()
    }

    /**
     * The list holds each picked day in order, so its size is the range length in days; an empty
     * list would throw at index 0. fromDate/toDate are set to the first and last day for the
     * label, and setDate writes them again in the same order.
     */
    override fun onSelect(calendar: List<Calendar>) {
        if (calendar != null) {
            rangeSize = calendar.size
            customStartDate = calendar[0].time
            fromDate = DateFormatter.getDateToString("yyyy-MM-dd", calendar[0].time)
            customEndDate = calendar[rangeSize - 1].time
            toDate =
                DateFormatter.getDateToString("yyyy-MM-dd", calendar[rangeSize - 1].time)
            dateText!!.text = "$fromDate To $toDate"
            type = SalesFilterType.Custom.toString()
            setDate(customStartDate, customEndDate)
        }
    }

    /**
     * If either date is null, the previous dates are kept, but the list is still cleared and
     * reloaded. The cleared list, its sort copy and total are shown at once, so a failed request
     * leaves no old rows behind.
     */
    fun setDate(startDate: Date?, endDate: Date?) {
        if (startDate != null && endDate != null) {
            fromDate = DateFormatter.getFormattedByDate(
                "yyyy-MM-dd",
                startDate
            )
            toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)
        }
        itemsMainList.clear()
        sortItemsList.clear()
        setTotalText()
        itemsAdapter.notifyDataSetChanged()
        getSalesList()
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.tvItems -> {
                if (showLowQuantity) {
                    if (!sortItemsList.isNullOrEmpty()) {
                        // Compares totals with their decimals, so for example 4.2 sorts before 4.9;
                        // equal totals keep their existing relative order in the stable sort.
                        sortItemsList.sortWith { low, high ->
                            when {
                                (low.totalAmount > high.totalAmount) -> 1
                                (low.totalAmount < high.totalAmount) -> -1
                                else -> 0
                            }
                        }
                    }
                } else {
                    if (!sortItemsList.isNullOrEmpty()) {
                        sortItemsList.sortWith { low, high ->
                            when {
                                (low.totalAmount > high.totalAmount) -> -1
                                (low.totalAmount < high.totalAmount) -> 1
                                else -> 0
                            }
                        }
                    }
                }
                // Copies the sorted rows into the adapter's list and then flips the direction for
                // the next tap.
                itemsMainList.clear()
                itemsMainList.addAll(sortItemsList)
                showLowQuantity = !showLowQuantity

                itemsAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.itemStoreMenu -> {
                // Request code 1 ties this launch to the check in onActivityResult.
                val intent = Intent(mActivity, SelectStoreActivity::class.java)
                intent.putExtra("store", selectedStore)
                startActivityForResult(intent, 1)
                activityOpenAnimation(mActivity)
                super.onOptionsItemSelected(item)
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * A picked store must have a name and an id, or a NullPointerException is thrown. The reload
     * keeps the current dates and type, and only the store changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            selectedStore = data.getSerializableExtra("store") as Store
            storeName = selectedStore?.name ?: throw NullPointerException()
            storeId = selectedStore?.id ?: throw NullPointerException()
            toolbarSubTitleText.text = storeName
            itemsMainList.clear()
            sortItemsList.clear()
            setTotalText()
            itemsAdapter.notifyDataSetChanged()
            getSalesList()
        }
    }

}
