/*
 * Opens the sales filter dialog and applies the chosen option to the given SalesFragment. It sets
 * the fragment's type, calendar, date range and label, then enables its previous and next arrows.
 * Today, Month and Year use the dates the dialog passes back. Week works out its own range from
 * the current calendar and ignores them. Custom only opens the range picker.
 */
package com.nortavia.dashboard.fragments

import android.view.View
import com.nortavia.dashboard.interfaces.FilterDialogClickListener
import com.nortavia.dashboard.utilites.AlertDialogManager
import com.nortavia.dashboard.utilites.DateFormatter
import com.nortavia.dashboard.utilites.Enums
import java.util.Calendar
import java.util.Date

internal class SalesDateClickListener(private val fragment: SalesFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        // activity!! throws if the fragment has been detached before the click.
        AlertDialogManager.showSalesFilterDialog(fragment.activity!!, false, object : FilterDialogClickListener {
            override fun onOptionSelected(clickType: String, startDate: Date?, endDate: Date?) {
                if (clickType == Enums.SalesFilterType.Today.toString()) {
                    fragment.type = Enums.SalesFilterType.Today.toString()
                    fragment.setDate(startDate, endDate)
                    // The calendar is reset to now, and the label is taken from it rather than
                    // from startDate.
                    fragment.calendar = Calendar.getInstance()
                    fragment.dateText!!.text = DateFormatter.getFormattedByDate("dd MMM yyyy", fragment.calendar.time)
                    // The Today, Week, Month and Year branches all show both arrows at full
                    // opacity and enable them. Custom leaves them as they were.
                    fragment.previousImageView.alpha = 1f
                    fragment.nextImageView.alpha = 1f
                    fragment.previousImageView.isEnabled = true
                    fragment.nextImageView.isEnabled = true
                } else if (clickType == Enums.SalesFilterType.Week.toString()) {
                    fragment.type = Enums.SalesFilterType.Week.toString()
                    fragment.calendar = Calendar.getInstance()
                    // getActualMinimum of DAY_OF_WEEK is always Sunday (1); with Sunday as the
                    // first day of the week, whatever the device's is, weeks run Sunday to Saturday.
                    fragment.calendar.firstDayOfWeek = Calendar.SUNDAY
                    fragment.calendar.set(Calendar.DAY_OF_WEEK, fragment.calendar.getActualMinimum(Calendar.DAY_OF_WEEK))
                    // Setting DAY_OF_WEEK keeps the current time of day, so start is this Sunday
                    // at the present hour and minute, not midnight.
                    val start = fragment.calendar.time
                    val startDateText = DateFormatter.getDateToString("yyyy-MM-dd", start)
                    // getMaximum of DAY_OF_WEEK is Saturday (7). If today is a Wednesday, end is
                    // three days ahead, so it is always later than now unless today is Saturday.
                    fragment.calendar.set(Calendar.DAY_OF_WEEK, fragment.calendar.getMaximum(Calendar.DAY_OF_WEEK))
                    var end = fragment.calendar.time
                    var endDateText = DateFormatter.getFormattedByDate("yyyy-MM-dd", end)
                    // The week must not end after today
                    if (end.after(Calendar.getInstance().time)) {
                        // The end becomes the current moment. The label shows today's date, and
                        // setDate receives the current time.
                        end = Calendar.getInstance().time
                        endDateText = DateFormatter.getDateToString("yyyy-MM-dd", end)
                    }
                    fragment.setDate(start, end)
                    // The label shows both days as yyyy-MM-dd, joined by " To ".
                    fragment.dateText!!.text = "$startDateText To $endDateText"


                    fragment.previousImageView.alpha = 1f
                    fragment.nextImageView.alpha = 1f
                    fragment.previousImageView.isEnabled = true
                    fragment.nextImageView.isEnabled = true
                } else if (clickType == Enums.SalesFilterType.Month.toString()) {
                    fragment.type = Enums.SalesFilterType.Month.toString()
                    fragment.setDate(startDate, endDate)
                    fragment.calendar = Calendar.getInstance()
                    // startDate!! throws if the dialog passes a null start. The label shows only
                    // the month's short name, with no year.
                    fragment.dateText!!.text = DateFormatter.getDateToString("MMM", startDate!!)


                    fragment.previousImageView.alpha = 1f
                    fragment.nextImageView.alpha = 1f
                    fragment.previousImageView.isEnabled = true
                    fragment.nextImageView.isEnabled = true
                } else if (clickType == Enums.SalesFilterType.Year.toString()) {
                    fragment.type = Enums.SalesFilterType.Year.toString()
                    fragment.setDate(startDate, endDate)
                    fragment.calendar = Calendar.getInstance()
                    // The label is just the four-digit year of the start date that the dialog
                    // passed back.
                    fragment.dateText!!.text = DateFormatter.getDateToString("yyyy", startDate!!)

                    fragment.previousImageView.alpha = 1f
                    fragment.nextImageView.alpha = 1f
                    fragment.previousImageView.isEnabled = true
                    fragment.nextImageView.isEnabled = true
                } else if (clickType == Enums.SalesFilterType.Custom.toString()) {
                    // The type, dates and label are not set here; the fragment's onSelect sets
                    // them once a range is picked.

                    //Open Range Picker
                    fragment.openRangePicker()

                }

            }
        })

    }
}
