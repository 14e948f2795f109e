/*
 * Shows one store's sales split by employee for a chosen period, with a total line and a list the
 * user can re-sort. onCreate reads the store and period from the launching Intent, wires the date
 * bar and builds the list adapter. getSalesList then fetches rows for storeId, fromDate, toDate
 * and type, and refills the two shared lists. The previous and next arrows, the filter dialog and
 * the range picker all change the period by writing fromDate and toDate through setDate, which
 * always fetches again.
 */
package com.nortavia.dashboard.activities

import android.annotation.SuppressLint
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

import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.builders.DatePickerBuilder
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener
import com.nortavia.dashboard.R
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.interfaces.FilterDialogClickListener
import com.nortavia.dashboard.models.Employee
import com.nortavia.dashboard.models.SalesResponse
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.recyclerview.adapters.RecyclerListAdapter
import com.nortavia.dashboard.utilites.AlertDialogManager
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.DateFormatter
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.IntentConstant
import com.nortavia.dashboard.utilites.SimpleDividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_sales_by_employee.*

import retrofit2.adapter.rxjava2.Result

/**
 * Registers itself as the click listener for the employee header and as the select listener for
 * the range picker, so onClick and onSelect below are reached from those views.
 */
class SalesByEmployeeActivity : BaseActivity(), View.OnClickListener, OnSelectDateListener {
    /**
     * Holds the string form of an Enums.SalesFilterType value; it is sent with each request and
     * picks which branch the arrows take.
     */
    private var type = ""
    private var dateText: TextView? = null
    private lateinit var previousImageView: ImageView
    private lateinit var nextImageView: ImageView

    private var totalText: TextView? = null
    private var tvEmployee: TextView? = null
    /**
     * Backs the adapter, which receives this same instance. It must therefore be changed in place
     * and followed by notifyDataSetChanged, never reassigned.
     */
    private var employeeMainList: ArrayList<Any> = ArrayList()
    /**
     * Holds the same Employee rows as the adapter list, but typed; the total and the header sort
     * work on this list and then copy the result across.
     */
    private var sortEmployeeMainList: ArrayList<Employee> = ArrayList()
    private lateinit var employeeAdapter: RecyclerListAdapter

    private var totalReceipts: Double? = 0.0
    private var averageSale: Double? = 0.0
    private var netSale: Double? = 0.0
    /**
     * Chooses the next sort direction: when false the next header tap sorts from the highest
     * amount down, and each tap flips it.
     */
    private var showLowQuantity: Boolean = false
    /**
     * Both bounds are kept as yyyy-MM-dd strings because they go straight into the request.
     */
    private var toDate: String = ""
    private var fromDate: String = ""
    private var storeId: String = ""
    private var storeName: String = ""

    /**
     * Parsed from the FROMDATE extra; setUpDateView uses it as the starting position for the
     * arrows.
     */
    private var date: Date? = null
    /**
     * Number of days picked in the range picker; the custom-range arrows shift the period by this
     * many days.
     */
    private var rangeSize: Int = 0
    /**
     * Bounds of the custom range now shown; each arrow step rewrites them so the next step
     * continues from there.
     */
    private var customStartDate: Date? = null
    private var customEndDate: Date? = null
    private var salesRequest: Disposable? = null

    /**
     * Runs when the object is constructed, before onCreate, so both bounds default to today until
     * init reads the Intent.
     */
    init {
        fromDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", Calendar.getInstance().time)
        toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", Calendar.getInstance().time)
    }

