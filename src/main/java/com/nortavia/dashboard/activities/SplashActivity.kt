/*
 * Sends app start straight to HomeActivity when SharedPreferenceManager reports a login, otherwise
 * to LoginActivity, and finishes itself so Back from that screen does not return here.
 */
package com.nortavia.dashboard.activities

import android.content.Intent
import android.os.Bundle
import com.nortavia.dashboard.utilites.SharedPreferenceManager

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goToStartUpScreenActivity()
    }

    /**
     * Go to the start up  screen
     */
    private fun goToStartUpScreenActivity() {
        val intent = Intent(mActivity, LoginActivity::class.java)
        startActivity(if (SharedPreferenceManager.isLogin!!) Intent(mActivity, HomeActivity::class.java) else intent)
        finish()
    }
}
