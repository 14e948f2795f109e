/*
 * Tests of the Items tab for store-menteng: the stock filter popup, name search, taps on items
 * with and without variants, each sort option, the adapters' filters and Items equality.
 * openItemsTab has to run first, because it sets home and fragment, and list, adapter and names
 * read those on every call. Expected results are fixed item names from the seed data. Popups are
 * reached through Robolectric's latest popup window. row() binds a position by hand, so a row can
 * be read without scrolling it into view.
 */
package com.nortavia.dashboard

import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.nortavia.dashboard.activities.HomeActivity
import com.nortavia.dashboard.activities.ItemDetailsActivity
import com.nortavia.dashboard.fragments.ItemsFragment
import com.nortavia.dashboard.fragments.SalesFragment
import com.nortavia.dashboard.models.Items
import com.nortavia.dashboard.models.VariantCombination
import com.nortavia.dashboard.recyclerview.adapters.ItemListAdapter1
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Items tab of store-menteng: stock filter, search, sort and taps, against the seed's items. */
class ItemsListRulesTest : AppTest() {

    /**
     * Set by openItemsTab. Reading either one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var home: HomeActivity
    private lateinit var fragment: ItemsFragment
    /**
     * A getter, so it always reads the fragment's current view instead of one captured earlier.
     */
    private val list get() = fragment.view!!.findViewById<RecyclerView>(R.id.itemsRecyclerView)
    private val adapter get() = list.adapter as ItemListAdapter1
    /**
     * Reads the adapter's itemList, in the order the list shows it, not the bound views.
     */
    private fun names() = adapter.itemList.map { it.name }

    /**
     * The eleven items of the store. It is compared as a set, so order plays no part.
     */
    private val allItems = setOf("Espresso", "Caffe Latte", "Cold Brew Bottle", "Green Tea", "Jasmine Tea Leaves 100 g",
            "Nasi Goreng", "Chicken Sandwich", "Butter Croissant", "Chocolate Brownie", "Insulated Tumbler", "Logo T-Shirt")

    private fun openItemsTab() {
        loggedIn(0)
        home = start(HomeActivity::class.java).get()
        idleFor(1100)
        fragment = home.supportFragmentManager.fragments.filterIsInstance<ItemsFragment>().single()
        // Page 1 of the ViewPager is the Items tab. The await needs both rows and the search view,
        // because the search test uses the search view at once.
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        await("the item list") { adapter.itemCount > 0 && fragment.getSearchView() != null }
    }

    /**
     * The content of the most recently shown popup, used here by both the stock menu and the sort
     * menu.
     */
    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** The row as the list shows it at [position], bound by the adapter. */
    private fun row(rv: RecyclerView, position: Int): View {
        // createViewHolder and bindViewHolder are public, so no layout pass is needed. The
        // unchecked cast is needed because the adapter's holder type is not known here. The
        // returned view is not attached to rv.
        val a = rv.adapter!!
        @Suppress("UNCHECKED_CAST")
        val holder = (a as RecyclerView.Adapter<RecyclerView.ViewHolder>).createViewHolder(rv, a.getItemViewType(position))
        a.bindViewHolder(holder, position)
        return holder.itemView
    }

    private fun chooseStock(option: Int, expected: Set<String>) {
        // Tapping the toolbar title opens the stock popup. The result is compared as a set,
        // because order is not what this step checks.
        home.findViewById<View>(R.id.toolbarTitleText).performClick()
        latestPopup().findViewById<View>(option).performClick()
        await("the filtered list") { names().toSet() == expected }
    }

    @Test
    fun stockFilterAsksTheServerAndShowsWhatItGives() {
        openItemsTab()
        assertEquals(allItems, names().toSet())
        // Menteng: low = some stock at or under the item's level; out = some stock at or under zero.
        chooseStock(R.id.lowStockText, setOf("Cold Brew Bottle", "Butter Croissant", "Logo T-Shirt"))
        // The chosen filter is stored as "low_stock", "out_stock", or an empty value for all
        // items, as checked below.
        assertEquals("low_stock", SharedPreferenceManager.getStock())
        assertEquals(home.getString(R.string.low_stock), home.findViewById<TextView>(R.id.toolbarTitleText).text.toString())
        chooseStock(R.id.outOfStockText, setOf("Chicken Sandwich", "Insulated Tumbler", "Logo T-Shirt"))
        assertEquals("out_stock", SharedPreferenceManager.getStock())
        chooseStock(R.id.allItemsText, allItems)
        assertEquals("", SharedPreferenceManager.getStock())
        assertEquals(home.getString(R.string.all_items), home.findViewById<TextView>(R.id.toolbarTitleText).text.toString())
    }