    /**
     * The layout must be set before any findViewById call. init starts the first fetch before
     * setAdapter runs, but its result is delivered through the main-thread scheduler after
     * onCreate returns, so employeeAdapter is already assigned when the callback uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_by_employee)
        setUpToolNewBar()
        init()
        setToolbarTitle(getString(R.string.sales_by_employee),storeName,0);
        setUpDateView()
        setAdapter()
    }

    private fun init() {
        val intent = intent
        storeId = intent.getStringExtra(IntentConstant.STORE_ID)
        storeName = intent.getStringExtra(IntentConstant.STORE_NAME)
        toDate = intent.getStringExtra(IntentConstant.TODATE)
        // Falls back to an empty string when the extra is missing or empty; in that case date
        // stays null.
        fromDate =
            if (!TextUtils.isEmpty(intent.getStringExtra(IntentConstant.FROMDATE))) intent.getStringExtra(
                IntentConstant.FROMDATE
            ) else ""

        if (!TextUtils.isEmpty(fromDate)) {
            date = DateFormatter.getDateFromString("yyyy-MM-dd", fromDate)
        }

        type = intent.getStringExtra("type")
        // A custom range passed in is the range the custom arrows shift.
        if (type == Enums.SalesFilterType.Custom.toString() && date != null && !TextUtils.isEmpty(toDate)) {
            customStartDate = date
            customEndDate = DateFormatter.getDateFromString("yyyy-MM-dd", toDate)
            rangeSize = Math.round((customEndDate!!.time - date!!.time) / 86400000.0).toInt() + 1
        }

        val typeText =
            if (!TextUtils.isEmpty(intent.getStringExtra("type_text"))) intent.getStringExtra(
                "type_text"
            ) else ""

        // The label is replaced only when a non-empty type_text arrives; otherwise dateText keeps
        // its layout text until the date bar sets it.
        if (!TextUtils.isEmpty(typeText)) {
            dateText = findViewById(R.id.dateText)
            dateText!!.text = typeText
        }

        totalText = findViewById(R.id.totalText)
        tvEmployee = findViewById(R.id.tvEmployee)
        tvEmployee?.setOnClickListener(this)
        // Starts the first fetch. Pull-to-refresh later repeats the same request with whatever
        // store, dates and type are current at that moment.
        getSalesList()

        swipeRefreshLayout.setOnRefreshListener { getSalesList() }
    }

    private fun setAdapter() {
        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        employeeRecyclerView.layoutManager = layoutManager
        employeeRecyclerView.addItemDecoration(
            SimpleDividerItemDecoration(
                mActivity!!
            )
        )
        employeeAdapter = RecyclerListAdapter(mActivity, employeeMainList, this)
        employeeRecyclerView.adapter = employeeAdapter
    }

    override fun onDestroy() {
        // A request still running when the screen goes delivers nothing to it.
        salesRequest?.dispose()
        super.onDestroy()
    }

    /**
     * The subscription is kept in salesRequest, which onDestroy disposes.
     */
    @SuppressLint("CheckResult")
    private fun getSalesList() {
        // When offline, no request is made: the refresh spinner is stopped, a toast is shown, and
        // the previous rows stay on screen.
        if (CommonHelper.isOnline(mActivity!!)) {
            // The progress dialog is shown only when the user did not pull to refresh, so the
            // screen never shows two loading indicators at once.
            if (!swipeRefreshLayout.isRefreshing) {
                CustomProgressDialog.showProgressDialog(mActivity!!)
            }
            // The call runs on the io scheduler, and its result is observed on the main thread
            // because both callbacks touch views.
            // Only the latest request delivers, so an earlier period's rows never join it.
            salesRequest?.dispose()
            salesRequest = MyApplication.apiService!!.getSalesList(storeId, toDate, fromDate, type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Result<SalesResponse> ->
                    swipeRefreshLayout.isRefreshing = false
                    CustomProgressDialog.dismissProgressDialog()
                    // Rows and totals are replaced only when checkResponse accepts the result;
                    // otherwise the lists keep their previous contents.
                    if (checkResponse(response, false, false)) {
                        val employeeList = response.response()!!.body()!!.employees
                        totalReceipts = response.response()!!.body()!!.totalReceipts
                        netSale = response.response()!!.body()!!.netSale
                        averageSale = response.response()!!.body()!!.averageSale

                        // Both lists are cleared before the refill, so a null or empty employees
                        // list leaves an empty list and a total of zero.
                        employeeMainList.clear()
                        sortEmployeeMainList.clear()
                        if (employeeList != null && employeeList.size > 0) {
                            sortEmployeeMainList.addAll(employeeList)
                            employeeMainList.addAll(employeeList)
                        }
                        setTotal()
                        employeeAdapter.notifyDataSetChanged()
                    }
                }, { throwable: Throwable ->
                    swipeRefreshLayout.isRefreshing = false
                    CustomProgressDialog.dismissProgressDialog()
                    // Network failures are wrapped in Result.error so they go through the same
                    // checkResponse handling as server responses.
                    checkResponse<Any>(Result.error(throwable), true, false)
                })
        } else {
            swipeRefreshLayout.isRefreshing = false
            CommonHelper.showToastMessage(mActivity!!, getString(R.string.no_internet_connection))
        }

    }

    /**
     * Sums only the positive totalAmount values. For example, rows of 100, -20 and 50 give 150,
     * which is shown with two decimals and a currency sign.
     */
    private fun setTotal() {
        var total = 0.0
        if (!sortEmployeeMainList.isEmpty())
            for (employee in sortEmployeeMainList)
                if (employee.totalAmount > 0)
                    total += employee.totalAmount
        totalText!!.text = CommonHelper.getDoubleUpToDigitsWithCurrency(total, 2)


    }

    /**
     * The local calendar is captured by all three listeners below and acts as their shared cursor
     * for the current period. The filter dialog replaces it with a fresh instance when it resets
     * the period.
     */
    private fun setUpDateView() {
        var calendar = Calendar.getInstance()
        var currentDate = calendar.time
        // Without a FROMDATE extra date is null, and the calendar starts at today.
        calendar.time = date ?: Date()

        currentDate = calendar.time
        previousImageView = findViewById(R.id.previousImageView)
        dateText = findViewById(R.id.dateText)
        nextImageView = findViewById(R.id.nextImageView)
        // Steps the period back by one unit of the current type, updates the label, and fetches
        // again through setDate.
        previousImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (type == Enums.SalesFilterType.Today.toString()) {
                    // Moves back one day and uses it as both bounds. For example, 10 Mar becomes 9
                    // Mar, queried from 9 Mar to 9 Mar.
                    calendar.add(Calendar.DATE, -1)
                    dateText!!.setText(DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time))
                    setDate(calendar.time, calendar.time)
                } else if (type == Enums.SalesFilterType.Week.toString()) {
                    // Moves back one week, then sets DAY_OF_WEEK to its lowest and then its
                    // highest value to reach the two ends of that week.
                    calendar.add(Calendar.WEEK_OF_MONTH, -1)
                    // Weeks run Sunday to Saturday whatever day the device's weeks start on.
                    calendar.firstDayOfWeek = Calendar.SUNDAY
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK))
                    val startDate = calendar.time
                    val fStartDate = DateFormatter.getDateToString("yyyy-MM-dd", startDate)

                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMaximum(Calendar.DAY_OF_WEEK))
                    val endDate = calendar.time
                    val fEndDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)

                    dateText!!.setText(fStartDate + " To " + fEndDate)

                    setDate(startDate, endDate)
                } else if (type == Enums.SalesFilterType.Month.toString()) {

                    // Moves back one month and spans day 1 through that month's last day. From
                    // March this gives 1 to 28 Feb, or 29 Feb in a leap year; the label shows only
                    // the month abbreviation.
                    calendar.add(Calendar.MONTH, -1)
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    val monthStartDate = calendar.time
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                    val monthEndDate = calendar.time

                    dateText!!.setText(DateFormatter.getDateToString("MMM", monthStartDate))

                    setDate(monthStartDate, monthEndDate)
                } else if (type == Enums.SalesFilterType.Year.toString()) {
                    val cal = Calendar.getInstance()
                    var currentMonth = DateFormatter.getUtcDateToString("MM", calendar.time).toInt()
                    if (currentMonth < 10) {
                        currentMonth = currentMonth * 10 / 10
                    }
                    calendar.add(Calendar.MONTH, -currentMonth)
                    cal.time = calendar.time
                    cal.set(Calendar.DAY_OF_YEAR, cal.getActualMinimum(Calendar.DAY_OF_YEAR))
                    val yearStartDate = cal.time;
                    cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR))
                    val yearEndDate = cal.time
                    dateText!!.setText(DateFormatter.getUtcDateToString("yyyy", yearStartDate))
                    setDate(yearStartDate, yearEndDate)
                } else if (type == Enums.SalesFilterType.Custom.toString()) {
                    calendar.time = customStartDate
                    // The new range ends on the day before the old start and covers rangeSize
                    // days. For example, a start of 10 Mar with rangeSize 3 gives 7 Mar to 9 Mar.
                    calendar.add(Calendar.DATE, -rangeSize)
                    val startDate = calendar.time
                    val fStartDate = DateFormatter.getDateToString("yyyy-MM-dd", startDate)

                    var cal = Calendar.getInstance()
                    cal.time = customStartDate
                    cal.add(Calendar.DATE, -1)
                    val endDate = cal.time
                    val fEndDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)

                    // The new bounds are stored so that a further step in either direction
                    // continues from this range.
                    customStartDate = startDate
                    customEndDate = endDate
                    dateText!!.setText(fStartDate + " To " + fEndDate)

                    Log.e("previousDate", "$fStartDate To $fEndDate")
                    setDate(startDate, endDate)
                } else {
                    // Any other type steps back one day, the same way as Today.
                    calendar!!.add(Calendar.DATE, -1)
                    dateText!!.setText(DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time))

                    setDate(calendar!!.time, calendar!!.time)
                }
            }
        })

        // Tapping the date label opens the filter dialog. Each option sets type, updates the range
        // and label, and turns both arrows back on.
        dateText!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // open the sales filter dialog
                AlertDialogManager.showSalesFilterDialog(
                    this@SalesByEmployeeActivity,
                    false,
                    object : FilterDialogClickListener {
                        override fun onOptionSelected(
                            clickType: String,
                            startDate: Date?,
                            endDate: Date?
                        ) {
                            if (clickType == Enums.SalesFilterType.Today.toString()) {
                                type = Enums.SalesFilterType.Today.toString()

                                setDate(startDate, endDate)
                                // The calendar is reset to now, so later arrow taps step from
                                // today.
                                calendar = Calendar.getInstance()
                                dateText!!.setText(DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time))
                                previousImageView.alpha = 1.0f
                                nextImageView.alpha = 1.0f
                                previousImageView.isEnabled = true
                                nextImageView.isEnabled = true
                            } else if (clickType == Enums.SalesFilterType.Week.toString()) {
                                type = Enums.SalesFilterType.Week.toString()
                                // Starts a fresh calendar at now and moves it to the start and
                                // then the end of the current week.
                                calendar = Calendar.getInstance()
                                calendar.firstDayOfWeek = Calendar.SUNDAY
                                calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK))
                                val weekStartDate = calendar.time
                                val fStartDate = DateFormatter.getDateToString("yyyy-MM-dd", weekStartDate)

                                calendar.set(Calendar.DAY_OF_WEEK, calendar.getMaximum(Calendar.DAY_OF_WEEK))
                                var weekEndDate = calendar.time
                                var fEndDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", weekEndDate)

                                var cal = Calendar.getInstance()
                                // A week that is not over yet is queried only up to the present
                                // moment.
                                if (weekEndDate.after(cal.time)) {
                                    cal = Calendar.getInstance()
                                    weekEndDate = cal.time
                                    fEndDate = DateFormatter.getDateToString("yyyy-MM-dd", weekEndDate)
                                }
                                setDate(weekStartDate, weekEndDate)
                                dateText!!.setText(fStartDate + " To " + fEndDate)
                                previousImageView.alpha = 1.0f
                                nextImageView.alpha = 1.0f
                                previousImageView.isEnabled = true
                                nextImageView.isEnabled = true

                            } else if (clickType == Enums.SalesFilterType.Month.toString()) {
                                type = Enums.SalesFilterType.Month.toString()
                                setDate(startDate, endDate)
                                // As for Today and Week, the arrows then step from now.
                                calendar = Calendar.getInstance()
                                // The dialog must supply a non-null start date here, because it is
                                // dereferenced for the label.
                                dateText!!.setText(DateFormatter.getDateToString("MMM", startDate!!))
                                previousImageView.alpha = 1.0f
                                nextImageView.alpha = 1.0f
                                previousImageView.isEnabled = true
                                nextImageView.isEnabled = true
                            } else if (clickType == Enums.SalesFilterType.Year.toString()) {
                                type = Enums.SalesFilterType.Year.toString()
                                setDate(startDate, endDate)
                                calendar = Calendar.getInstance()
                                dateText!!.setText(DateFormatter.getDateToString("yyyy", startDate!!))
                                previousImageView.alpha = 1.0f
                                nextImageView.alpha = 1.0f
                                previousImageView.isEnabled = true
                                nextImageView.isEnabled = true
                            } else if (clickType == Enums.SalesFilterType.Custom.toString()) {
                                // No fetch happens here; the type changes and the fetch runs
                                // from onSelect once the user confirms a range in the picker.
                                openRangePicker()
                            }
                        }
                    })
            }
        })
        nextImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both dates are reduced to day precision by formatting, so the time of day does
                // not affect the comparison. If the cursor is already on today, the tap does
                // nothing.
                val todayDate = DateFormatter.getDateByDate("dd MMM yyyy", Calendar.getInstance().time)
                if (DateFormatter.getDateByDate("dd MMM yyyy", calendar.time).compareTo(todayDate) < 0) {
                    if (type == Enums.SalesFilterType.Today.toString()) {
                        // Moves forward one day and queries that single day.
                        calendar.add(Calendar.DATE, 1)
                        dateText!!.setText(DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time))
                        setDate(calendar.time, calendar.time)
                    } else if (type == Enums.SalesFilterType.Week.toString()) {
                        // Moves forward one week between its lowest and highest DAY_OF_WEEK, then
                        // caps the end at now, as the dialog's week option does.
                        calendar.add(Calendar.WEEK_OF_MONTH, 1)
                        calendar.firstDayOfWeek = Calendar.SUNDAY
                        calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK))
                        val startDate = calendar.time
                        val fStartDate = DateFormatter.getDateToString("yyyy-MM-dd", startDate)

                        calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMaximum(Calendar.DAY_OF_WEEK))
                        var endDate = calendar.time
                        var fEndDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)

                        var cal = Calendar.getInstance()
                        if (endDate.after(cal.time)) {
                            cal = Calendar.getInstance()
                            endDate = cal.time
                            fEndDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                        }
                        dateText!!.setText(fStartDate + " To " + fEndDate)
                        setDate(startDate, endDate)
                    } else if (type == Enums.SalesFilterType.Month.toString()) {
                        // Moves forward one month and spans day 1 through that month's last day.
                        calendar.add(Calendar.MONTH, 1)
                        calendar.set(Calendar.DAY_OF_MONTH, 1)
                        val monthStartDate: Date = calendar.time
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                        val monthEndDate: Date = calendar.time
                        dateText!!.setText(DateFormatter.getDateToString("MMM", monthStartDate))
                        setDate(monthStartDate, monthEndDate)
                    } else if (type == Enums.SalesFilterType.Year.toString()) {
                        val cal = Calendar.getInstance()
                        var currentMonth = DateFormatter.getUtcDateToString("MM", calendar.time).toInt()
                        if (currentMonth < 10) {
                            currentMonth = currentMonth * 10 / 10
                        }
                        // One year forward, from any month
                        calendar.add(Calendar.YEAR, 1)
                        cal.time = calendar.time
                        cal.set(Calendar.DAY_OF_YEAR, cal.getActualMinimum(Calendar.DAY_OF_YEAR))
                        val yearStartDate = cal.time
                        cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR))
                        val yearEndDate = cal.time
                        dateText!!.setText(DateFormatter.getUtcDateToString("yyyy", yearStartDate))
                        setDate(yearStartDate, yearEndDate)
                    } else if (type == Enums.SalesFilterType.Custom.toString()) {
                        // The next custom range starts the day after the previous end and spans
                        // rangeSize days. For example, an end of 9 Mar with rangeSize 3 gives 10
                        // Mar to 12 Mar.
                        calendar.time = customEndDate

                        calendar.add(Calendar.DATE, 1)
                        val startDate = calendar.time
                        val fStartDate = DateFormatter.getDateToString("yyyy-MM-dd", startDate)

                        calendar = Calendar.getInstance()
                        calendar.time = startDate
                        calendar.add(Calendar.DATE, rangeSize - 1)
                        var endDate = calendar.time

                        var fEndDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                        customStartDate = startDate
                        customEndDate = endDate

                        var now = Calendar.getInstance()
                        // If the range would pass the present moment, its end is capped at now.
                        // customEndDate is capped as well, so the next step starts from that
                        // point.
                        if (endDate.after(now.time)) {
                            now = Calendar.getInstance()
                            endDate = now.time
                            fEndDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                            customEndDate = endDate
                        }
                        dateText!!.setText(fStartDate + " To " + fEndDate)

                        Log.e("previousDate", "$fStartDate To $fEndDate")
                        setDate(startDate, endDate)
                    } else {
                        // Any other type steps forward one month and queries that whole month.
                        val cal = Calendar.getInstance()
                        calendar!!.add(Calendar.MONTH, 1)

                        cal.time = calendar!!.time
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH))
                        val monthStartDate: Date = cal.getTime()
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
                        val monthEndDate: Date = cal.getTime()
                        dateText!!.setText(DateFormatter.getUtcDateToString("MMM", monthStartDate))
                        setDate(monthStartDate, monthEndDate)
                    }
                }
            }
        })
    }

    /**
     * Opens a range picker whose maximum date is today, so future days cannot be chosen. The
     * chosen days come back through onSelect because this activity is passed as the listener.
     */
    fun openRangePicker() {
        DatePickerBuilder(this, this)
            .setPickerType(CalendarView.RANGE_PICKER)
            .setHeaderColor(R.color.colorAccent) // Date picker header background color
            .setAbbreviationsBarColor(R.color.calendar_color) // Days of week header background color
            .setAbbreviationsLabelsColor(android.R.color.black) // Days of week labels font color
            .setPagesColor(R.color.white) // Calendar background color
            .setSelectionColor(R.color.calendar_color) // Color of selected day background
            .setSelectionLabelColor(android.R.color.black) // Color of selected day font
            .setTodayLabelColor(R.color.dialogAccent) // Color of current day label font
            .setDialogButtonsColor(android.R.color.black) // Color of confirmation buttons in date picker
            .setDaysLabelsColor(android.R.color.black) // Color of calendar days labels font
            .setAnotherMonthsDaysLabelsColor(R.color.white) // Color of days labels from out of current month
            .setMaximumDate(Calendar.getInstance()) // Calendar maximum date
            .setDisabledDaysLabelsColor(R.color.input_box_border) // Calendar disabled days labels font
            .build()
            .show()
    }

    /**
     * The list holds one Calendar per selected day. Its first and last entries give the bounds,
     * and its size becomes rangeSize; picking 5 to 8 Mar gives a size of 4.
     */
    override fun onSelect(calendar: List<Calendar>) {
        if (calendar != null) {
            rangeSize = calendar.size
            val startDate = calendar.get(0).time
            customStartDate = startDate
            fromDate = DateFormatter.getDateToString("yyyy-MM-dd", startDate)
            val endDate = calendar.get(rangeSize - 1).time
            customEndDate = endDate
            toDate = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
            dateText!!.setText("$fromDate To $toDate")
            type = Enums.SalesFilterType.Custom.toString()
            setDate(startDate, endDate)
        }
    }

    /**
     * If either date is null, the previous fromDate and toDate are kept and the request is simply
     * repeated. The cleared list, its sort copy and total are shown at once, so a failed request
     * leaves no old rows behind.
     */
    fun setDate(startDate: Date?, endDate: Date?) {
        if (startDate != null && endDate != null) {
            fromDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", startDate)
            toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)
        }
        employeeMainList.clear()
        sortEmployeeMainList.clear()
        setTotal()
        employeeAdapter.notifyDataSetChanged()
        getSalesList()
    }

    /**
     * A tap on the employee header re-sorts the current rows by totalAmount and flips the
     * direction for the next tap.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tvEmployee -> {
                if (showLowQuantity) {
                    if (!sortEmployeeMainList.isEmpty())
                        // Amounts are compared with their decimals, so 10.2 sorts before 10.9.
                        // sortWith is stable, so equal amounts keep their current order.
                        sortEmployeeMainList.sortWith(Comparator { employee, otherEmployee ->
                            when {
                                employee.totalAmount > otherEmployee.totalAmount -> 1
                                employee.totalAmount < otherEmployee.totalAmount -> -1
                                else -> 0
                            }
                        })
                } else {
                    if (!sortEmployeeMainList.isEmpty())
                        sortEmployeeMainList.sortWith(Comparator { employee, otherEmployee ->
                            when {
                                employee.totalAmount > otherEmployee.totalAmount -> -1
                                employee.totalAmount < otherEmployee.totalAmount -> 1
                                else -> 0
                            }
                        })
                }
                // The sorted rows are copied into the adapter's list in place, because the adapter
                // keeps a reference to that instance.
                employeeMainList.clear()
                employeeMainList.addAll(sortEmployeeMainList)
                showLowQuantity = !showLowQuantity
                employeeAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            // Opens the store picker with the current selection, using request code 1, which
            // onActivityResult checks for.
            R.id.itemStoreMenu -> {
                val intent = Intent(mActivity, SelectStoreActivity::class.java)
                intent.putExtra("store", selectedStore)
                startActivityForResult(intent, 1)
                activityOpenAnimation(mActivity)
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Stays null until the store picker returns a store; it is passed back to the picker so the
     * picker can show the current choice.
     */
    private var selectedStore: Store? = null



    /**
     * Acts only on request code 1 with RESULT_OK and a non-null Intent. The returned Store must
     * have a non-null name and id, and the fetch is repeated for the new store with the same dates
     * and type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    selectedStore = data.getSerializableExtra("store") as Store
                    storeName = selectedStore!!.name!!
                    storeId = selectedStore!!.id!!
                    toolbarSubTitleText.text = storeName

                    employeeMainList.clear()
                    sortEmployeeMainList.clear()
                    setTotal()
                    employeeAdapter.notifyDataSetChanged()
                    getSalesList()
                }
            }
        }
    }
}
