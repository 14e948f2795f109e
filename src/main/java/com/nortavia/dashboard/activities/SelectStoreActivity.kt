/*
 * Loads the store list from the API and lets the user pick one store, either on first launch or to
 * change the current one. onCreate attaches the adapter to an empty mainList, starts the request,
 * then init reads the "store" and FIRST_TIME extras. The success callback is delivered on the main
 * thread after onCreate returns, so it sees those values. onClick toggles the selection, saves it
 * through SharedPreferenceManager and then either opens HomeActivity or returns a result.
 */
package com.nortavia.dashboard.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortavia.dashboard.R
import com.nortavia.dashboard.adapters.StoreListAdapter
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.IntentConstant
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import com.nortavia.dashboard.utilites.SimpleDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_select_store.*
import retrofit2.adapter.rxjava2.Result

class SelectStoreActivity : BaseActivity(), View.OnClickListener {

    private val mainList = ArrayList<Store>()
    private lateinit var adapterStore: StoreListAdapter
    private var selectedPosition = 0
    /**
     * Store passed in by the caller; its name decides which loaded rows start flagged.
     */
    private var store: Store? = null
    /**
     * Set from the FIRST_TIME extra; it switches both the back button and what onClick does after
     * a pick.
     */
    private var isFirstTime = false
    private var selectedStore: Store? = null
    private var storesRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_store)

        setUpToolNewBar()
        setToolbarTitle(getString(R.string.select_store), null, 0)

        setAdapter()
        getStoreList()
        init()
    }

    private fun init() {
        store = intent.getSerializableExtra("store") as Store?
        isFirstTime = intent.getBooleanExtra(IntentConstant.FIRST_TIME, false)

        if (isFirstTime) {
            showBack(false)
            // On first launch no loaded row starts flagged, even if a store extra was passed.
            store = null
        } else {
            showBack(true)
        }
    }

    override fun onDestroy() {
        // A request still running when the screen goes delivers nothing to it.
        storesRequest?.dispose()
        super.onDestroy()
    }

    private fun getStoreList() {
        if (CommonHelper.isOnline(this)) {
            CustomProgressDialog.showProgressDialog(mActivity)
            // The network call runs on the io scheduler, and results and errors come back on the
            // main thread, where the adapter and views are touched.
            storesRequest = MyApplication.apiService!!.getStoresList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    // on success
                    CustomProgressDialog.dismissProgressDialog()
                    // Rows are only added when checkResponse accepts the response.
                    if (checkResponse(response, false, false)) {
                        val storeResponse = response.response()!!.body()!!
                        val stores = storeResponse.list
                        if (!stores.isNullOrEmpty()) {
                            if (store != null) {
                                selectedStore = store

                                // Every returned store is added, and each one whose name equals
                                // the passed store's name is flagged, so duplicate names would all
                                // be flagged.
                                for (i in stores.indices) {
                                    if (stores[i].name == selectedStore!!.name) {
                                        stores[i].isSelected = true
                                    }
                                    mainList.add(stores[i])
                                }
                            } else {
                                mainList.addAll(stores)
                            }
                            adapterStore.notifyDataSetChanged()
                        } else {
                            // An empty or missing list switches the flipper to the tvNoInternet
                            // view.
                            viewFlipper!!.displayedChild = viewFlipper!!.indexOfChild(tvNoInternet)
                        }
                    }
                }) { throwable ->
                    // on error
                    CustomProgressDialog.dismissProgressDialog()
                    // The throwable is wrapped in a Result so checkResponse receives errors in the
                    // same Result type as successes.
                    checkResponse<Any>(Result.error(throwable), true, false)
                }
        } else {
            CommonHelper.showToastMessage(this, getString(R.string.no_internet_connection))
        }
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.rootLayout) {
            val pos = v.tag as Int
            val tappedStore = mainList[pos]

            // Single-choice toggle by name: tapping an unflagged store flags it and clears every
            // other row; tapping a flagged one clears it as well, leaving selectedStore null, and
            // that null is what gets saved and passed on.
            for (listedStore in mainList) {
                if (listedStore.name == tappedStore.name) {
                    if (tappedStore.isSelected) {
                        listedStore.isSelected = false
                        selectedStore = null
                    } else {
                        listedStore.isSelected = true
                        selectedStore = tappedStore
                    }
                } else {
                    listedStore.isSelected = false
                }
                adapterStore.notifyDataSetChanged()
            }

            SharedPreferenceManager.setSelectedStore(selectedStore)

            // On first launch the flow continues to HomeActivity with the chosen store; otherwise
            // the caller receives the tapped row's store, whether or not the tap left it selected.
            if (isFirstTime) {
                startActivity(Intent(mActivity, HomeActivity::class.java).apply {
                    putExtra("store", selectedStore)
                    flags = 0
                })
                finish()
            } else {
                val intent = Intent()
                intent.putExtra("store", mainList[pos])
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun setAdapter() {
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        this.storeRecyclerView.layoutManager = layoutManager
        this.storeRecyclerView.addItemDecoration(
                SimpleDividerItemDecoration(mActivity))
        adapterStore = StoreListAdapter(mActivity, mainList, this)
        this.storeRecyclerView.adapter = adapterStore
    }
}
