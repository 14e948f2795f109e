/*
 * Hosts the dashboard's three pages (sales, items, settings) in a ViewPager linked to a TabLayout,
 * and keeps the toolbar title and subtitle in step with the current page, the chosen store and the
 * item filter. A store picked in SelectStoreActivity comes back through onActivityResult, is saved
 * to SharedPreferenceManager and passed to both data fragments. On the items page, tapping the
 * toolbar opens a popup whose choice is forwarded to ItemsFragment. Each resume while online
 * starts background calls for the device token, force upgrade, country and store settings, whose
 * results land in preferences. onCreate must run setAdapter before init, because init uses the
 * lateinit fragments.
 */
package com.nortavia.dashboard.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.nortavia.dashboard.R
import com.nortavia.dashboard.adapters.ViewPagerAdapter
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.fragments.ItemsFragment
import com.nortavia.dashboard.fragments.SalesFragment
import com.nortavia.dashboard.fragments.SettingsFragment
import com.nortavia.dashboard.models.DeviceTokenRequest
import com.nortavia.dashboard.models.ForceUpgrade
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.models.request.CountryResponse
import com.nortavia.dashboard.utilites.AppConstant
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.SharedPreferenceManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_home.*

import retrofit2.adapter.rxjava2.Result

/**
 * Toolbar taps are handled here through View.OnClickListener; only the title and subtitle views
 * are registered, in setOnClickListener.
 */
class HomeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Index of the selected page: 0 sales, 1 items, 2 settings, matching the order fragments are
     * added in setAdapter and the order of tabIcons; it also decides whether toolbar taps open the
     * filter popup.
     */
    private var currentPosition = 0
    /**
     * Null until init fills it from preferences (or a blank Store), or a store is returned from
     * the picker.
     */
    private var selectedStore: Store? = null
    /**
     * Indexed by tab position in setAdapter, so it needs at least one entry per adapter page.
     */
    private val tabIcons = intArrayOf(R.drawable.sales_tab_selector, R.drawable.items_tab_selector, R.drawable.settings_tab_selector)

    /**
     * All three fragments are created in setAdapter; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var salesFragment: SalesFragment
    private lateinit var itemsFragment : ItemsFragment
    private lateinit var settingsFragment: SettingsFragment

    /**
     * Shown as the toolbar subtitle on the sales and items pages.
     */
    private var storeName: String = " "
    //default item filter
    private var currentItemType =  Enums.ItemListType.ALL_ITEM.toString()

    /**
     * Request codes for startActivityForResult; onActivityResult handles only SELECT_STORE.
     */
    companion object {
        const val SELECT_STORE: Int = 1
        const val SELECT_STORE1: Int = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setUpToolNewBar()
        showBack(false)

        // Order matters: setAdapter creates the fragments that init later calls through the
        // delayed Handler post.
        setOnClickListener()
        setAdapter()
        init()
    }

    private fun init() {
        // The subtitle starts as the selected store's name; without one it keeps the single-space default.
        SharedPreferenceManager.getSelectedStore()?.name?.let { storeName = it }
        // Runs after storeName is set so the subtitle shows it; at creation currentPosition is 0,
        // giving the Sales title.
        updateTitle(currentPosition)
        if (selectedStore == null)
            // Falls back to an empty Store, so selectedStore is non-null when the delayed block
            // below dereferences it.
            selectedStore = SharedPreferenceManager.getSelectedStore() ?: Store()
        // The fragment updates run one second later on the main looper, after onCreate has
        // returned, not inline.
        Handler().postDelayed({
            salesFragment.updateSalesData(selectedStore!!)
            itemsFragment.updateSalesData(selectedStore!!)
        }, 1000)
    }

    // Setup adapter and view pager
    private fun setAdapter() {

        val viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        salesFragment = SalesFragment()
        viewPagerAdapter.addFragment(salesFragment, getString(R.string.sales))

        itemsFragment = ItemsFragment()
        viewPagerAdapter.addFragment(itemsFragment, getString(R.string.items))

        settingsFragment = SettingsFragment()
        viewPagerAdapter.addFragment(settingsFragment, getString(R.string.settings))

        // setupWithViewPager builds one tab per adapter page from the titles given to addFragment,
        // so three tabs exist afterwards.
        viewPager.adapter = viewPagerAdapter
        viewPager.setPagingEnabled(false)
        tabLayout.setupWithViewPager(viewPager)

        // Selects the tab and page for currentPosition, which is 0 on a fresh start.
        tabLayout.getTabAt(currentPosition)!!.select()
        viewPager.currentItem = currentPosition
        updateTitle(currentPosition)
        // A limit of 2 keeps both other pages alive from any position, so with three pages all
        // fragments stay created.
        viewPager.offscreenPageLimit = 2

        // Icons are set only after setupWithViewPager, since the tabs do not exist until it fills
        // them from the adapter.
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)!!.setIcon(tabIcons[i])
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                updateTitle(position)
                updateSortUI(position)
                // Entering the items page re-sends the store id; this expects the selected store
                // to have a non-null id.
                if (position ==1 && selectedStore != null) {
                    itemsFragment.storeId(selectedStore!!.id!!)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

    // Store select option show for sales and item fragment
    private fun updateSortUI(position: Int) {
        // Maps a page index to toolbar content; an index outside 0..2 leaves the toolbar as it
        // was.
        when (position) {
            0 -> {
                setToolbarTitle(getString(R.string.sales), storeName, 0)
            }
            1 -> {
               setToolbarTextForItems()
            }
            2 -> {
                setToolbarTitle(getString(R.string.settings),
                     null, 0)
            }
        }
    }

    private fun updateTitle(position: Int) {
        // Same mapping as updateSortUI; init and setAdapter use this one, while page changes call
        // both.
        when (position) {
            0 -> {
                setToolbarTitle(getString(R.string.sales), storeName, 0)
            }
            1 -> {
               setToolbarTextForItems()
            }
            2 -> {
                setToolbarTitle(getString(R.string.settings),null, 0)
            }
        }
    }

    fun setOnClickListener() {
        toolbarTitleText.setOnClickListener(this)
        toolbarSubTitleText.setOnClickListener(this)

    }
    override fun onClick(v: View?) {
        // Toolbar taps open the filter popup only on the items page; on other pages they do
        // nothing.
        when (v!!.id) {
            R.id.toolbarTitleText,
            R.id.toolbarSubTitleText -> {
                if (currentPosition == 1)
                    showPopUpWindow()

            }

        }

    }

    /**
     * Builds a full-width filter popup with three rows, highlighting the active filter; each row
     * updates currentItemType, the toolbar and ItemsFragment, then dismisses the popup.
     */
    private fun showPopUpWindow(){

        // inflate the layout of the popup window
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.items_popup_window, null)

        // create the popup window
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        val focusable = true // lets taps outside the popup also dismiss it
        val popupWindow = PopupWindow(popupView, width, height, focusable)

        val allItemsText = popupView.findViewById<TextView>(R.id.allItemsText)
        val lowStockText = popupView.findViewById<TextView>(R.id.lowStockText)
        val outOfStockText = popupView.findViewById<TextView>(R.id.outOfStockText)

        // theme_text_color marks the row matching currentItemType; the other rows use
        // default_text_color.
        val greenColor = ContextCompat.getColor(mActivity!!, R.color.theme_text_color)
        val defaultColor = ContextCompat.getColor(mActivity!!, R.color.default_text_color)
         allItemsText.setTextColor(if (currentItemType==Enums.ItemListType.ALL_ITEM.toString())
                                        greenColor
                                    else
                                         defaultColor)

        lowStockText.setTextColor(if (currentItemType==Enums.ItemListType.LOW_STOCK.toString())
                                        greenColor else
                                        defaultColor)

        outOfStockText.setTextColor(if (currentItemType==Enums.ItemListType.OUT_OF_STOCK.toString())
                                        greenColor
                                    else
                                         defaultColor)

        allItemsText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                currentItemType =Enums.ItemListType.ALL_ITEM.toString()
                setToolbarTextForItems()
                itemsFragment.itemListTypeChanged(currentItemType)
                // "All items" sends an empty stock label, while the other rows send a localized
                // string.
                itemsFragment.stockType("")
                popupWindow.dismiss()
            }
        })

        lowStockText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                currentItemType =Enums.ItemListType.LOW_STOCK.toString()
                setToolbarTextForItems()
                itemsFragment.itemListTypeChanged(currentItemType)
                itemsFragment.stockType(getString(R.string.lowstock))
                popupWindow.dismiss()
            }
        })

        outOfStockText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                currentItemType =Enums.ItemListType.OUT_OF_STOCK.toString()
                setToolbarTextForItems()
                itemsFragment.itemListTypeChanged(currentItemType)
                itemsFragment.stockType(getString(R.string.out_stock))
                popupWindow.dismiss()
            }
        })


        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        popupWindow.showAtLocation(toolbarTitleText , Gravity.TOP, 0, 153)
        // The dim can be added only after showAtLocation has attached the popup; its content's
        // parent is the window's root view, whose params are cast to WindowManager.LayoutParams.
        val container = popupWindow.contentView.parent as View
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = container.layoutParams as WindowManager.LayoutParams
        // FLAG_DIM_BEHIND with dimAmount 0.3 dims the screen behind the popup, and
        // updateViewLayout applies the changed flags to the live window.
        p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        p.dimAmount = 0.3f
        wm.updateViewLayout(container, p)
        // dismiss the popup window when touched
        popupView.setOnTouchListener { _, _ ->
            popupWindow.dismiss()
            // Returning true consumes the touch after dismissing, so it does not reach views under
            // the popup.
            true
        }
    }

    private fun setToolbarTextForItems() {

        // Maps the filter string to a label; any unrecognized value falls back to the "all items"
        // label.
        val itemTitle = when(currentItemType ) {
            Enums.ItemListType.ALL_ITEM.toString() -> {
                getString(R.string.all_items)
            }
            Enums.ItemListType.LOW_STOCK.toString() -> {
                getString(R.string.low_stock)
            }
            Enums.ItemListType.OUT_OF_STOCK.toString() -> {
                getString(R.string.out_of_stock)
            }
            else -> {
                getString(R.string.all_items)
            }

        }

        // Unlike the other pages, which pass 0, the items page passes the down_arrow_white
        // drawable as the toolbar icon.
        setToolbarTitle(itemTitle, storeName, R.drawable.down_arrow_white)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            SELECT_STORE -> {
                // Expects a Store under the "store" extra with non-null name and id; the store is
                // saved to preferences before the fragments are told.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedStore = data.getSerializableExtra("store") as Store
                    SharedPreferenceManager.setSelectedStore(selectedStore)
                    if (selectedStore != null) {
                        storeName = selectedStore!!.name!!

                        salesFragment.storeId(selectedStore!!.id!!, storeName)
                        itemsFragment.storeId(selectedStore!!.id!!)
                        // The subtitle is set directly here instead of going through updateTitle.
                        toolbarSubTitleText.text = storeName

                        // Only one fragment is refreshed: page 0 refreshes sales, any other page
                        // refreshes items. For example, with currentPosition 2 the else branch
                        // runs and ItemsFragment reloads.
                        if (currentPosition == 0) {
                            salesFragment.updateSalesData(selectedStore!!)
                        } else {
                            itemsFragment.updateSalesData(selectedStore!!)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Android delivers onActivityResult before onResume, so after a store is picked,
        // getSetting below already reads the newly saved store.
        if (CommonHelper.isOnline(mActivity)) {
            if (SharedPreferenceManager.isFcmTokenRefresh())
                // Errors are ignored and the refresh flag stays set, so the token is sent again on
                // the next online resume.
                registerDeviceToken()

            forceUpgradeApi()
            getCountry()
            getSetting()
        }
    }

    /**
     * Register new device Token to server in case token changed due to any reason
     */

    private fun registerDeviceToken() {
        // Sends the stored FCM token with fixed device and app type values.
        val mDeviceTokenRequest = DeviceTokenRequest()
        mDeviceTokenRequest.deviceToken = SharedPreferenceManager.getFcmToken()
        mDeviceTokenRequest.deviceType = "ANDROID"
        mDeviceTokenRequest.appType = Enums.appType.DASHBOARD.toString()

        MyApplication.apiService!!
            .registerDeviceToken(mDeviceTokenRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // Once the server has the token, the refresh flag is cleared so it is sent only once.
            .subscribe({ result -> if (checkResponse(result, false, false)) SharedPreferenceManager.setFcmTokenRefresh(false) }, { })
    }
    /**
     * Check force upgrade api call
     */
    private fun forceUpgradeApi() {
        // The request carries a fixed app type, platform and app version number for the server to
        // compare.
        val mForceUpgrade = ForceUpgrade()
        mForceUpgrade.appType = "DASHBOARD"
        mForceUpgrade.platform = "ANDROID"
        mForceUpgrade.appVersion = 11202

        MyApplication.apiService!!
            .forceUpgrade(mForceUpgrade)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                io.reactivex.functions.Consumer<Result<ForceUpgrade>> {forceUpgradeResponse ->

                    if (forceUpgradeResponse.response() != null && forceUpgradeResponse.response()!!.isSuccessful && forceUpgradeResponse.response()!!.body() != null) {
                        val resultApi = forceUpgradeResponse.response()!!.body()

                        if (resultApi != null) {
                            // Shows the upgrade dialog with the server's updatedVersion only when
                            // isUpgrade is true; network errors are ignored by the empty error
                            // consumer.
                            if (resultApi.isUpgrade)//if true, force user to update the app
                                CommonHelper.showUpgradeDialog(
                                    mActivity,
                                    resultApi.updatedVersion
                                )
                        }
                    } else {
                        // A missing or unsuccessful response only dismisses the shared progress
                        // dialog.
                        CustomProgressDialog.dismissProgressDialog()
                    }
                }, Consumer<Throwable> { })
    }
    /**
     * Get Country API: stores the returned country as the selected country
     */
    private fun getCountry() {

        // The online check is repeated here; a progress dialog is shown and both the success and
        // error paths dismiss it.
        if (CommonHelper.isOnline(this)) {
            CustomProgressDialog.showProgressDialog(mActivity!!)
            MyApplication.apiService!!
                .getCountry()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.functions.Consumer<Result<CountryResponse>> {
                    override fun accept(result: Result<CountryResponse>) {
                        CustomProgressDialog.dismissProgressDialog()
                        if (checkResponse(result, false, false)) {
                            // The country body is stored in preferences only when checkResponse
                            // accepts the result.
                            SharedPreferenceManager.setSelectedCountry(result.response()!!.body())
                        } else {
                            getErrorCode(result.error()) == AppConstant.NETWORK_CONNECT_TIMEOUT_ERROR.toString()
                        }
                    }
                }, object : io.reactivex.functions.Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        CustomProgressDialog.dismissProgressDialog()
                        // Wraps the throwable in Result.error so checkResponse handles it, passing
                        // true as its second flag where every other call in this class passes
                        // false.
                        checkResponse<Any>(Result.error(t), true, false)
                    }
                })

        } else {
            CommonHelper.showToastMessage(
                this,
                getString(R.string.no_internet_connection)
            )
        }
    }

    /**
     * Load the settings of the selected store
     */
    private fun getSetting() {

        // This local value hides the selectedStore field and reads the last store saved to
        // preferences, whose id must be non-null.
        val selectedStore = SharedPreferenceManager.getSelectedStore()

        if (selectedStore!=null) {
            MyApplication.apiService!!
                .getSetting(selectedStore.id!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> if (checkResponse(result, false, false)) SharedPreferenceManager.setSetting(result.response()!!.body()!!.setting) }, { })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            // Opens the store picker with the current store under "store"; the choice returns
            // through onActivityResult with SELECT_STORE, and super's result is returned.
            R.id.itemStoreMenu -> {
                val intent = Intent(mActivity, SelectStoreActivity::class.java)
                intent.putExtra("store", selectedStore)
                startActivityForResult(intent, SELECT_STORE)
                activityOpenAnimation(mActivity!!)
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
  }
