/*
 * Shows a store's sales split by category for a chosen period: it fetches the figures over the
 * network and lists them in a RecyclerView. The store, the period bounds and the filter type come
 * from the launching Intent, and init() starts the first fetch. Every later change of period goes
 * through setDate, which rewrites fromDate/toDate and calls getSalesList again; this covers the
 * previous/next arrows, the filter dialog and the range picker. One mutable Calendar, captured by
 * the click listeners, holds the period on screen, so the arrows step relative to it. A response
 * fills two lists: categoriesMainList backs the adapter, and sortCategoryList is reordered by the
 * sort toggle and then copied back into it.
 */
package com.nortavia.dashboard.activities

import android.app.Activity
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
import androidx.recyclerview.widget.RecyclerView

import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.builders.DatePickerBuilder
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener
import com.nortavia.dashboard.R
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.Category
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.recyclerview.adapters.RecyclerListAdapter
import com.nortavia.dashboard.interfaces.FilterDialogClickListener
import com.nortavia.dashboard.utilites.AlertDialogManager
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.DateFormatter
import com.nortavia.dashboard.utilites.Enums.SalesFilterType
import com.nortavia.dashboard.utilites.IntentConstant
import com.nortavia.dashboard.utilites.SimpleDividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_sales_by_category.*

import retrofit2.adapter.rxjava2.Result

/**
 * Acts as the click listener for the sort header (onClick) and as the range picker's callback
 * (onSelect).
 */
class SalesByCategoryActivity : BaseActivity(), View.OnClickListener, OnSelectDateListener {

    /**
     * Typed Any? because it is handed to RecyclerListAdapter, but setTotal casts every entry to
     * Category, so only Category objects may be added.
     */
    private var categoriesMainList = ArrayList<Any?>()
    /**
     * Holds the same categories as the displayed list; onClick sorts this copy and then replaces
     * the displayed list with it.
     */
    private var sortCategoryList = ArrayList<Category>()
    /**
     * Dates use the yyyy-MM-dd form that getSalesList sends. They start as today, then init()
     * overwrites them from the Intent, and setDate or onSelect changes them later.
     */
    private var fromDate: String?
    private var toDate: String?
    private var tvCategorySort: TextView?
    private var showLowQuantity: Boolean = false
    var dateText: TextView? = null
    private var date: Date? = null
    /**
     * Bounds of the custom range. onSelect sets them, and the Custom branches of the arrow
     * listeners shift them by rangeSize.
     */
    private var customStartDate: Date? = null
    private var customEndDate: Date? = null
    /**
     * Number of days in the picked custom range, taken from the length of the picker's list of
     * selected days. It is the step size for custom arrow moves.
     */
    private var rangeSize: Int = 0
    private lateinit var previousImageView: ImageView
    private lateinit var nextImageView: ImageView
    private lateinit var categoriesAdapter: RecyclerListAdapter
    private var totalReceipts: Double? = 0.0
    private var averageSale: Double? = 0.0
    private var netSale: Double? = 0.0
    /**
     * Sent with every request. Replaced when another store is chosen in onActivityResult.
     */
    private var storeId = ""
    private var storeName = ""
    /**
     * Filter type string, compared against SalesFilterType values via toString(). It is also
     * passed to the API and picks how the arrows step.
     */
    var type = ""
    /**
     * Null until a store comes back from SelectStoreActivity. It is passed to that screen as the
     * current choice.
     */
    private var selectedStore: Store? = null
    private var salesRequest: Disposable? = null

    /**
     * Runs before onCreate, so fromDate and toDate hold today's date until init() reads the Intent
     * extras.
     */
    init {
        tvCategorySort = null
        fromDate = DateFormatter.getFormattedByDate(
            "yyyy-MM-dd",
            Calendar.getInstance().time
        )
        toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", Calendar.getInstance().time)
    }

    /**
     * Order matters here. The layout must exist before views are looked up. init() must run before
     * setUpDateView because it parses the date that the shared Calendar starts from. setAdapter
     * can follow init() because the fetch result only arrives later on the main thread, by which
     * time categoriesAdapter is assigned.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_by_category)
        setUpToolNewBar()
        init()
        setUpDateView()
        setToolbarTitle(getString(R.string.sales_by_categories), storeName, 0)
        setAdapter()
    }

    /**
     * The adapter keeps a reference to categoriesMainList itself. Later clear/addAll calls
     * followed by notifyDataSetChanged therefore refresh the rows without building a new adapter.
     */
    private fun setAdapter() {
        val recyclerLayoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        categoryRecyclerView.layoutManager = recyclerLayoutManager
        categoryRecyclerView.addItemDecoration(SimpleDividerItemDecoration(mActivity))
        categoriesAdapter = RecyclerListAdapter(mActivity, categoriesMainList as ArrayList<Any>, this)
        categoryRecyclerView.adapter = categoriesAdapter
    }

