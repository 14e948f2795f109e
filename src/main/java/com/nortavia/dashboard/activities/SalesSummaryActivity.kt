/*
 * Shows one store's sales totals for a chosen period and lets the user step that period back and
 * forward or pick a new one. init reads the store, period type and yyyy-MM-dd bounds from the
 * intent, then setUpDateView wires the arrows and the period label, and getSalesList fetches the
 * figures. Each period change made by the arrows, the filter dialog or the range picker goes
 * through setDate, which stores the new fromDate and toDate and refetches. The first details entry
 * of the response fills six money fields, and an empty list shows zeros. The arrows and the dialog
 * share one Calendar cursor inside setUpDateView, while a custom range lives in customStartDate,
 * customEndDate and rangeSize so both arrows can shift it by its own length.
 */
package com.nortavia.dashboard.activities

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.builders.DatePickerBuilder
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener
import com.nortavia.dashboard.R
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.interfaces.FilterDialogClickListener
import com.nortavia.dashboard.models.Details
import com.nortavia.dashboard.models.SalesResponse
import com.nortavia.dashboard.utilites.AlertDialogManager
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.DateFormatter
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.IntentConstant
import com.nortavia.dashboard.utilites.SharedPreferenceManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

import retrofit2.adapter.rxjava2.Result

/**
 * Implements OnSelectDateListener so the range picker opened by openRangePicker reports its choice
 * back to onSelect here.
 */
class SalesSummaryActivity : BaseActivity(), View.OnClickListener, OnSelectDateListener {

    /**
     * Details from the last successful response; null until the first one arrives, and cleared by
     * a swipe refresh before refetching.
     */
    private var detailsList: ArrayList<Details>? = null

