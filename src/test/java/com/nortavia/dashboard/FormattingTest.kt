/*
 * The one test opens Home for store 0, waits out its delayed first load and checks the Sales tab's
 * texts and progress bars against the seed's figures. It then calls CommonHelper's formatters
 * directly in the currency locale, which it asserts is Indonesian. The default locale is changed
 * only inside try/finally, so later tests keep theirs.
 */
package com.nortavia.dashboard

import android.widget.ProgressBar
import android.widget.TextView
import com.nortavia.dashboard.activities.HomeActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.fragments.SalesFragment
import com.nortavia.dashboard.utilites.CommonHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

/** CommonHelper's number formats, first as the Sales tab shows today's seed figures (Indonesian currency locale). */
class FormattingTest : AppTest() {

    @Test
    fun numbersAreFormattedForTheCurrencyLocale() {
        loggedIn(0)
        val home = start(HomeActivity::class.java).get()
        idleFor(1100)
        val sales = home.supportFragmentManager.fragments.filterIsInstance<SalesFragment>().single().view!!
        fun text(id: Int) = sales.findViewById<TextView>(id).text.toString()
        fun progress(id: Int) = sales.findViewById<ProgressBar>(id).progress
        // Menteng today: 4 receipts, net 396000, average 99000; yesterday 2 receipts, net 163000.
        await("today's figures") { text(R.id.netSaleCountText) == "396.000" }
        assertEquals("4", text(R.id.receiptsCountText))
        assertEquals("99.000", text(R.id.averageSaleCountText))
        // These are percent changes from yesterday: receipts 4 against 2 give 100%, net 396000
        // against 163000 gives about 143%, and average 99000 against 81500 gives about 21%.
        assertEquals("100%", text(R.id.receiptsLabel1))
        assertEquals("143%", text(R.id.netSaleLabel1))
        assertEquals("21%", text(R.id.averageSaleLabel1))
        // The net change of 143 ends at 100, the top of the bar; 21 fits as it is.
        assertEquals(100, progress(R.id.netSaleProgressBar))
        assertEquals(21, progress(R.id.averageSaleProgressBar))

        assertEquals(Locale("in", "ID"), MyApplication.localeForCurrency)
        val price = CommonHelper.getDoubleUpToDigitsWithCurrency(12500.0, 2)
        assertEquals("Rp 12.500,00", price)
        // Splitting on the space proves exactly one space sits between the symbol and the amount.
        assertEquals(listOf("Rp", "12.500,00"), price.split(" "))
        // The minus goes before the symbol, because the amount is formatted from the absolute
        // value.
        assertEquals("-Rp 1.234,50", CommonHelper.getDoubleUpToDigitsWithCurrency(-1234.5, 2))
        assertEquals("1.234,5", CommonHelper.getRoundDoublePriceAndQuantity(1234.5, 2))
        // 0.125 rounds half up to two decimals with the Indonesian comma; 2.0 drops its decimals
        // because the minimum fraction digits is zero.
        assertEquals("0,13", CommonHelper.getRoundDoublePriceAndQuantity(0.125, 2))
        assertEquals("2", CommonHelper.getRoundDoublePriceAndQuantity(2.0, 2))

        assertEquals("12.35", CommonHelper.roundDouble(12.345, 2))
        // toPlainString keeps 1.0E7 out of exponent form after stripTrailingZeros.
        assertEquals("10000000", CommonHelper.roundDouble(1.0E7, 0))
        assertEquals("2", CommonHelper.roundDouble(2.0, 2))

        // Whole numbers with ',' grouping whatever the locale, so replace(",", "").toInt() reads them.
        val before = Locale.getDefault()
        Locale.setDefault(Locale("in", "ID"))
        try {
            assertEquals("-1,235", CommonHelper.getFormattedResult("-1234.6"))
            assertEquals(-1235, CommonHelper.getFormattedResult("-1234.6").replace(",", "").toInt())
            assertEquals("1,234,568", CommonHelper.getFormattedResult("1234567.5"))
            // "null" does not parse as a number, so it formats as 0.
            assertEquals("0", CommonHelper.getFormattedResult("null"))
        } finally {
            Locale.setDefault(before)
        }

        assertTrue(CommonHelper.isValidEmail("owner@example.com"))
        assertFalse(CommonHelper.isValidEmail("owner@"))
        assertFalse(CommonHelper.isValidEmail(""))
    }
}