    /**
     * Reads the store, period and filter type from the Intent. A missing or empty FROMDATE leaves
     * fromDate blank, and date then stays null, so the arrows start from today.
     */
    private fun init() {
        val intent = intent
        storeName = intent.getStringExtra(IntentConstant.STORE_NAME)
        toDate = intent.getStringExtra(IntentConstant.TODATE)
        storeId = intent.getStringExtra(IntentConstant.STORE_ID)
        fromDate =
            if (TextUtils.isEmpty(intent.getStringExtra(IntentConstant.FROMDATE))) "" else intent.getStringExtra(
                IntentConstant.FROMDATE
            )
        // date is parsed only when a start date was passed. setUpDateView seeds the navigation
        // Calendar with it.
        if (!TextUtils.isEmpty(fromDate)) {
            date = DateFormatter.getDateFromString("yyyy-MM-dd", fromDate!!)
        }
        val insertedText =
            if (TextUtils.isEmpty(intent.getStringExtra("type_text"))) "" else intent.getStringExtra(
                "type_text"
            )
        // An optional label for the period overrides the date text shown at first.
        if (!TextUtils.isEmpty(insertedText)) {
            dateText = findViewById(R.id.dateText)
            dateText!!.text = insertedText
        }


        // Selects the stepping rules in setUpDateView and is sent unchanged in every request.
        type = intent.getStringExtra("type")
        // A custom range passed in is the range the custom arrows shift.
        if (type == SalesFilterType.Custom.toString() && date != null && !TextUtils.isEmpty(toDate)) {
            customStartDate = date
            customEndDate = DateFormatter.getDateFromString("yyyy-MM-dd", toDate!!)
            rangeSize = Math.round((customEndDate!!.time - date!!.time) / 86400000.0).toInt() + 1
        }

        tvCategorySort = findViewById(R.id.tvCategorySort)
        tvCategorySort?.setOnClickListener(this)
        // First fetch. Pull-to-refresh repeats it with whatever store, dates and type are current
        // at that moment.
        getSalesList()
        swipeRefreshLayout.setOnRefreshListener { getSalesList() }
    }

    override fun onDestroy() {
        // A request still running when the screen goes delivers nothing to it.
        salesRequest?.dispose()
        super.onDestroy()
    }

