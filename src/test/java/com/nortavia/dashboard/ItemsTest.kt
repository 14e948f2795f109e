/*
 * Tests of the Items tab's stock list and of the item details screen. Each compares what is shown
 * with the same data fetched directly through MyApplication.apiService. Shown values are checked
 * through CommonHelper's own formatters, so the checks follow the app's rounding and currency
 * text.
 */
package com.nortavia.dashboard

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.nortavia.dashboard.activities.ItemDetailsActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.fragments.ItemsFragment
import com.nortavia.dashboard.utilites.CommonHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ItemsTest : AppTest() {

    @Test
    fun itemsTabListsTheStoresStock() {
        val home = homeWithSales()
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // Both the Sales and the Items tab hold an itemsRecyclerView: take the Items tab's.
        val list = home.supportFragmentManager.fragments.first { it is ItemsFragment }.view!!.findViewById<RecyclerView>(R.id.itemsRecyclerView)
        // The same list the tab loads for store-menteng, here asked for with an empty second
        // argument.
        val expected = MyApplication.apiService!!.getItemList("store-menteng", "").blockingFirst().response()!!.body()!!.list!!
        // The count must equal the API list exactly, so rows loaded twice or missing fail.
        await("the stock list") { list.adapter!!.itemCount == expected.size }
        // After idling, row 0 has a holder. Its item is found by name, because row order need not
        // follow the API list.
        idleFor(100)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val item = expected.first { it.name == row.findViewById<TextView>(R.id.itemNameText).text }
        assertEquals(CommonHelper.getDoubleUpToDigitsWithCurrency(item.totalAmount, 2), row.findViewById<TextView>(R.id.priceText).text)
        // The quantity text is expected to contain the "available in stock" string.
        assertTrue(row.findViewById<TextView>(R.id.quantityText).text.contains(home.getString(R.string.available_in_stock)))
    }

    @Test
    fun itemDetailsShowRowsByPriceWithRefundsAndTotals() {
        loggedIn()
        // The extras are the same id and NAME that the Items tab sends on a tap.
        val intent = android.content.Intent(MyApplication.instance, ItemDetailsActivity::class.java).putExtra("id", "itm-croissant").putExtra("NAME", "Butter Croissant")
        val details = start(ItemDetailsActivity::class.java, intent).get()
        val rows = MyApplication.apiService!!.getItemDetail("itm-croissant").blockingFirst().response()!!.body()!!.items!!
        val list = details.findViewById<RecyclerView>(R.id.rvItemsDetails)
        await("the rows") { list.adapter!!.itemCount == rows.size }
        assertEquals("Butter Croissant", details.findViewById<TextView>(R.id.toolbarTitleText).text)
        // The total quantity is the sum of the rows' quantities, rounded to two digits.
        assertEquals(CommonHelper.getRoundDoublePriceAndQuantity(rows.sumOf { it.quantity }, 2), details.findViewById<TextView>(R.id.totalQuantityText).text)
        // Spaces become newlines on both sides, so the check ignores whether the shown amount
        // breaks between currency and number.
        assertEquals(CommonHelper.getDoubleUpToDigitsWithCurrency(rows.sumOf { it.netAmount }, 2).replace(" ", "\n"),
                details.findViewById<TextView>(R.id.grandTotalText).text.toString().replace(" ", "\n"))
        idleFor(100)
        // The first row with a refund. If there were none, the index would be -1 and the holder
        // lookup would fail.
        val refunded = rows.indexOfFirst { it.refundQuantity > 0 }
        val refundRow = list.findViewHolderForAdapterPosition(refunded)!!
        assertEquals(android.view.View.VISIBLE, refundRow.itemView.findViewById<android.view.View>(R.id.llRefundData).visibility)
        // The same row bound again to a price without refunds hides the refund block.
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(refundRow, rows.indexOfFirst { it.refundQuantity == 0.0 })
        assertEquals(android.view.View.GONE, refundRow.itemView.findViewById<android.view.View>(R.id.llRefundData).visibility)
    }
}