    @Test
    fun searchMatchesNamesIgnoringCaseAndTapsActOnTheFoundItem() {
        openItemsTab()
        val search = fragment.getSearchView()!!
        // submit is false, so the list filters on the typed text alone. Upper-case "TEA" still
        // matches, and the two matches keep their list order.
        search.setQuery("TEA", false)
        await("the search result") { names() == listOf("Green Tea", "Jasmine Tea Leaves 100 g") }
        // Position 0 is bound fresh and its itemRootLayout clicked, which runs the adapter's click
        // handling for Green Tea.
        row(list, 0).findViewById<View>(R.id.itemRootLayout).performClick()
        val details = nextStarted(home)
        assertEquals(ItemDetailsActivity::class.java.name, details.component!!.className)
        // The item travels in the "id" and "NAME" extras.
        assertEquals("itm-greentea", details.getStringExtra("id"))
        assertEquals("Green Tea", details.getStringExtra("NAME"))

        // An item with variants opens up in place instead.
        search.setQuery("latte", false)
        await("the search result") { names() == listOf("Caffe Latte") }
        row(list, 0).findViewById<View>(R.id.itemRootLayout).performClick()
        // No activity is started for an item with variants. Its isExpanded flag is set instead,
        // and a freshly bound row shows rvVarComb.
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue(adapter.itemList[0].isExpanded)
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.rvVarComb).visibility)
        // A holder bound again keeps one divider decoration on its variant list.
        @Suppress("UNCHECKED_CAST")
        val typed = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binding one holder three times must leave a single decoration, so rebinding does not
        // stack a divider on every bind.
        val holder = typed.createViewHolder(list, typed.getItemViewType(0))
        repeat(3) { typed.bindViewHolder(holder, 0) }
        assertEquals(1, holder.itemView.findViewById<RecyclerView>(R.id.rvVarComb).itemDecorationCount)

        search.setQuery("", false)
        await("the whole list") { names().toSet() == allItems }
    }

    @Test
    fun filteringChangesNoShownListBeforeItsResultIsPublished() {
        openItemsTab()
        val sales = home.supportFragmentManager.fragments.filterIsInstance<SalesFragment>().single().view!!
        // The Items tab's list and the Sales tab's item and category lists, each of whose adapters
        // is expected to be Filterable.
        val lists = listOf(list, sales.findViewById(R.id.itemsRecyclerView), sales.findViewById<RecyclerView>(R.id.categoriesRecyclerView))
        // On a device performFiltering runs on a worker thread (Robolectric runs the whole filter
        // at once), so it must leave the list that the main thread shows alone.
        val performFiltering = Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java).apply { isAccessible = true }
        for (shown in lists.map { it.adapter!! }) {
            await("the list") { shown.itemCount > 1 }
            val count = shown.itemCount
            // Only computing the result must not change the shown count. Only filter(), which also
            // publishes, may empty the list, and no row matches the text.
            performFiltering.invoke((shown as Filterable).filter, "no such name")
            assertEquals(count, shown.itemCount)
            shown.filter.filter("no such name")
            // Robolectric finishes filter() at once, so the count is 0 right away.
            assertEquals(0, shown.itemCount)
        }
    }

    @Test
    fun itemsAreEqualByTheirIconAndNeverEqualAVariant() {
        // Two default Items compare equal, but an Items never equals a VariantCombination, even
        // when both are default.
        assertTrue(Items() == Items())
        assertFalse(Items().equals(VariantCombination()))
    }

    @Test
    fun eachSortOrdersAsItsNameSays() {
        openItemsTab()
        // Opens the sort menu through clickMenuItem, binds every option row, and clicks the one
        // whose text is the given string. single() fails unless exactly one row matches.
        fun sortBy(name: Int) {
            shadowOf(home).clickMenuItem(R.id.itemSortMenu)
            val options = latestPopup().findViewById<RecyclerView>(R.id.sortOptionRecyclerView)
            val rows = (0 until options.adapter!!.itemCount).map { row(options, it) }
            rows.single { it.findViewById<TextView>(R.id.sortOptionText).text == home.getString(name) }
                    .findViewById<View>(R.id.rootLayout).performClick()
        }
        // Checks every neighbouring pair in the given direction, then requires the first and last
        // values to differ. A list of equal values therefore cannot pass as sorted.
        fun <T : Comparable<T>> assertOrdered(what: String, values: List<T>, descending: Boolean) {
            assertTrue("$what: $values", values.zipWithNext().all { (a, b) -> if (descending) a >= b else a <= b })
            assertTrue("$what should differ: $values", values.first() != values.last())
        }

        sortBy(R.string.alphabetic)
        // Alphabetic is expected to match Kotlin's sorted() on the names, which is
        // String.compareTo order.
        assertEquals(allItems.sorted(), names())
        sortBy(R.string.highest_net_sales)
        assertOrdered("net sales", adapter.itemList.map { it.netSales }, descending = true)
        sortBy(R.string.lowest_net_sales)
        assertOrdered("net sales", adapter.itemList.map { it.netSales }, descending = false)
        sortBy(R.string.highest_quantity)
        assertOrdered("quantity", adapter.itemList.map { it.quantity }, descending = true)
        sortBy(R.string.lowest_quantity)
        assertOrdered("quantity", adapter.itemList.map { it.quantity }, descending = false)
    }
}
