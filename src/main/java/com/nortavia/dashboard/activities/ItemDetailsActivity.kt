/*
 * Loads the detail lines for one item, using the id passed in the intent's "id" extra, and titles
 * the toolbar with the "NAME" extra. The lines are listed in a RecyclerView, and their summed
 * quantity and net amount are shown as totals. Each successful load replaces the contents of
 * itemsDetailsList in place and then recalculates the totals before redrawing. Pull-to-refresh
 * clears the list and fetches again, using the swipe spinner instead of the progress dialog.
 */
package com.nortavia.dashboard.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.nortavia.dashboard.R
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.ItemDetail
import com.nortavia.dashboard.recyclerview.adapters.ItemsDetailsListAdapter
import com.nortavia.dashboard.utilites.AppConstant
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.SimpleDividerItemDecoration1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.Result

class ItemDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * This is filled and cleared in place, never reassigned, because the adapter was given this
     * list in setAdapter.
     */
    private val itemsDetailsList: ArrayList<ItemDetail> = ArrayList()
    private var itemsAdapter: ItemsDetailsListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_details)

        setUpToolNewBar()
        setAdapter()
        init()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    private fun init() {
        val id = intent.getStringExtra("id")
        val name = intent.getStringExtra("NAME")
        setToolbarTitle(name, "", 0)

        // When offline or when the id extra is missing or empty, no request is sent and the
        // no-connection toast is shown.
        if (CommonHelper.isOnline(mActivity) && !TextUtils.isEmpty(id)) {
            getItemDetail(id)
        } else {
            CommonHelper.showToastMessage(mActivity, getString(R.string.no_internet_connection))
        }

        // On refresh, the list is emptied and the adapter notified before the request, so old rows
        // disappear while the new ones load.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            if (CommonHelper.isOnline(mActivity) && !TextUtils.isEmpty(id)) {
                itemsDetailsList.clear()
                itemsAdapter!!.notifyDataSetChanged()
                getItemDetail(id)
            } else {
                CommonHelper.showToastMessage(mActivity, getString(R.string.no_internet_connection))
            }
        }
    }

    private fun getItemDetail(id: String) {
        // During a swipe refresh the spinner is already visible, so the progress dialog is shown
        // only for the first load. This keeps to one indicator at a time.
        if (!findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            CustomProgressDialog.showProgressDialog(mActivity)
        }
        MyApplication.apiService!!.getItemDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                CustomProgressDialog.dismissProgressDialog()
                // Rows and totals are replaced only when checkResponse accepts the response.
                if (checkResponse(response, false, false)) {
                    val responseDto = response.response()!!.body()
                    val newItemsList = responseDto!!.items

                    // The list is cleared before adding. A null or empty items list therefore
                    // leaves no rows and totals of zero.
                    itemsDetailsList.clear()

                    if (newItemsList != null && newItemsList.isNotEmpty()) {
                        itemsDetailsList.addAll(newItemsList)
                    }

                    // Totals are computed from the new list before the adapter redraws, so the
                    // numbers and rows come from the same data.
                    updateGrandTotalText()

                    itemsAdapter!!.notifyDataSetChanged()
                } else {
                    if (getErrorCode(response.error()) == AppConstant.NETWORK_CONNECT_TIMEOUT_ERROR.toString()) {
                        return@subscribe
                    }
                }
            }) { throwable ->
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                CustomProgressDialog.dismissProgressDialog()
                // Transport errors are wrapped in Result.error and reported through checkResponse.
                // Both callbacks stop the spinner and the dialog first.
                checkResponse<Any>(Result.error(throwable), true, false)
            }
    }

    /**
     * This sums quantity and netAmount over every row. For example, rows with quantity 2 and 1.5
     * and net 10.0 and 4.25 give a quantity of 3.5 and a total of 14.25, each formatted to 2
     * digits. An empty list shows 0 for both.
     */
    private fun updateGrandTotalText() {
        val grandTotal: Double
        var totalQuantity = 0.0

        if (itemsDetailsList.isNotEmpty()) {
            var totalPrice = 0.0

            for (itemDetail in itemsDetailsList) {
                totalQuantity += itemDetail.quantity
                totalPrice += itemDetail.netAmount
            }

            grandTotal = totalPrice
        } else {
            grandTotal = 0.0
        }
        findViewById<TextView>(R.id.totalQuantityText).text = CommonHelper.getRoundDoublePriceAndQuantity(totalQuantity, 2)
        findViewById<TextView>(R.id.grandTotalText).text = CommonHelper.getDoubleUpToDigitsWithCurrency(grandTotal, 2)

        // When the total does not fit on one line, put each part on its own line
        findViewById<TextView>(R.id.grandTotalText).post {
            // post delays this check until the view has laid out the new text, so lineCount
            // reflects the real wrapping.
            if (findViewById<TextView>(R.id.grandTotalText).lineCount > 1) {
                // Every space in the formatted total becomes a line break.
                findViewById<TextView>(R.id.grandTotalText).text = (findViewById<TextView>(R.id.grandTotalText).text as String).replace(" ", "\n")
            }
        }
    }

    /**
     * The adapter receives this activity as its click listener, although onClick currently handles
     * no ids.
     */
    private fun setAdapter() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvItemsDetails).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvItemsDetails).addItemDecoration(SimpleDividerItemDecoration1(this, true))
        itemsAdapter = ItemsDetailsListAdapter(this, itemsDetailsList, this@ItemDetailsActivity)
        findViewById<RecyclerView>(R.id.rvItemsDetails).adapter = itemsAdapter
    }
}
