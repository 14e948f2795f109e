/*
 * Converts between Date values and strings through SimpleDateFormat patterns, many of which are
 * kept here as constants. Each call builds fresh formatters, so no formatter state is shared
 * between calls. The parsing methods differ on failure: one returns a single space, one the input
 * string, one null, and the server-time method falls back to the current time. Most use
 * Locale.ENGLISH, and only getSimpleDateTimeFromServer takes its locale from
 * SharedPreferenceManager.
 */
package com.nortavia.dashboard.utilites

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatter {
    const val yyyy_str = "yyyy"
    const val MMM_str = "MMM"
    const val MM_str = "MM"
    const val dd_MMM_yyyy = "dd MMM yyyy"
    const val dd_MMM_yyyy_hh_mm_a = "dd MMM yyyy, hh:mm a"
    /**
     * The 'T' and 'Z' are matched as literal text, so the zone is not read from the input, and
     * getSimpleDateTimeFromServer sets UTC itself.
     */
    const val SERVER_STANDARD_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val yyyy_MM_dd = "yyyy-MM-dd"
    const val HH_MM = "HH:mm"
    const val HH_A = "hh a"
    const val DD_MMM = "dd MMM"

    /**
     * Convert date to string in the default timezone
     */
    fun getDateToString(outFormat: String, date: Date): String {
        val outFmt = SimpleDateFormat(outFormat, Locale.ENGLISH)
        outFmt.timeZone = TimeZone.getDefault()
        return outFmt.format(date)
    }

    /**
     * Convert date to string in UTC
     */
    fun getUtcDateToString(outFormat: String, date: Date): String {
        val outFmt = SimpleDateFormat(outFormat, Locale.ENGLISH)
        outFmt.timeZone = TimeZone.getTimeZone("UTC")
        return outFmt.format(date)
    }

    /**
     * Format date from string
     */
    fun getFormattedByString(inFormat: String, outFormat: String, strDate: String): String {
        // This stays a single space when strDate cannot be parsed.
        var out: String = " "
        val inFmt = SimpleDateFormat(inFormat, Locale.ENGLISH)
        try {
            val date = inFmt.parse(strDate)
            val outFmt = SimpleDateFormat(outFormat, Locale.ENGLISH)
            // Parsing also used the default zone, so "10:30" stays 10:30 unless inFormat carries a
            // zone.
            outFmt.timeZone = TimeZone.getDefault()
            out = outFmt.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return out
    }

    /**
     * Format date from date
     */
    fun getFormattedByDate(outFormat: String, date: Date): String {
        val outFmt = SimpleDateFormat(outFormat, Locale.ENGLISH)
        return outFmt.format(date)
    }

    /**
     * Format date from date
     */
    fun getDateByDate(outFormat: String, date: Date): Date {
        val outFmt = SimpleDateFormat(outFormat, Locale.ENGLISH)
        // The round trip through outFormat drops any fields the pattern lacks: with yyyy_MM_dd, a
        // Date at 14:35 comes back as midnight of the same day in the default zone.
        return outFmt.parse(outFmt.format(date))
    }

    fun getFormattedDate(inFormat: String, date: String, outFormat: String): String {
        var objDate: Date? = null
        // If parsing fails, the original string is returned unchanged.
        var strOutput = date
        try {
            val inputFormat = SimpleDateFormat(inFormat, Locale.ENGLISH)
            objDate = inputFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        if (objDate != null) {
            val outputDateFormat = SimpleDateFormat(outFormat, Locale.ENGLISH)
            strOutput = outputDateFormat.format(objDate)
        }
        return strOutput
    }

    fun getDateFromString(inFormat: String, date: String): Date? {
        var objDate: Date? = null
        try {
            val inputFormat = SimpleDateFormat(inFormat, Locale.ENGLISH)
            objDate = inputFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // A ParseException is only printed, and unparseable input gives null.
        return objDate
    }

    /**
     * get time in date and time format in current timezone
     */
    fun getSimpleDateTimeFromServer(dateString: String, outFormat: String): String {
        val dateFormat = SimpleDateFormat(SERVER_STANDARD_DATE_FORMAT, Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // This falls back to the current time when dateString does not match the server pattern.
        var date = Date()
        try {
            date = dateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Month and day names follow the saved app locale while the zone is the device default, so
        // 08:00Z shows as 13:30 on a UTC+5:30 device.
        val outFmt = SimpleDateFormat(outFormat, Locale(SharedPreferenceManager.getLocale()))
        outFmt.timeZone = TimeZone.getDefault()
        return outFmt.format(date)
    }
}
