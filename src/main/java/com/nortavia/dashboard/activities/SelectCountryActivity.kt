/*
 * Lists countries from getCountryList in a RecyclerView and hands the tapped one back to the
 * caller. setAdapter attaches the adapter to the still empty mainList first, then init fills that
 * same list, flags the country passed in the "country" extra and refreshes. onClick returns a
 * different tapped country with RESULT_OK and closes the screen.
 */
package com.nortavia.dashboard.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Country
import com.nortavia.dashboard.recyclerview.adapters.CommonListAdapter
import com.nortavia.dashboard.utilites.SimpleDividerItemDecoration
import kotlinx.android.synthetic.main.activity_select_store.*

class SelectCountryActivity : BaseActivity(), View.OnClickListener {

    // Typed as Any, so every read casts back to Country; the adapter is built over this same list
    // instance.
    private val mainList = ArrayList<Any>()
    private lateinit var countryAdapter: CommonListAdapter
    private var selectedPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_store)

        setUpToolNewBar()
        setToolbarTitle(getString(R.string.select_country), null, 0)

        setAdapter()
        init()
    }

    private fun init() {
        val selectedCountry = intent.getSerializableExtra("country") as Country?

        mainList.addAll(getCountryList())

        if (selectedCountry != null) {
            if (!selectedCountry.name.isNullOrEmpty()) {
                // First name match wins: a passed name found at index 3 sets selectedPosition to
                // 3, otherwise it stays 0.
                for (i in 0 until mainList.size) {
                    if (selectedCountry.name == (mainList[i] as Country).name) {
                        selectedPosition = i
                        break
                    }
                }
            } else {
                selectedPosition = 0
            }
        } else {
            selectedPosition = 0
        }
        // Mark the current position even when no country name matched
        (mainList[selectedPosition] as Country).isSelected = true
        // Required because the rows were added after setAdapter had already attached the adapter.
        countryAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // Each row carries its list index in the view tag.
        if (v!!.id == R.id.rootLayout) {
            val pos = v.tag as Int
            // Tapping the row that is already selected does nothing and leaves the screen open.
            if (selectedPosition != pos) {
                (mainList[selectedPosition] as Country).isSelected = false
                countryAdapter.notifyItemChanged(selectedPosition)

                selectedPosition = pos

                val intent = Intent()
                intent.putExtra("country", mainList[selectedPosition] as Country)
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
        countryAdapter = CommonListAdapter(mActivity, mainList, this)
        this.storeRecyclerView.adapter = countryAdapter
    }
}
