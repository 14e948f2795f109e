/*
 * Builds and shows modal dialogs from fixed layouts: a two-button confirmation, a one-button
 * information alert, and a sales filter list that turns a chosen period into a start and end Date.
 * Each dialog is set up in the same order: drop the title bar, set cancelability, inflate the
 * layout, clear the window background, then bind views and show. Button clicks call an optional
 * listener and dismiss the dialog; a null listener only dismisses.
 */
package com.nortavia.dashboard.utilites

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import com.nortavia.dashboard.R
import com.nortavia.dashboard.interfaces.DialogClickListener
import com.nortavia.dashboard.interfaces.FilterDialogClickListener
import java.util.Calendar
import java.util.Date

object AlertDialogManager {

    /**
     * Days added to the first day of the week to reach its last day, so the week range spans seven
     * days inclusive.
     */
    private const val WEEK_INTERVAL = 6

    /**
     * The button colours go straight to setTextColor, so they must be colour values, not resource
     * ids.
     */
    fun showConfirmationDialog(
        activity: Activity,
        title: String?,
        msg: String,
        negativeBtnMessage: String,
        positiveBtnMessage: String,
        negativeBtnColor: Int,
        positiveBtnColor: Int,
        cancelable: Boolean,
        dialogClickListener: DialogClickListener?
    ) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(cancelable)
        dialog.setContentView(R.layout.dialog_confirmation)
        // A transparent window background lets the layout's own background show instead of the
        // default dialog window.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The layout must contain a view with this id; if it is missing, the cast throws.
        val titleTextView = dialog.findViewById<View>(R.id.txtTitle) as TextView

        // A null or empty title uses GONE, so the title takes no space above the message.
        if (!title.isNullOrEmpty()) {
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
        } else {
            titleTextView.visibility = View.GONE
        }

        val messageTextView = dialog.findViewById<View>(R.id.txtMessage) as TextView
        messageTextView.text = msg

