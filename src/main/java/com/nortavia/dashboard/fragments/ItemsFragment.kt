/*
 * Shows the selected store's items in a list fetched with the store id and a stock filter, sorts
 * them locally by the chosen Sort, and opens item details on tap. Rows flow from getItemList into
 * itemsMainList, the same list object the adapter shows, and applyFilter sorts it in place before
 * the adapter is notified. The options menu adds a search box that filters through the adapter's
 * filter and a sort popup that sets currentSort and re-sorts. onCreateView must run before a
 * refresh, stockType or storeId call, because those use the views and the adapter through !!.
 */
package com.nortavia.dashboard.fragments

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SearchView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.nortavia.dashboard.R
import com.nortavia.dashboard.activities.HomeActivity
import com.nortavia.dashboard.activities.ItemDetailsActivity
import com.nortavia.dashboard.adapters.SortAdapter
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.Items
import com.nortavia.dashboard.models.Sort
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.models.VariantCombination
import com.nortavia.dashboard.recyclerview.adapters.ItemListAdapter1
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import com.nortavia.dashboard.utilites.SimpleDividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.adapter.rxjava2.Result

/**
 * The fragment is handed to the adapter as its click listener, so onClick tells item rows and
 * variant rows apart by view id.
 */
class ItemsFragment : BaseFragment(), View.OnClickListener {

