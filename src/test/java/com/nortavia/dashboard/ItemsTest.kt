package com.nortavia.dashboard

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.nortavia.dashboard.activities.ItemDetailsActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.fragments.ItemsFragment
import com.nortavia.dashboard.utilites.CommonHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ItemsTest : AppTest() {

    @Test
    fun itemsTabListsTheStoresStockAndExpandsVariants() {
        val home = homeWithSales()
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // Both the Sales and the Items tab hold an itemsRecyclerView: take the Items tab's.
        val list = home.supportFragmentManager.fragments.first { it is ItemsFragment }.view!!.findViewById<RecyclerView>(R.id.itemsRecyclerView)
        val expected = MyApplication.apiService!!.getItemList("store-menteng", "").blockingFirst().response()!!.body()!!.list!!
        await("the stock list") { list.adapter!!.itemCount == expected.size }
        idleFor(100)

        // A row with variants expands in place instead of opening the details.
        val withVariants = (0 until list.adapter!!.itemCount).first { i ->
            list.scrollToPosition(i); idleFor(50)
            list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.view.View>(R.id.ivArrow).visibility == android.view.View.VISIBLE
        }
        val row = list.findViewHolderForAdapterPosition(withVariants)!!.itemView
        row.findViewById<android.view.View>(R.id.itemRootLayout).performClick()
        idleFor(100)
        assertEquals(null, shadowOf(home).nextStartedActivity)
        val variants = list.findViewHolderForAdapterPosition(withVariants)!!.itemView.findViewById<RecyclerView>(R.id.rvVarComb)
        assertEquals(android.view.View.VISIBLE, variants.visibility)
    }

    @Test
    fun itemDetailsShowRowsByPriceWithRefundsAndTotals() {
        loggedIn()
        val intent = android.content.Intent(MyApplication.instance, ItemDetailsActivity::class.java).putExtra("id", "itm-croissant").putExtra("NAME", "Butter Croissant")
        val details = start(ItemDetailsActivity::class.java, intent).get()
        val rows = MyApplication.apiService!!.getItemDetail("itm-croissant").blockingFirst().response()!!.body()!!.items!!
        val list = details.findViewById<RecyclerView>(R.id.rvItemsDetails)
        await("the rows") { list.adapter!!.itemCount == rows.size }
        assertEquals("Butter Croissant", details.findViewById<TextView>(R.id.toolbarTitleText).text)
        assertEquals(CommonHelper.getRoundDoublePriceAndQuantity(rows.sumOf { it.quantity }, 2), details.findViewById<TextView>(R.id.totalQuantityText).text)
        assertEquals(CommonHelper.getDoubleUpToDigitsWithCurrency(rows.sumOf { it.netAmount }, 2).replace(" ", "\n"),
                details.findViewById<TextView>(R.id.grandTotalText).text.toString().replace(" ", "\n"))
        idleFor(100)
        val refunded = rows.indexOfFirst { it.refundQuantity > 0 }
        val refundRow = list.findViewHolderForAdapterPosition(refunded)!!.itemView
        assertEquals(android.view.View.VISIBLE, refundRow.findViewById<android.view.View>(R.id.llRefundData).visibility)
    }
}