    private var storeName = ""
    /**
     * Empty when the intent carries no store id; it is sent to the service as it stands.
     */
    private var storeId = ""
    /**
     * Both bounds are yyyy-MM-dd strings, set from the intent in init and from setDate afterwards,
     * and read by each getSalesList call.
     */
    private var toDate = ""
    private var fromDate = ""
    /**
     * Length in days of the custom range, counting both ends, so a range from one day to the same
     * day has size 1; the custom arrows shift by this many days.
     */
    private var rangeSize = 0
    /**
     * Parsed fromDate extra; setUpDateView starts its cursor here.
     */
    private var date: Date? = null
    /**
     * Bounds of the custom range, moved together by the arrows so the next press steps from where
     * the last one left off.
     */
    private var customStartDate: Date? = null
    private var customEndDate: Date? = null
    /**
     * Active period, compared against the Enums.SalesFilterType names to choose how the arrows
     * step; init overwrites the default with the intent's value, or with an empty string.
     */
    internal var type = "Month"
    private lateinit var previousImageView: ImageView
    private var dateText: TextView? = null
    private lateinit var nextImageView: ImageView
    /**
     * Label text passed in by the caller; when present it replaces the period label at start.
     */
    private var typeText = ""
    /**
     * The in-flight fetch, kept so a newer fetch or onDestroy can dispose it.
     */
    private var salesRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_summary)

        // initViews has to run before init, because init writes to dateText.
        initViews()
        // init sets storeName, so the toolbar title below is built after it.
        init()
        setUpToolNewBar()
        if (!TextUtils.isEmpty(storeName)) {
            setToolbarTitle(getString(R.string.sales_summary), storeName, 0)
        } else {
            setToolbarTitle(getString(R.string.sales_summary), "", 0)
        }
    }

    private fun initViews() {

        dateText = findViewById(R.id.dateText)
    }

    private fun init() {
        // A missing or empty extra becomes an empty string, never null, for each of these five
        // values.
        storeId = if (!TextUtils.isEmpty(intent.getStringExtra(IntentConstant.STORE_ID))) intent.getStringExtra(IntentConstant.STORE_ID) else ""
        toDate = if (!TextUtils.isEmpty(intent.getStringExtra(IntentConstant.TODATE))) intent.getStringExtra(IntentConstant.TODATE) else ""
        fromDate = if (!TextUtils.isEmpty(intent.getStringExtra(IntentConstant.FROMDATE))) intent.getStringExtra(IntentConstant.FROMDATE) else ""
        type = if (!TextUtils.isEmpty(intent.getStringExtra("type"))) intent.getStringExtra("type") else ""
        typeText = if (!TextUtils.isEmpty(intent.getStringExtra("type_text"))) intent.getStringExtra("type_text") else ""
        if (!TextUtils.isEmpty(typeText)) {
            dateText!!.text = typeText
        }

        // date stays null when no fromDate extra is passed; setUpDateView() then starts its
        // Calendar at today.
        if (!TextUtils.isEmpty(fromDate)) {
            // Only a non-empty fromDate is parsed.
            date = DateFormatter.getDateFromString("yyyy-MM-dd", fromDate)
        }
        // A custom range passed in is the range the custom arrows shift.
        if (type == Enums.SalesFilterType.Custom.toString() && date != null && !TextUtils.isEmpty(toDate)) {
            customStartDate = date
            customEndDate = DateFormatter.getDateFromString("yyyy-MM-dd", toDate)
            // The day count comes from the millisecond gap, rounded, plus one. For example, an end
            // 6 days after the start gives 6 × 86,400,000 / 86,400,000.0 = 6.0, so rangeSize is 7;
            // a gap an hour short from a clock change gives 5.96, which still rounds to 6.
            rangeSize = Math.round((customEndDate!!.time - date!!.time) / 86400000.0).toInt() + 1
        }

        // The store name for the toolbar is taken from the first stored store; a null list leaves
        // it empty.
        val storeList = SharedPreferenceManager.getStoreList()
        if (storeList != null)
            storeName = storeList[0].name.toString()

        // The arrows and label are wired before the first fetch, which uses the intent's type and
        // bounds as they stand.
        setUpDateView()
        getSalesList()

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // A pull to refresh refetches the same period; getSalesList skips the progress dialog
        // while the refresh spinner is showing.
        swipeRefreshLayout.setOnRefreshListener(object : androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                detailsList?.clear()
                getSalesList()
            }

        })
    }

    /**
     * Fills the six totals from the first details entry only, each formatted by CommonHelper to
     * two decimal places. detailsList must be non-null here; getSalesList calls this only after
     * finding the list non-empty.
     */
    private fun setSummaryData() {
        if (detailsList!!.size > 0) {
            val salesSummary = detailsList?.get(0)
            if (salesSummary != null) {
                val grossSaleText = findViewById<TextView>(R.id.grossSaleText)
                grossSaleText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(salesSummary.grossSale,
                        2)

                val refundsText = findViewById<TextView>(R.id.refundsText)
                refundsText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(salesSummary.refund,
                        2)

                val discountsText = findViewById<TextView>(R.id.discountsText)
                discountsText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(
                        salesSummary.discount,
                        2)

                val netSalesText = findViewById<TextView>(R.id.netSalesText)
                netSalesText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(salesSummary.netSale,
                        2)

                val costOfGoodsText = findViewById<TextView>(R.id.costOfGoodsText)
                costOfGoodsText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(salesSummary.costOfGoods,
                        2)

                val grossProfitText = findViewById<TextView>(R.id.grossProfitText)
                grossProfitText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(salesSummary.grossProfit,
                        2)
            }
        }
    }

    /**
     * Puts a zero amount in the same six fields, so an empty response does not leave the previous
     * period's figures on screen.
     */
    private fun resetSummaryData() {
        val grossSaleText = findViewById<TextView>(R.id.grossSaleText)
        grossSaleText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(0.0,
                2)

        val refundsText = findViewById<TextView>(R.id.refundsText)
        refundsText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(0.0,
                2)

        val discountsText = findViewById<TextView>(R.id.discountsText)
        discountsText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(
                0.0,
                2)

        val netSalesText = findViewById<TextView>(R.id.netSalesText)
        netSalesText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(0.0,
                2)

        val costOfGoodsText = findViewById<TextView>(R.id.costOfGoodsText)
        costOfGoodsText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(0.0,
                2)

        val grossProfitText = findViewById<TextView>(R.id.grossProfitText)
        grossProfitText.text = CommonHelper.getDoubleUpToDigitsWithCurrency(0.0,
                2)
    }

    override fun onDestroy() {
        // A request still running when the screen goes delivers nothing to it.
        salesRequest?.dispose()
        super.onDestroy()
    }

    /**
     * Fetches the summary for storeId, toDate, fromDate and type, in that argument order, on the
     * io scheduler and delivers on the main thread. Offline, it only stops the refresh spinner and
     * shows a toast, so the screen keeps whatever figures it had.
     */
    private fun getSalesList() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        if (CommonHelper.isOnline(mActivity)) {
            // The pull-to-refresh spinner already shows progress, so the dialog is shown only for
            // other fetches.
            if (!swipeRefreshLayout.isRefreshing)
                CustomProgressDialog.showProgressDialog(mActivity)
            // Only the latest request delivers, so an earlier period's figures never replace it.
            salesRequest?.dispose()
            salesRequest = MyApplication.apiService!!.getSalesList(storeId, toDate, fromDate, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Result<SalesResponse>> { result ->
                        swipeRefreshLayout.isRefreshing = false
                        // Both the spinner and the dialog are cleared on success and on failure
                        // alike, before the result is looked at.
                        CustomProgressDialog.dismissProgressDialog()

                        // Details are read only when checkResponse accepts the result; otherwise
                        // the fields keep their current values.
                        if (checkResponse(result, false, false)) {
                            detailsList = result.response()!!.body()!!.detailsList
                            if (detailsList!!.size > 0)
                                setSummaryData()
                            else
                                resetSummaryData()
                        }
                    }, Consumer<Throwable> { e ->
                        swipeRefreshLayout.isRefreshing = false
                        CustomProgressDialog.dismissProgressDialog()
                        // The throwable is wrapped as an error Result so failures go through the
                        // same checkResponse path as responses, with its second flag set to true
                        // here.
                        checkResponse(Result.error<SalesResponse>(e), true, false)
                    })
        } else {
            swipeRefreshLayout.isRefreshing = false
            CommonHelper.showToastMessage(mActivity, getString(R.string.no_internet_connection))
        }
    }

    override fun onClick(v: View?) {

        when (v!!.id) {

        }
    }

    /**
     * The local calendar is the one cursor shared by all three listeners below: the arrows move
     * it, and the dialog handlers replace it with a fresh instance set to now. It starts at date,
     * or at now when date is null.
     */
    private fun setUpDateView() {
        var calendar: Calendar = Calendar.getInstance()
        var currentDate: Date = calendar.time

        calendar.time = date ?: Date()
        currentDate = calendar.time


        previousImageView = findViewById(R.id.previousImageView)
        dateText = findViewById(R.id.dateText)
        nextImageView = findViewById(R.id.nextImageView)
        previousImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // Today steps one day back and fetches that single day.
                if (type == Enums.SalesFilterType.Today.toString()) {
                    calendar.add(Calendar.DATE, -1)
                    dateText!!.text = DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
                    setDate(calendar.time, calendar.time)
                } else if (type == Enums.SalesFilterType.Week.toString()) {
                    // Adding one WEEK_OF_MONTH moves 7 days. The DAY_OF_WEEK minimum and maximum
                    // then pick that week's first and last day, Sunday and Saturday.
                    calendar.add(Calendar.WEEK_OF_MONTH, -1)
                    // Weeks run Sunday to Saturday whatever day the device's weeks start on.
                    calendar.firstDayOfWeek = Calendar.SUNDAY
                    // Setting DAY_OF_WEEK to its minimum lands on that week's Sunday.
                    calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMinimum(Calendar.DAY_OF_WEEK)

                    val weekStartDate = calendar.time
                    var weekStartText = DateFormatter.getDateToString("yyyy-MM-dd", weekStartDate)

                    // Going back does not clamp the week end, as an earlier week lies wholly in
                    // the past.
                    calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMaximum(Calendar.DAY_OF_WEEK)
                    val weekEndDate = calendar.time
                    var weekEndText = DateFormatter.getFormattedByDate("yyyy-MM-dd", weekEndDate)
                    dateText!!.text = "$weekStartText To $weekEndText"
                    setDate(weekStartDate, weekEndDate)
                } else if (type == Enums.SalesFilterType.Month.toString()) {
                    // The cursor is left on the month's last day. For example, from the 31st,
                    // stepping back into a 30-day month lands on the 30th, then day 1 gives the
                    // start and day 30 the end.
                    calendar.add(Calendar.MONTH, -1)
                    calendar.set(Calendar.DATE, 1)
                    var monthStartDate = calendar.time
                    calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE))
                    val monthEndDate = calendar.time
                    dateText!!.text = DateFormatter.getDateToString("MMM", monthStartDate)
                    setDate(monthStartDate, monthEndDate)
                } else if (type == Enums.SalesFilterType.Year.toString()) {
                    // yearCalendar is a copy, so setting its day of year leaves the shared cursor
                    // on December, where the next back press, with a month of 12, steps back 12
                    // months into the December before.
                    val yearCalendar = Calendar.getInstance()
                    val month = DateFormatter.getUtcDateToString("MM", calendar.time).toInt()
                    // For example, a shown month of 3 (March) steps back 3 months to December of
                    // the previous year. yearCalendar then spans that whole year, from day 1 to day
                    // 365 or 366.
                    var moveBackMonth = month
                    if (month < 10) {
                        moveBackMonth = month * 10 / 10
                    }
                    // step back into December of the previous year
                    calendar.add(Calendar.MONTH, -moveBackMonth)
                    yearCalendar.time = calendar.time

                    yearCalendar[Calendar.DAY_OF_YEAR] = yearCalendar.getActualMinimum(Calendar.DAY_OF_YEAR)
                    val yearStartDate = yearCalendar.time
                    yearCalendar[Calendar.DAY_OF_YEAR] = yearCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    val yearEndDate = yearCalendar.time
                    dateText!!.text = DateFormatter.getUtcDateToString("yyyy", yearStartDate)
                    setDate(yearStartDate, yearEndDate)

                } else if (type == Enums.SalesFilterType.Custom.toString()) {
                    // The new range ends the day before the current start and begins rangeSize
                    // days before it, so it has the same length. For example, with rangeSize 7 the
                    // start moves back 7 days and the end becomes start minus 1 day.
                    calendar.time = customStartDate
                    calendar.add(Calendar.DATE, -rangeSize)
                    var previousDate = calendar.time
                    var previousDateStr = DateFormatter.getDateToString("yyyy-MM-dd", previousDate)

                    val endCalendar = Calendar.getInstance()
                    endCalendar.time = customStartDate
                    endCalendar.add(Calendar.DATE, -1)
                    val endDate = endCalendar.time
                    val endDateText = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                    customStartDate = previousDate
                    customEndDate = endDate
                    dateText!!.text = "$previousDateStr To $endDateText"
                    Log.e("previousDate", "$previousDateStr To $endDateText")
                    setDate(previousDate, endDate)
                } else {
                    // Any other type, including the empty one init sets when no type extra is
                    // passed, steps back one day as Today does.
                    calendar.add(Calendar.DATE, -1)
                    dateText!!.text = DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
                    setDate(calendar.time, calendar.time)
                }
            }
        })
        dateText!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // Each choice except Custom sets type, fetches the new period, puts the cursor at
                // now and makes both arrows fully visible and enabled.
                AlertDialogManager.showSalesFilterDialog(this@SalesSummaryActivity, false, object : FilterDialogClickListener {
                    override fun onOptionSelected(clickType: String, startDate: Date?, endDate: Date?) {

                        if (clickType == Enums.SalesFilterType.Today.toString()) {
                            type = Enums.SalesFilterType.Today.toString()
                            // Today, Month and Year fetch the bounds the dialog hands over;
                            // setDate keeps the previous bounds if either is null.
                            setDate(startDate, endDate)
                            calendar = Calendar.getInstance()
                            dateText!!.text = DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
                            previousImageView.alpha = 1f
                            nextImageView.alpha = 1f
                            previousImageView.isEnabled = true
                            nextImageView.isEnabled = true
                        } else if (clickType == Enums.SalesFilterType.Week.toString()) {
                            type = Enums.SalesFilterType.Week.toString()
                            // Week ignores the dialog's dates and builds the current
                            // Sunday-to-Saturday week from now.
                            calendar = Calendar.getInstance()
                            calendar.firstDayOfWeek = Calendar.SUNDAY
                            calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMinimum(Calendar.DAY_OF_WEEK)
                            val weekStartDate = calendar.time
                            var weekStartText = DateFormatter.getDateToString("yyyy-MM-dd", weekStartDate)
                            calendar[Calendar.DAY_OF_WEEK] = calendar.getMaximum(Calendar.DAY_OF_WEEK)
                            var weekEndDate = calendar.time
                            var weekEndText = DateFormatter.getFormattedByDate("yyyy-MM-dd", weekEndDate)

                            val now = Calendar.getInstance()
                            // A week end later than now is cut back to now, so the current week
                            // runs only up to the present moment.
                            if (weekEndDate.after(now.time)) {
                                weekEndDate = now.time
                                weekEndText = DateFormatter.getDateToString("yyyy-MM-dd", weekEndDate)
                            }
                            setDate(weekStartDate, weekEndDate)
                            dateText!!.text = "$weekStartText To $weekEndText"

                            previousImageView.alpha = 1f
                            nextImageView.alpha = 1f
                            previousImageView.isEnabled = true
                            nextImageView.isEnabled = true

                        } else if (clickType == Enums.SalesFilterType.Month.toString()) {
                            type = Enums.SalesFilterType.Month.toString()
                            setDate(startDate, endDate)
                            // As for Today and Week, the arrows then step from now.
                            calendar = Calendar.getInstance()
                            // The dialog's start date must be non-null for Month and Year, as it
                            // is dereferenced for the label.
                            dateText!!.text = DateFormatter.getDateToString("MMM", startDate!!)

                            previousImageView.alpha = 1f
                            nextImageView.alpha = 1f
                            previousImageView.isEnabled = true
                            nextImageView.isEnabled = true

                        } else if (clickType == Enums.SalesFilterType.Year.toString()) {
                            type = Enums.SalesFilterType.Year.toString()
                            setDate(startDate, endDate)
                            calendar = Calendar.getInstance()
                            dateText!!.text = DateFormatter.getDateToString("yyyy", startDate!!)

                            previousImageView.alpha = 1f
                            nextImageView.alpha = 1f
                            previousImageView.isEnabled = true
                            nextImageView.isEnabled = true

                        } else if (clickType == Enums.SalesFilterType.Custom.toString()) {
                            // For Custom, the type and the range are applied later, in onSelect,
                            // after the picker returns; a picker closed without a choice changes
                            // nothing.
                            openRangePicker()
                        }
                    }
                })
            }
        })
        nextImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // Both sides go through the same dd MMM yyyy conversion before compareTo, so any
                // forward step needs the cursor's day to lie before today. With Today the cursor
                // can reach today but never pass it, and a Month cursor sits on its last day, so
                // forward is blocked once that day is today or later.
                currentDate = DateFormatter.getDateByDate("dd MMM yyyy", Calendar.getInstance().time)
                // only move forward while the shown date lies before today
                if (DateFormatter.getDateByDate("dd MMM yyyy", calendar.time).compareTo(currentDate) < 0) {
                    if (type == Enums.SalesFilterType.Today.toString()) {
                        calendar.add(Calendar.DATE, 1)
                        dateText!!.text = DateFormatter.getFormattedByDate("dd MMM yyyy", calendar.time)
                        setDate(calendar.time, calendar.time)
                    } else if (type == Enums.SalesFilterType.Week.toString()) {
                        // Forward by 7 days, then out to that week's Sunday and Saturday, as in
                        // the back step.
                        calendar.add(Calendar.WEEK_OF_MONTH, 1)
                        calendar.firstDayOfWeek = Calendar.SUNDAY
                        calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMinimum(Calendar.DAY_OF_WEEK)
                        val weekStartDate = calendar.time
                        var weekStartText = DateFormatter.getDateToString("yyyy-MM-dd", weekStartDate)
                        calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMaximum(Calendar.DAY_OF_WEEK)
                        var weekEndDate = calendar.time
                        var weekEndText = DateFormatter.getFormattedByDate("yyyy-MM-dd", weekEndDate)

                        val now = Calendar.getInstance()
                        // As in the dialog, the end of a week still under way is clamped to now.
                        if (weekEndDate.after(now.time)) {
                            weekEndDate = now.time
                            weekEndText = DateFormatter.getDateToString("yyyy-MM-dd", weekEndDate)
                        }
                        dateText!!.text = "$weekStartText To $weekEndText"
                        setDate(weekStartDate, weekEndDate)

                    } else if (type == Enums.SalesFilterType.Month.toString()) {
                        calendar.add(Calendar.MONTH, 1)
                        calendar.set(Calendar.DATE, 1)
                        var monthStartDate = calendar.time
                        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE))
                        val monthEndDate = calendar.time
                        dateText!!.text = DateFormatter.getDateToString("MMM", monthStartDate)
                        setDate(monthStartDate, monthEndDate)
                    } else if (type == Enums.SalesFilterType.Year.toString()) {
                        val yearCalendar = Calendar.getInstance()
                        // The calendar moves forward one year, from any month, and the whole of
                        // that year is then selected.
                        val month = DateFormatter.getUtcDateToString("MM", calendar.time).toInt()
                        var moveBackMonth = month
                        if (month < 10) {
                            moveBackMonth = month * 10 / 10
                        }
                        // One year forward from wherever the cursor sits, then the whole of that
                        // year is selected on a copy.
                        calendar.add(Calendar.YEAR, 1)
                        yearCalendar.time = calendar.time

                        yearCalendar[Calendar.DAY_OF_YEAR] = yearCalendar.getActualMinimum(Calendar.DAY_OF_YEAR)
                        val yearStartDate = yearCalendar.time
                        yearCalendar[Calendar.DAY_OF_YEAR] = yearCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                        val yearEndDate = yearCalendar.time
                        dateText!!.text = DateFormatter.getUtcDateToString("yyyy", yearStartDate)
                        setDate(yearStartDate, yearEndDate)

                    } else if (type == Enums.SalesFilterType.Custom.toString()) {
                        // The next range starts the day after the current end and runs rangeSize -
                        // 1 days further, so with rangeSize 7 it covers 7 days.
                        calendar.time = customEndDate
                        calendar.add(Calendar.DATE, 1)
                        var nextDate = calendar.time
                        var nextDateStr = DateFormatter.getDateToString("yyyy-MM-dd", nextDate)
                        calendar = Calendar.getInstance()
                        calendar.time = nextDate
                        calendar.add(Calendar.DATE, rangeSize - 1)
                        var endDate = calendar.time
                        var endDateText = DateFormatter.getDateToString("yyyy-MM-dd", endDate)

                        customStartDate = nextDate
                        customEndDate = endDate

                        val now = Calendar.getInstance()
                        // An end past now is cut to now, and customEndDate takes the clamped value
                        // so the next forward press starts the day after it.
                        if (endDate.after(now.time)) {
                            endDate = now.time
                            endDateText = DateFormatter.getDateToString("yyyy-MM-dd", endDate)
                            customEndDate = endDate
                        }

                        dateText!!.text = "$nextDateStr To $endDateText"
                        Log.e("previousDate", "$nextDateStr To $endDateText")
                        setDate(nextDate, endDate)
                    } else {
                        // Any other type moves forward a whole month and fetches it from day 1 to
                        // its last day.
                        val monthCalendar = Calendar.getInstance()
                        calendar.add(Calendar.MONTH, 1)
                        monthCalendar.time = calendar.time

                        monthCalendar[Calendar.DAY_OF_MONTH] = monthCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
                        val startDate = monthCalendar.time
                        monthCalendar[Calendar.DAY_OF_MONTH] = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                        val endDate = monthCalendar.time
                        dateText!!.text = DateFormatter.getUtcDateToString("MMM", startDate)
                        setDate(startDate, endDate)
                    }
                }
            }
        })
    }

    internal fun openRangePicker() {

        // This activity is both the picker's context and its date listener, so the chosen days
        // reach onSelect.
        val builder = DatePickerBuilder(this, this)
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
        builder.build().show()
    }

    /**
     * Applies a range chosen in the picker: rangeSize takes the list's size, the first and last
     * entries become the custom bounds and fromDate and toDate, and type switches to Custom only
     * here, once a choice was made.
     */
    override fun onSelect(calendar: List<Calendar>) {
        if (calendar != null) {
            rangeSize = calendar.size
            val startingFrom = calendar[0].time
            customStartDate = startingFrom
            fromDate = DateFormatter.getDateToString("yyyy-MM-dd", startingFrom)
            val endsAt = calendar[rangeSize - 1].time
            customEndDate = endsAt
            toDate = DateFormatter.getDateToString("yyyy-MM-dd", endsAt)
            dateText!!.text = "$fromDate To $toDate"
            type = Enums.SalesFilterType.Custom.toString()
            setDate(startingFrom, endsAt)
        }
    }

    /**
     * Single entry point for a new period: both bounds are formatted as yyyy-MM-dd and the summary
     * is refetched. If either date is null the stored bounds stay as they were, and the fetch
     * still runs with them.
     */
    fun setDate(startDate: Date?, endDate: Date?) {

        if (startDate != null && endDate != null) {
            fromDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", startDate)
            toDate = DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate)
        }

        getSalesList()
    }
}