    /**
     * Fetches the sales breakdown on the io scheduler and handles the result on the main thread.
     * When there is no connection it sends no request at all.
     */
    private fun getSalesList() {
        if (CommonHelper.isOnline(mActivity)) {
            // A pull-to-refresh already shows its own spinner, so the progress dialog is only
            // shown for fetches started some other way.
            if (!swipeRefreshLayout.isRefreshing) {
                CustomProgressDialog.showProgressDialog(mActivity)
            }

            // Only the latest request delivers, so an earlier period's rows never join it.
            salesRequest?.dispose()
            salesRequest = MyApplication.apiService!!.getSalesList(storeId, toDate!!, fromDate!!, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        swipeRefreshLayout.isRefreshing = false
                        CustomProgressDialog.dismissProgressDialog()
                        // The lists and totals are replaced only when checkResponse accepts the
                        // result. Otherwise the previous rows stay and only the refresh indicator
                        // is stopped.
                        if (checkResponse(response, false, false)) {
                            val categories = response.response()!!.body()!!.categories
                            totalReceipts = response.response()!!.body()!!.totalReceipts
                            netSale = response.response()!!.body()!!.netSale
                            averageSale = response.response()!!.body()!!.averageSale
                            // Both lists are cleared first so repeated fetches never pile up rows.
                            // A null or empty category list leaves the screen empty with a total
                            // of zero.
                            categoriesMainList.clear()
                            sortCategoryList.clear()
                            if (categories != null && categories.size > 0) {
                                sortCategoryList.addAll(categories)
                                categoriesMainList.addAll(categories)
                            }
                            setTotal()
                            categoriesAdapter.notifyDataSetChanged()
                        } else {
                            swipeRefreshLayout.isRefreshing = false
                        }
                    },
                    { t ->
                        swipeRefreshLayout.isRefreshing = false
                        CustomProgressDialog.dismissProgressDialog()

                        // Errors are wrapped with Result.error so the same checkResponse path
                        // handles them, here called with true as its second argument.
                        checkResponse<Any>(Result.error(t), true, false)
                    }
                )
        } else {
            // Offline: stop any refresh spinner and show a toast.
            swipeRefreshLayout.isRefreshing = false
            CommonHelper.showToastMessage(mActivity, getString(R.string.no_internet_connection))
        }
    }

    /**
     * Adds up totalAmount over the displayed categories, skipping zero and negative amounts. For
     * example, amounts 100, -20 and 50 give 150.
     */
    private fun setTotal() {
        var total = 0.0
        if (!categoriesMainList.isEmpty()) {
            for (i in categoriesMainList.indices) {
                val data = categoriesMainList[i] as Category
                if (data.totalAmount > 0) {
                    total += data.totalAmount
                }
            }
        }
        // Shown with two decimal digits and the currency.
        totalText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(total, 2)
    }

    /**
     * Wires the arrows and the date label. They share the Calendar `current`, which the closures
     * capture; it is a var so the filter dialog can replace it with a fresh one. For example, on
     * Today with `current` on day 20, the previous arrow moves it to day 19 and fetches that
     * single day.
     */
    private fun setUpDateView() {
        var current = Calendar.getInstance()
        var currentDate = current.time
        current.time = date ?: Date()

        currentDate = current.time
        previousImageView = findViewById(R.id.previousImageView)
        dateText = findViewById(R.id.dateText)
        nextImageView = findViewById(R.id.nextImageView)
        previousImageView.setOnClickListener {
            // Today: step back one day; start and end are the same day.
            if (type == SalesFilterType.Today.toString()) {
                current.add(Calendar.DAY_OF_MONTH, -1)
                dateText!!.text = DateFormatter.getFormattedByDate("dd MMM yyyy", current.time)
                setDate(current.time, current.time)
            } else if (type == SalesFilterType.Week.toString()) {
                current.add(Calendar.WEEK_OF_MONTH, -1)
                // Weeks run Sunday to Saturday whatever day the device's weeks start on.
                current.firstDayOfWeek = Calendar.SUNDAY
                current.set(Calendar.DAY_OF_WEEK, current.getActualMinimum(Calendar.DAY_OF_WEEK))
                val weekFirstDate = current.time

                val startDateText = DateFormatter.getDateToString("yyyy-MM-dd", weekFirstDate)

                current.set(Calendar.DAY_OF_WEEK, current.getActualMaximum(Calendar.DAY_OF_WEEK))
                val weekLastDate = current.time

                val endDateText = DateFormatter.getFormattedByDate("yyyy-MM-dd", weekLastDate)
                dateText!!.text = "$startDateText To $endDateText"

                setDate(weekFirstDate, weekLastDate)
            } else if (type == SalesFilterType.Month.toString()) {
                current.add(Calendar.MONTH, -1)

                current.set(Calendar.DAY_OF_MONTH, 1)
                val monthStartDate = current.time

                current.set(
                    Calendar.DAY_OF_MONTH,
                    current.getActualMaximum(Calendar.DAY_OF_MONTH)
                )
                val monthEndDate = current.time
                dateText!!.setText(DateFormatter.getDateToString("MMM", monthStartDate))
                setDate(monthStartDate, monthEndDate)
            } else if (type == SalesFilterType.Year.toString()) {

                val yearCal = Calendar.getInstance()
                var month = DateFormatter.getUtcDateToString("MM", current.time).toInt()
                if (month < 10) {
                    month = month * 10 / 10
                } else {
                    month
                }

                // Going back by the month number lands in December of the previous year
                current.add(Calendar.MONTH, -month)

                yearCal.time = current.time
                yearCal[Calendar.DAY_OF_YEAR] = yearCal.getActualMinimum(Calendar.DAY_OF_YEAR)
                val yearFirstDate = yearCal.time

                yearCal[Calendar.DAY_OF_YEAR] = yearCal.getActualMaximum(Calendar.DAY_OF_YEAR)
                val yearLastDate = yearCal.time

                dateText!!.text = DateFormatter.getUtcDateToString("yyyy", yearFirstDate)

                setDate(yearFirstDate, yearLastDate)


            }else if (type == SalesFilterType.Custom.toString()) {
                current.time = customStartDate
                current.add(Calendar.DAY_OF_MONTH, -rangeSize)
                val startDateText = DateFormatter.getDateToString("yyyy-MM-dd", current.time)
                val cal = Calendar.getInstance()
                cal.time = customStartDate
                cal.add(Calendar.DAY_OF_MONTH, -1)
                val endDateText = DateFormatter.getDateToString("yyyy-MM-dd", cal.time)

                customStartDate = current.time
                customEndDate = cal.time
                dateText!!.text = "$startDateText To $endDateText"
                Log.e("previousDate", "$startDateText To $endDateText")

                setDate(current.time, cal.time)
            } else {
                current.add(Calendar.DAY_OF_MONTH, -1)
                dateText!!.text = DateFormatter.getFormattedByDate("dd MMM yyyy", current.time)
                setDate(current.time, current.time)
            }
        }
        // Tapping the label opens the filter dialog. Each option sets type, computes the period,
        // restores full opacity and enables both arrows.
        dateText!!.setOnClickListener {
            AlertDialogManager.showSalesFilterDialog(this@SalesByCategoryActivity, false, object : FilterDialogClickListener {
                override fun onOptionSelected(clickType: String, startDate: Date?, endDate: Date?) {
                    // Today uses the dialog's dates and resets `current` to now, so later arrow
                    // steps start from today.
                    if (clickType == SalesFilterType.Today.toString()) {
                        type = SalesFilterType.Today.toString()
                        setDate(startDate, endDate)
                        current = Calendar.getInstance()
                        dateText!!.text = DateFormatter.getFormattedByDate("dd MMM yyyy", current.time)

                        previousImageView.alpha = 1.0f
                        nextImageView.alpha = 1.0f
                        previousImageView.isEnabled = true
                        nextImageView.isEnabled = true
                    } else if (clickType == SalesFilterType.Week.toString()) {
                        type = SalesFilterType.Week.toString()
                        current = Calendar.getInstance()
                        current.firstDayOfWeek = Calendar.SUNDAY
                        current.set(Calendar.DAY_OF_WEEK, current.getActualMinimum(Calendar.DAY_OF_WEEK))
                        val weekFirstDate:Date = current.time

                        val startDateText = DateFormatter.getDateToString("yyyy-MM-dd", weekFirstDate)

                        current.set(Calendar.DAY_OF_WEEK, current.getMaximum(Calendar.DAY_OF_WEEK))
                        var weekLastDate:Date = current.time

                        var endDateText = DateFormatter.getFormattedByDate("yyyy-MM-dd", weekLastDate)

                        // The clamp keeps the requested end from going past the present moment.
                        if (weekLastDate.after(Calendar.getInstance().time)) {
                            weekLastDate = Calendar.getInstance().time
                            endDateText = DateFormatter.getDateToString("yyyy-MM-dd", weekLastDate)
                        }

                        setDate(weekFirstDate, weekLastDate)
                        dateText!!.text = "$startDateText To $endDateText"

                        previousImageView.alpha = 1.0f
                        nextImageView.alpha = 1.0f
                        previousImageView.isEnabled = true
                        nextImageView.isEnabled = true
                    } else if (clickType == SalesFilterType.Month.toString()) {
                        type = SalesFilterType.Month.toString()

                        setDate(startDate, endDate)
                        // As for Today and Week, the arrows then step from now.
                        current = Calendar.getInstance()
                        dateText!!.text = DateFormatter.getDateToString("MMM", startDate!!)

                        previousImageView.alpha = 1.0f
                        nextImageView.alpha = 1.0f
                        previousImageView.isEnabled = true
                        nextImageView.isEnabled = true
                    } else if (clickType == SalesFilterType.Year.toString()) {
                        type = SalesFilterType.Year.toString()
                        setDate(startDate, endDate)
                        current = Calendar.getInstance()
                        dateText!!.text = DateFormatter.getDateToString("yyyy", startDate!!)

                        previousImageView.alpha = 1.0f
                        nextImageView.alpha = 1.0f
                        previousImageView.isEnabled = true
                        nextImageView.isEnabled = true
                    } else if (clickType == SalesFilterType.Custom.toString()) {
                        // The type changes in onSelect, once a range is picked.
                        openRangePicker()
                    }
                }
            })
        }
        // Steps forward only while the shown day is before today. Both sides go through the same
        // dd MMM yyyy pattern, which drops the time of day. So if `current` is today, the dates
        // compare equal and nothing happens.
        nextImageView.setOnClickListener {
            currentDate = DateFormatter.getDateByDate("dd MMM yyyy",Calendar.getInstance().time)
            val shownDate: Date = DateFormatter.getDateByDate("dd MMM yyyy", current.time)
            if((shownDate.compareTo(currentDate)) < 0){

                // Today: step forward one day.
                if (type == SalesFilterType.Today.toString()) {
                    current.add(Calendar.DAY_OF_MONTH, +1)
                    dateText!!.text = DateFormatter.getFormattedByDate("dd MMM yyyy", current.time)
                    setDate(current.time, current.time)
                } else if (type == SalesFilterType.Week.toString()) {
                    current.add(Calendar.WEEK_OF_MONTH, +1)
                    current.firstDayOfWeek = Calendar.SUNDAY
                    current.set(Calendar.DAY_OF_WEEK, current.getActualMinimum(Calendar.DAY_OF_WEEK))
                    val weekFirstDate = current.time

                    val startDateText = DateFormatter.getDateToString("yyyy-MM-dd", weekFirstDate)

                    current.set(Calendar.DAY_OF_WEEK, current.getActualMaximum(Calendar.DAY_OF_WEEK))
                    var weekLastDate = current.time

                    var endDateText = DateFormatter.getFormattedByDate("yyyy-MM-dd", weekLastDate)

                    if (weekLastDate.after(Calendar.getInstance().time)) {
                        weekLastDate = Calendar.getInstance().time
                        endDateText = DateFormatter.getDateToString("yyyy-MM-dd", weekLastDate)
                    }
                    dateText!!.text = "$startDateText To $endDateText"

                    setDate(weekFirstDate, weekLastDate)
                } else if (type == SalesFilterType.Month.toString()) {
                    current.add(Calendar.MONTH, +1)

                    current.set(Calendar.DAY_OF_MONTH, 1)
                    val monthStartDate = current.time

                    current.set(Calendar.DAY_OF_MONTH, current.getActualMaximum(Calendar.DAY_OF_MONTH))
                    val monthEndDate = current.time
                    dateText!!.setText(DateFormatter.getDateToString("MMM", monthStartDate))
                    setDate(monthStartDate, monthEndDate)
                } else if (type == SalesFilterType.Year.toString()) {

                    val yearCal = Calendar.getInstance()
                    var month = DateFormatter.getUtcDateToString("MM", current.time).toInt()
                    if (month < 10) {
                        month = month * 10 / 10
                    } else {
                        month
                    }

                    // One year forward, from any month
                    current.add(Calendar.YEAR, 1)

                    yearCal.time = current.time
                    yearCal[Calendar.DAY_OF_YEAR] = yearCal.getActualMinimum(Calendar.DAY_OF_YEAR)
                    val yearFirstDate = yearCal.time

                    yearCal[Calendar.DAY_OF_YEAR] = yearCal.getActualMaximum(Calendar.DAY_OF_YEAR)
                    val yearLastDate = yearCal.time

                    dateText!!.text = DateFormatter.getUtcDateToString("yyyy", yearFirstDate)

                    setDate(yearFirstDate, yearLastDate)


                }else if (type == SalesFilterType.Custom.toString()) {
                    current.time = customEndDate
                    current.add(Calendar.DAY_OF_MONTH, +1)
                    val rangeStartDate = current.time
                    val startDateText = DateFormatter.getDateToString("yyyy-MM-dd", rangeStartDate)
                    current = Calendar.getInstance()
                    current.time = rangeStartDate
                    current.add(Calendar.DAY_OF_MONTH, +rangeSize-1)
                    var rangeEndDate = current.time

                    var endDateText = DateFormatter.getDateToString("yyyy-MM-dd", rangeEndDate)

                    customStartDate = rangeStartDate
                    customEndDate = rangeEndDate
                    if (rangeEndDate.after(Calendar.getInstance().time)) {
                        rangeEndDate = Calendar.getInstance().time
                        endDateText = DateFormatter.getDateToString("yyyy-MM-dd", rangeEndDate)
                        customEndDate = rangeEndDate
                    }
                    dateText!!.text = "$startDateText To $endDateText"
                    Log.e("previousDate", "$startDateText To $endDateText")

                    setDate(rangeStartDate, rangeEndDate)
                } else {
                    val monthCal = Calendar.getInstance()
                    current.add(Calendar.MONTH, +1)

                    monthCal.time = current.time
                    monthCal[Calendar.DATE] = monthCal.getActualMinimum(Calendar.DATE)
                    val monthFirstDate = monthCal.time

                    monthCal[Calendar.DATE] = monthCal.getActualMaximum(Calendar.DATE)
                    val monthLastDate = monthCal.time
                    dateText!!.text = DateFormatter.getUtcDateToString("MMM", monthFirstDate)
                    setDate(monthFirstDate, monthLastDate)
                }

            }
        }
    }


    /**
     * Opens a range picker whose maximum date is today, so no future day can be picked. The chosen
     * days are delivered to onSelect because this activity is passed as the listener.
     */
    fun openRangePicker() {
        DatePickerBuilder(this, this@SalesByCategoryActivity)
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
     * The list holds the selected days from first to last; its size becomes rangeSize. For
     * example, picking days 10 through 14 gives five entries, with rangeSize 5, start 10 and end
     * 14.
     */
    override fun onSelect(calendar: List<Calendar>) {
        if (calendar != null) {
            rangeSize = calendar.size
            val rangeStartDate = calendar[0].time
            customStartDate = rangeStartDate
            fromDate = DateFormatter.getDateToString("yyyy-MM-dd", rangeStartDate)
            val rangeEndDate = calendar[rangeSize-1].time
            customEndDate = rangeEndDate
            toDate = DateFormatter.getDateToString("yyyy-MM-dd", rangeEndDate)
            dateText!!.text = "$fromDate To $toDate"
            type = SalesFilterType.Custom.toString()
            setDate(rangeStartDate, rangeEndDate)
        }
    }

    /**
     * Sort toggle. It sorts the copy by totalAmount, largest-first when showLowQuantity is false
     * and smallest-first when it is true, then copies the result into the displayed list. For
     * example, 30, 10, 20 becomes 30, 20, 10 on the first tap and 10, 20, 30 on the second. Equal
     * amounts keep their relative order because the sort is stable.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.tvCategorySort) {
            if (showLowQuantity) {
                if (!sortCategoryList.isEmpty()) {
                    sortCategoryList.sortWith(Comparator { first, second ->
                        when {
                            first.totalAmount > second.totalAmount -> 1
                            first.totalAmount < second.totalAmount -> -1
                            else -> 0
                        }
                    })
                }
            } else {
                if (!sortCategoryList.isEmpty()) {
                    sortCategoryList.sortWith(Comparator { first, second ->
                        when {
                            first.totalAmount > second.totalAmount -> -1
                            first.totalAmount < second.totalAmount -> 1
                            else -> 0
                        }
                    })
                }
            }
            categoriesMainList.clear()
            categoriesMainList.addAll(sortCategoryList)
            showLowQuantity = !showLowQuantity
            categoriesAdapter.notifyDataSetChanged()
        }


    }

    /**
     * Central point for every period change. If either date is null, the previous fromDate/toDate
     * are kept, but the list is still cleared and the fetch still runs. The cleared list, its sort
     * copy and total are shown at once, so a failed fetch leaves no old rows behind.
     */
    fun setDate(startDate: Date?, endDate: Date?) {
        if (startDate != null && endDate != null) {
            fromDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", startDate)
            toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)
        }

        categoriesMainList.clear()
        sortCategoryList.clear()
        setTotal()
        categoriesAdapter.notifyDataSetChanged()
        getSalesList()
    }

    /**
     * Adds the menu_home items, which include the store selector handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The store item opens SelectStoreActivity with request code 1, passing the current selection.
     * Its result is handled in onActivityResult.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.itemStoreMenu -> {
                val selectStoreIntent =
                    Intent(mActivity, SelectStoreActivity::class.java)
                selectStoreIntent.putExtra(
                    "store",
                    selectedStore
                )
                startActivityForResult(selectStoreIntent, 1)
                activityOpenAnimation(mActivity)
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * On a successful result for request code 1, the returned Store replaces storeId and storeName
     * and updates the toolbar subtitle. The sales are then refetched with the current dates and
     * type. The Store's name and id must be non-null because of the !! operators.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 1 && resultCode == Activity.RESULT_OK -> {
                if (data != null) {
                    selectedStore = data.getSerializableExtra("store") as Store
                    storeName = selectedStore!!.name!!
                    storeId = selectedStore!!.id!!
                    toolbarSubTitleText.text = storeName
                    categoriesMainList.clear()
                    sortCategoryList.clear()
                    setTotal()
                    categoriesAdapter.notifyDataSetChanged()
                    getSalesList()
                }
            }

        }
    }
}