    private lateinit var itemsRecyclerView: RecyclerView
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var searchView: SearchView? = null
    /**
     * Built in setAdapter; it stays null until onCreateView, and the !! uses elsewhere rely on
     * that having run.
     */
    private var itemsAdapter: ItemListAdapter1? = null
    /**
     * Holds the name of the last expanded parent item and becomes the prefix of a variant's title;
     * it is reset to "" when an item collapses.
     */
    private var itemName: String = ""
    /**
     * The adapter is given this same object, so clearing or adding here changes what it lists
     * after the next notify; the reference itself is never replaced.
     */
    private val itemsMainList = ArrayList<Items>()
    /**
     * Read only once, when setAdapter builds the adapter.
     */
    private var itemListType: String = Enums.ItemListType.ALL_ITEM.toString()
    /**
     * Sent with every list request and saved to preferences by stockType and by init.
     */
    private var stock: String = ""
    /**
     * Empty until init reads the selected store or storeId() sets it.
     */
    private var storeId: String = ""
    /**
     * Null means id order, the same order as the DEFAULT sort.
     */
    private var currentSort: Sort? = null
    /**
     * The list subscription in flight; it is disposed before each new request and in onDestroy.
     */
    private var itemsRequest: Disposable? = null
    /**
     * Child 0 shows the list and child 1 is shown when a request returns no rows.
     */
    private lateinit var viewFlipper: ViewFlipper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Report that this fragment would like to participate in populating the options menu by receiving a call to onCreateOptionsMenu(Menu, MenuInflater) and related methods.
        setHasOptionsMenu(true)
    }

    /**
     * findViews must run before setAdapter, because setAdapter reads the lateinit
     * itemsRecyclerView that findViews assigns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.items_fragment, container, false)
        findViews(view)
        setAdapter()
        return view
    }

    /**
     * Runs on pull-to-refresh and reads the selected store from preferences each time, so a store
     * changed there is used on the next refresh.
     */
    private fun init() {
        // A refresh keeps the chosen stock filter, which the request below still sends.
        SharedPreferenceManager.setStock(stock)

        // A store whose id is null, empty or only spaces counts as no store.
        if (SharedPreferenceManager.getSelectedStore() != null && !SharedPreferenceManager.getSelectedStore()?.id.isNullOrBlank()) {
            storeId = SharedPreferenceManager.getSelectedStore()?.id.toString()
            getItemList()
        } else {
            // No store, no request: the emptied list is shown and the refresh spinner stops.
            itemsAdapter!!.notifyDataSetChanged()
            swipeRefreshLayout!!.isRefreshing = false
        }
    }

    override fun onDestroy() {
        // A request still running when the screen goes delivers nothing to it.
        itemsRequest?.dispose()
        super.onDestroy()
    }

    /**
     * Offline, it stops the refresh spinner and shows a toast, leaving the list untouched.
     */
    private fun getItemList() {
        if (CommonHelper.isOnline(mActivity!!)) {
            // The progress dialog is shown only when the call does not come from pull-to-refresh,
            // so one loading indicator is visible at a time.
            if (!swipeRefreshLayout!!.isRefreshing) {
                CustomProgressDialog.showProgressDialog(mActivity)
            }
            // Only the latest request delivers, so an earlier filter's rows never replace it.
            itemsRequest?.dispose()
            // The request runs on the IO scheduler and its callbacks run on the main thread, so
            // they can touch the views directly.
            itemsRequest = MyApplication.apiService!!.getItemList(storeId, stock)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        swipeRefreshLayout!!.isRefreshing = false
                        CustomProgressDialog.dismissProgressDialog()
                        // Rows are taken only when checkResponse accepts the result; otherwise
                        // only the spinner is stopped.
                        if (checkResponse(result, false, false)) {
                            val list = result.response()!!.body()!!.list
                            // The rows are replaced, not appended to.
                            itemsMainList.clear()
                            // A null or empty list switches the flipper to its empty child.
                            if (list != null && list.size > 0) {
                                itemsMainList.addAll(list!!)
                                if (itemsMainList.isNotEmpty()) {
                                    viewFlipper.displayedChild = 0
                                } else {
                                    viewFlipper.displayedChild = 1
                                }
                            } else {
                                viewFlipper.displayedChild = 1
                            }
                            // The new rows are sorted by the current sort before being shown.
                            applyFilter()
                            itemsAdapter!!.notifyDataSetChanged()
                        } else {
                            swipeRefreshLayout!!.isRefreshing = false
                        }
                    }, { error ->
                        swipeRefreshLayout!!.isRefreshing = false
                        CustomProgressDialog.dismissProgressDialog()
                        // The error is wrapped as a Result so the same checkResponse path handles
                        // failures.
                        checkResponse<Any>(Result.error(error), true, false)
                    })
        } else {
            swipeRefreshLayout!!.isRefreshing = false
            CommonHelper.showToastMessage(mActivity!!, getString(R.string.no_internet_connection))
        }
    }

    override fun onClick(v: View?) {

        var intent: Intent? = null

        when (v!!.id) {
            R.id.itemRootLayout -> {
                // The row's tag holds its position as an Int.
                val position = v.tag as Int
                // The row is looked up in the adapter's own itemList, not itemsMainList, so the
                // position matches the rows the adapter lists.
                val items = itemsAdapter!!.itemList[position]

                // An item without variants opens its details at once; an item with variants is
                // expanded or collapsed instead.
                if (items.variantsCombinations == null || items.variantsCombinations.isEmpty() || items.variantsCombinations.size <= 0) {
                    intent = Intent(mActivity, ItemDetailsActivity::class.java)
                    intent.putExtra("id", items.id)
                    intent.putExtra("NAME", items.name)

                } else {
                    // Expanding "Shirt" sets itemName to "Shirt"; collapsing any item sets it back
                    // to "".
                    items.isExpanded = !items.isExpanded
                    itemName = ""
                    if (items.isExpanded) {
                        itemName = items.name!!
                    }

                    // Only this row is rebound, so the rest of the list keeps its state.
                    itemsAdapter!!.notifyItemChanged(position)
                }
            }

            R.id.variantItemLayout -> {
                // A variant row's tag holds the VariantCombination itself, not a position.
                val variantCombinations = v.tag as VariantCombination
                intent = Intent(context, ItemDetailsActivity::class.java)
                intent.putExtra("id", variantCombinations.id)
                // With "Shirt" expanded and the variant value "Red", the details title is "Shirt
                // (Red)".
                intent.putExtra("NAME", itemName + " (" + variantCombinations.value + ")")
            }
        }
        // The intent is null only when an item was expanded or collapsed, or the view id matched
        // neither case.
        if (intent != null) {
            startActivity(intent)
            activityOpenAnimation(activity!!)
        }
    }

    /**
     * Only stores the value; it neither reloads the list nor updates the adapter.
     */
    fun itemListTypeChanged(itemListType: String) {
        this.itemListType = itemListType
    }

    /**
     * Saves the stock, empties the rows and requests them again for the current storeId.
     */
    fun stockType(stock: String) {
        SharedPreferenceManager.setStock(stock)
        this.stock = stock
        itemsMainList.clear()
        getItemList()
    }

    /**
     * Like stockType, but the store id is not written to preferences.
     */
    fun storeId(storeId: String) {
        this.storeId = storeId
        itemsMainList.clear()
        getItemList()
    }

    private fun findViews(view: View?) {
        // A null view makes this cast fail; after it, view is known to be non-null for the
        // following lines.
        viewFlipper = view?.findViewById(R.id.viewFlipper) as ViewFlipper
        itemsRecyclerView = view.findViewById(R.id.itemsRecyclerView) as RecyclerView
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        // Pull-to-refresh empties the rows first, so a refresh without a store shows an empty
        // list.
        swipeRefreshLayout!!.setOnRefreshListener {
            itemsMainList.clear()
            init()
        }
    }

    private fun setAdapter() {
        val layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        itemsRecyclerView.layoutManager = layoutManager
        // A divider is added on each call; setAdapter runs once per onCreateView.
        itemsRecyclerView.addItemDecoration(SimpleDividerItemDecoration(activity!!))
        // itemsMainList is passed by reference, which is what lets later changes to it show up in
        // the list.
        itemsAdapter = ItemListAdapter1(activity!!, itemsMainList, itemListType, this, this)
        itemsRecyclerView.adapter = itemsAdapter
    }

    fun updateSalesData(selectedStore: Store) {
    }

    fun getSearchView(): SearchView? {
        return searchView
    }

    /**
     * searchView is also assigned in onCreateOptionsMenu, which replaces any value set here when
     * the menu is built.
     */
    fun setSearchView(searchView: SearchView?) {
        this.searchView = searchView
    }

    // Method to inflate the menu.
    // This is called when the menu needs to be shown.
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.menu_items, menu)

        // Associate searchable configuration with the SearchView
        val searchManager = activity!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val search = menu!!.findItem(R.id.itemSearchMenu)
        searchView = menu.findItem(R.id.itemSearchMenu).actionView as SearchView
        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))

        // These SearchView parts are not public, so their ids are looked up by name at runtime.
        val searchPlateId = resources.getIdentifier("android:id/search_plate", null, null)
        (searchView!!.findViewById(searchPlateId) as View).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))

        val id = resources.getIdentifier("android:id/search_src_text", null, null)
        val searchEditText = searchView!!.findViewById(id) as EditText
        searchEditText.hint = getString(R.string.search)
        searchEditText.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
        searchEditText.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        searchEditText.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        searchEditText.setHintTextColor(ContextCompat.getColor(activity!!, R.color.white))

        // Newer platforms set the cursor through the public call and block the hidden field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchEditText.setTextCursorDrawable(R.drawable.cursor)
        } else {
            // On older versions reflection writes the cursor drawable id into TextView's private
            // field.
            val fieldCursorDrawable = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            fieldCursorDrawable.isAccessible = true
            fieldCursorDrawable.set(searchEditText, R.drawable.cursor)
        }

        // Search button
        val searchViewButtonId = resources.getIdentifier("android:id/search_button", null, null)
        val searchViewButton = searchView!!.findViewById(searchViewButtonId) as ImageView
        searchViewButton.setImageResource(R.drawable.search)

        // Clear button
        val crossId = resources.getIdentifier("android:id/search_close_btn", null, null)
        val searchCloseBtn = searchView!!.findViewById(crossId) as ImageView
        searchCloseBtn.setImageResource(R.drawable.close_white)
        searchCloseBtn.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))

        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Filtering is skipped while there are no rows or no adapter yet.
                if (itemsMainList.isNotEmpty() && itemsAdapter != null) {
                    itemsAdapter!!.filter.filter(newText!!)
                }
                return true
            }

            // Returning true reports the submit as handled, so SearchView takes no further action
            // on it.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }

        })

        // Both callbacks return true, which lets the menu item expand and collapse.
        search.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // Focus goes to the search box when it expands, and the keyboard is hidden when it
                // collapses.
                getSearchView()!!.requestFocus()
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                hideKeyboard(searchEditText)
                return true
            }
        })

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Each case does its own work and then returns the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            R.id.itemSearchMenu -> {
                if (searchView != null) {
                    searchView!!.onActionViewExpanded()
                }
                super.onOptionsItemSelected(item)
            }

            R.id.itemSortMenu -> {
                showSortPopUpWindow()
                super.onOptionsItemSelected(item)
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    fun getCurrentSort(): Sort? {
        return currentSort
    }

    fun setCurrentSort(currentSort: Sort?) {
        this.currentSort = currentSort
    }

    /**
     * The popup and its option list are built anew on each call, filled by Sort.ItemsSortList,
     * marked with the current choice and shown below the toolbar.
     */
    fun showSortPopUpWindow() {

        // Initialize a new instance of LayoutInflater service
        val inflater = mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflate the custom layout file
        val customView = inflater.inflate(R.layout.sort_options_popup_window, null)

        // Initialize a new instance of popup window
        val popupWindow = PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, // Window height
                true
        )

        // The transparent background lets only the custom layout's own drawing show.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //recycler view
        val recyclerView = customView?.findViewById(R.id.sortOptionRecyclerView) as RecyclerView

        val layoutManager = LinearLayoutManager(mActivity!!)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(SimpleDividerItemDecoration(mActivity!!))

        // Empty when the adapter is created; Sort.ItemsSortList fills it below and the adapter is
        // notified afterwards.
        val mainList = ArrayList<Sort>()

        // The cast reuses the same list object, so options added to mainList later reach the
        // adapter.
        val adapter = SortAdapter(mActivity!!, mainList as ArrayList<Any>, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.rootLayout -> {
                        val position = v.tag as Int
                        // A position past the end of the options is ignored.
                        if (position < mainList.size) {
                            val sort = mainList[position]
                            // Tapping the option that is already selected does nothing and leaves
                            // the popup open.
                            if (!sort.isSelected) {
                                setCurrentSort(sort)
                                applyFilter()
                                popupWindow.dismiss()
                            }
                        }
                    }
                }
            }
        })

        recyclerView.adapter = adapter

        // prepare sort data
        Sort.ItemsSortList(mActivity!!, mainList as ArrayList<Any>)

        // The option whose filterType matches the current sort is marked; if none matches, none is
        // marked.
        if (currentSort != null) {
            for (i in 0 until mainList.size) {
                val sort = mainList[i]
                if (sort.filterType == currentSort!!.filterType) {
                    sort.isSelected = true
                    break
                }
            }
        } else {
            // With no sort chosen yet, the first option is marked; this needs ItemsSortList to
            // have added at least one option.
            mainList[0].isSelected = true
        }

        adapter.notifyDataSetChanged()

        // Finally, show the popup window on app
        popupWindow.showAsDropDown(
                (activity as HomeActivity).findViewById<Toolbar>(R.id.toolbar),
                0,
                0,
                Gravity.END
        )

        // Close the popup when its content is touched outside the options
        customView.setOnTouchListener { _, _ ->
            popupWindow.dismiss()
            true
        }
    }

    /**
     * Sorts itemsMainList in place by currentSort's filterType; an unknown filterType leaves the
     * order as it is but still notifies the adapter.
     */
    private fun applyFilter() {
        if (currentSort != null) {
            val filterType = currentSort!!.filterType
            if (filterType == Enums.Sort.DEFAULT.toString()) {
                if (itemsMainList.isNotEmpty()) {
                    // compareValues places null ids before non-null ones.
                    itemsMainList.sortWith(Comparator { first, second -> compareValues(first.id, second.id) })
                }

            } else if (filterType == Enums.Sort.ALPHABETIC.toString()) {
                if (itemsMainList.isNotEmpty()) {
                    itemsMainList.sortWith(Comparator { first, second -> compareValues(first.name, second.name) })
                }

            } else if (filterType == Enums.Sort.HIGHEST_NET_SALES.toString()) {
                if (itemsMainList.isNotEmpty()) {
                    // Swapping the arguments gives descending order: net sales of 5, 20 and 12
                    // become 20, 12 and 5.
                    itemsMainList.sortWith(Comparator { first, second -> compareValues(second.netSales, first.netSales) })
                }

            } else if (filterType == Enums.Sort.LOWEST_NET_SALES.toString()) {
                if (itemsMainList.isNotEmpty()) {
                    itemsMainList.sortWith(Comparator { first, second -> compareValues(first.netSales, second.netSales) })
                }

            } else if (filterType == Enums.Sort.HIGHEST_QUANTITY.toString()) {
                if (itemsMainList.isNotEmpty()) {
                    // Same as the net sales sort: the swapped arguments put the highest quantity
                    // first.
                    itemsMainList.sortWith(Comparator { first, second -> compareValues(second.quantity, first.quantity) })
                }

            } else if (filterType == Enums.Sort.LOWEST_QUANTITY.toString()) {
                if (itemsMainList.isNotEmpty()) {
                    itemsMainList.sortWith(Comparator { first, second -> compareValues(first.quantity, second.quantity) })
                }
            }
        } else {
            // With no sort chosen, rows are ordered by id, the same as DEFAULT.
            if (itemsMainList.isNotEmpty()) {
                itemsMainList.sortWith(Comparator { first, second -> compareValues(first.id, second.id) })
            }
        }
        itemsAdapter!!.notifyDataSetChanged()
    }
}
