/*
 * Shows two languages, English and Bahasa, with the stored locale marked. Tapping the other row
 * saves that row's code as the locale and restarts the app at HomeActivity. onCreate wires the
 * adapter to mainList before init fills the list, so init only has to notify the adapter.
 * selectedPosition and each Language's isSelected flag are kept in step, so exactly one row is
 * marked at a time.
 */
package com.nortavia.dashboard.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortavia.dashboard.R
import com.nortavia.dashboard.models.Language
import com.nortavia.dashboard.recyclerview.adapters.LanguageListAdapter
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import com.nortavia.dashboard.utilites.SimpleDividerItemDecoration

class ChangeLanguageActivity : BaseActivity(), View.OnClickListener {
    private var adapter: LanguageListAdapter? = null
    /**
     * This is handed to the adapter in setAdapter while still empty; init adds the two rows
     * afterwards.
     */
    private val mainList: ArrayList<Language> = ArrayList()
    /**
     * It stays -1 until init sets it to 0 or 1. onClick indexes mainList with it, so init must run
     * before any row can be tapped.
     */
    private var selectedPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_language)
        setUpToolNewBar()
        setToolbarTitle(getString(R.string.change_language), "", 0)

        setAdapter()
        init()
    }

    override fun onClick(view: View?) {
        val id = view!!.id
        if (id == R.id.rootLayout) {
            // The row view's tag must hold its Int position. Tapping the row that is already
            // selected does nothing.
            val position = view.tag as Int

            if (selectedPosition != position) {
                // A position at or past the adapter's item count is ignored rather than indexing
                // past mainList.
                if (adapter!!.itemCount > position) {
                    val language = mainList[position]
                    // The old row is cleared before the new one is marked, so the list never shows
                    // two selections before the screen closes.
                    mainList[selectedPosition].isSelected = false
                    adapter!!.notifyItemChanged(selectedPosition)
                    selectedPosition = position
                    mainList[position].isSelected = true
                    adapter!!.notifyItemChanged(selectedPosition)
                    SharedPreferenceManager.setLocale(language.code)
                    val i = Intent(mActivity, HomeActivity::class.java)
                    // These flags clear the existing task, so HomeActivity becomes its root and
                    // Back does not return to this screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(i)
                    finish()
                }
            }
        }
    }

    private fun init() {
        // Bahasa is the default. Only a stored locale equal to ENGLISH selects English, so an
        // empty or any other value selects Bahasa at position 1.
        var lang = Enums.LanguageCode.IN.toString()

        if (SharedPreferenceManager.getLocale().isNotEmpty() && SharedPreferenceManager.getLocale() == Enums.LanguageCode.ENGLISH.toString()) {
            lang = Enums.LanguageCode.ENGLISH.toString()
        }

        val english = Language()
        english.code = Enums.LanguageCode.ENGLISH.toString()
        english.name = getString(R.string.english)
        val bahasa = Language()
        bahasa.code = Enums.LanguageCode.IN.toString()
        bahasa.name = getString(R.string.bahasa)

        // The order of the adds below fixes English at index 0 and Bahasa at index 1, matching the
        // selectedPosition chosen here.
        if (lang == Enums.LanguageCode.ENGLISH.toString()) {
            english.isSelected = true
            selectedPosition = 0
        } else {
            bahasa.isSelected = true
            selectedPosition = 1
        }

        mainList.add(english)
        mainList.add(bahasa)

        adapter!!.notifyDataSetChanged()
    }

    private fun setAdapter() {
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.languageRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.languageRecyclerView).addItemDecoration(SimpleDividerItemDecoration(mActivity))
        adapter = LanguageListAdapter(mActivity, mainList, this@ChangeLanguageActivity)
        findViewById<RecyclerView>(R.id.languageRecyclerView).adapter = adapter
    }
}