        val negativeBtnTextView = dialog.findViewById<View>(R.id.txtNo) as TextView
        negativeBtnTextView.text = negativeBtnMessage
        negativeBtnTextView.setTextColor(negativeBtnColor)
        negativeBtnTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogClickListener?.onNegativeButtonClicked()
                dialog.dismiss()
            }
        })

        val positiveBtnTextView = dialog.findViewById<View>(R.id.txtYes) as TextView
        positiveBtnTextView.text = positiveBtnMessage
        positiveBtnTextView.setTextColor(positiveBtnColor)
        positiveBtnTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogClickListener?.onPositiveButtonClicked()
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    /**
     * A cancel made without the button, when cancelable is true, calls no listener.
     */
    fun showInformationAlertDialog(activity: Activity, msg: String, positiveBtnMessage: String, cancelable: Boolean, dialogClickListener: DialogClickListener?) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(cancelable)
        dialog.setContentView(R.layout.information_alert_dialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val messageTextView = dialog.findViewById<View>(R.id.messageText) as TextView
        messageTextView.text = msg
        val positiveBtnTextView = dialog.findViewById<View>(R.id.positiveBtnText) as TextView
        positiveBtnTextView.text = positiveBtnMessage
        positiveBtnTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Unlike the confirmation dialog, this one dismisses before calling the listener.
                dialog.dismiss()
                dialogClickListener?.onPositiveButtonClicked()
            }
        })
        dialog.show()
    }

    /**
     * Each period option computes its range from the current time in the default time zone and
     * locale, then passes the filter type name and both dates to onOptionSelected.
     */
    fun showSalesFilterDialog(activity: Activity, cancelable: Boolean, dialogClickListener: FilterDialogClickListener?) {
        // Captured by the click handlers below; they start null on every call, so no range carries
        // over between dialogs.
        var startDate: Date? = null
        var endDate: Date? = null

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(cancelable)
        dialog.setContentView(R.layout.sales_filter_dialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val todayTextView = dialog.findViewById<View>(R.id.todayText) as TextView
        val thisWeekTextView = dialog.findViewById<View>(R.id.thisWeekText) as TextView
        val thisMonthTextView = dialog.findViewById<View>(R.id.thisMonthText) as TextView
        val thisYearTextView = dialog.findViewById<View>(R.id.thisYearText) as TextView
        val customTextView = dialog.findViewById<View>(R.id.customText) as TextView
        val cancelTextView = dialog.findViewById<View>(R.id.cancelText) as TextView

        todayTextView.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Start and end are the same instant, the current time, not midnight.
            startDate = calendar.time
            endDate = calendar.time
            Logger.logger("Date", "Start : " + DateFormatter.getFormattedByDate("yyyy-MM-dd", startDate!!))
            Logger.logger("Date", "End : " + DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate!!))
            dialogClickListener?.onOptionSelected(Enums.SalesFilterType.Today.toString(), startDate, endDate)
            dialog.dismiss()
        }

        thisWeekTextView.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Time is reset to midnight first, so both ends of the week fall at 00:00.
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar.clear(Calendar.MINUTE)
            calendar.clear(Calendar.SECOND)
            calendar.clear(Calendar.MILLISECOND)
            // firstDayOfWeek depends on the default locale; with Sunday first and today Wednesday
            // the 10th, start becomes Sunday the 7th and end Saturday the 13th.
            calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
            startDate = calendar.time
            calendar.add(Calendar.DATE, WEEK_INTERVAL)
            endDate = calendar.time
            Logger.logger("Date", "Start : " + DateFormatter.getFormattedByDate("yyyy-MM-dd", startDate!!))
            Logger.logger("Date", "End : " + DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate!!))
            dialogClickListener?.onOptionSelected(Enums.SalesFilterType.Week.toString(), startDate, endDate)
            dialog.dismiss()
        }

        thisMonthTextView.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.MONTH, 0)
            // Only the day changes, so start keeps the current time of day.
            calendar[Calendar.DATE] = 1
            startDate = calendar.time
            // getActualMaximum gives the real month length, e.g. 29 for February in a leap year.
            calendar[Calendar.DATE] = calendar.getActualMaximum(Calendar.DATE)
            endDate = calendar.time
            Logger.logger("Date", "Start : " + DateFormatter.getFormattedByDate("yyyy-MM-dd", startDate!!))
            Logger.logger("Date", "End : " + DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate!!))
            dialogClickListener?.onOptionSelected(Enums.SalesFilterType.Month.toString(), startDate, endDate)
            dialog.dismiss()
        }

        thisYearTextView.setOnClickListener {
            val calendar = Calendar.getInstance()
            val startCalendar = Calendar.getInstance()
            startCalendar[Calendar.YEAR] = calendar[Calendar.YEAR]
            startCalendar[Calendar.DAY_OF_YEAR] = 1

            startDate = startCalendar.time

            startCalendar[Calendar.YEAR] = calendar[Calendar.YEAR]
            // Month is zero-based, so 11 with day 31 is 31 December; start is 1 January, both at
            // the current time of day.
            startCalendar[Calendar.MONTH] = 11
            startCalendar[Calendar.DAY_OF_MONTH] = 31

            endDate = startCalendar.time
            Logger.logger("Date", "Start : " + DateFormatter.getFormattedByDate("yyyy-MM-dd", startDate!!))
            Logger.logger("Date", "End : " + DateFormatter.getFormattedByDate("yyyy-MM-dd", endDate!!))
            dialogClickListener?.onOptionSelected(Enums.SalesFilterType.Year.toString(), startDate, endDate)
            dialog.dismiss()
        }

        customTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dates are still null here because every period handler dismisses after
                // setting them, so the listener gets Custom with two nulls.
                dialog.dismiss()
                dialogClickListener?.onOptionSelected(Enums.SalesFilterType.Custom.toString(), startDate, endDate)
            }
        })

        cancelTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        dialog.show()
    }
}
