/*
 * Shows on the account settings screen whether the stored account setting is verified, and when.
 * onCreate inflates the layout, sets the toolbar up through BaseActivity and only then fills the
 * text views, because setAccountDetails writes to views that exist only after setContentView. The
 * data comes from SharedPreferenceManager.getSetting(), read again at each check rather than kept
 * in a local.
 */
package com.nortavia.dashboard.activities

import android.os.Bundle

import androidx.core.content.ContextCompat

import com.nortavia.dashboard.R
import com.nortavia.dashboard.utilites.DateFormatter
import com.nortavia.dashboard.utilites.SharedPreferenceManager

import kotlinx.android.synthetic.main.activity_account_setting.*

class AccountSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_setting)

        setUpToolNewBar()
        setToolbarTitle(getString(R.string.account_settings), "", 0)

        setAccountDetails()
    }

    private fun setAccountDetails() {
        // A null setting counts as not verified, so the else branch covers both a missing setting
        // and a false isVerified flag.
        if (SharedPreferenceManager.getSetting() != null && SharedPreferenceManager.getSetting()!!.isVerified) {
            verifiedStatusText.text = getString(R.string.verified)
            verifiedStatusText.setTextColor(ContextCompat.getColor(mActivity, R.color.verified_text_color))
            // "-" stays when verifiedDate is null or empty, so the field is never left blank.
            var date = "-"
            if (!SharedPreferenceManager.getSetting()!!.verifiedDate.isNullOrEmpty()) {
                // Server date is shown as "day month year" on the first line and the time on the second
                date = DateFormatter.getSimpleDateTimeFromServer(
                    SharedPreferenceManager.getSetting()!!.verifiedDate!!,
                    "dd MMM yyyy, hh:mm a"
                ).split(",")
                    .let { it: List<String> -> it[0] + '\n' + it[1].trim() }
            }
            activeSinceText.text = date
        } else {
            verifiedStatusText.setTextColor(ContextCompat.getColor(mActivity, R.color.not_verified_text_color))
            verifiedStatusText.text = getString(R.string.not_verified)
            activeSinceText.text = "-"
        }
    }
}
