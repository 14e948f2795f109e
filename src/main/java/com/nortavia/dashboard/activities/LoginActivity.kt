/*
 * Runs three Retrofit calls in a chain through RxJava, each on the io scheduler with its result
 * delivered on the main thread; each success stores its part in SharedPreferenceManager and then
 * starts the next call. One progress dialog spans the whole chain: it opens before the token
 * request and closes on any failure or when the store list arrives. Every step judges its result
 * through BaseActivity.checkResponse. Only the token step passes true for the third flag, so a 401
 * there does not sign anyone out. isLogin is set last, so the session counts as logged in only
 * after all three calls succeed.
 */
package com.nortavia.dashboard.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.nortavia.dashboard.R
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.request.Login
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.IntentConstant
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.Result

/**
 * Screen that logs the owner in: token, then user, then store list, then the first store choice.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        setOnClickListeners()
        init()
    }

    override fun onClick(view: View?) {
        // view!! throws on a null view; only the two views wired in setOnClickListeners reach
        // here, and any other id falls through the when silently.
        when (view!!.id) {
            R.id.loginBtn -> if (isValidData()) {
                val login = Login()
                // The email is trimmed here and in isValidData, so the checked value and the sent
                // value match; the password is sent as typed, spaces included.
                login.email = findViewById<EditText>(R.id.emailEdit).text.toString().trim()
                login.password = findViewById<EditText>(R.id.passwordEdit).text.toString()
                login(login)
            }
            R.id.forgotPasswordText -> {
                startActivity(Intent(mActivity, ForgotPasswordActivity::class.java))
                activityOpenAnimation(mActivity)
            }
        }
    }

    /**
     * Fills the form from the remembered credentials.
     */
    private fun init() {
        // This holds only when the last successful login had the box ticked, since
        // rememberCredentials otherwise stores empty strings and false.
        if (SharedPreferenceManager.rememberMe) {
            findViewById<EditText>(R.id.emailEdit).setText(SharedPreferenceManager.getEmail())
            findViewById<EditText>(R.id.passwordEdit).setText(SharedPreferenceManager.getPassword())
            findViewById<CheckBox>(R.id.rememberMeCheck).isChecked = true
        }
    }

    private fun login(login: Login) {
        // Whichever step ends the chain must close this dialog, so every failure branch below
        // dismisses it before returning.
        CustomProgressDialog.showProgressDialog(mActivity)
        MyApplication.apiService!!.getAccessToken(login)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                // Wrong credentials answer 401, which shows the server's message and logs nobody
                // out.
                if (checkResponse(response, true, true)) {
                    SharedPreferenceManager.setAccessToken(response.response()!!.body()!!.token!!)
                    // Credentials are saved only after the token call succeeds, so a rejected
                    // password never replaces the stored pair.
                    rememberCredentials(login)
                    loadUser()
                } else {
                    // With the show flag true, checkResponse has already toasted the server's
                    // message, so only the dialog is left to close.
                    CustomProgressDialog.dismissProgressDialog()
                }
            }) { throwable ->
                CustomProgressDialog.dismissProgressDialog()
                // Result.error wraps the throwable so transport failures take the same path as bad
                // answers; per the tests, a ConnectException shows the connect-to-internet toast.
                checkResponse<Any>(Result.error(throwable), true, true)
            }
    }

    private fun loadUser() {
        MyApplication.apiService!!.getUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (checkResponse(response, false, false)) {
                    SharedPreferenceManager.setUser(response.response()!!.body()!!.user)
                    loadStoreList()
                } else {
                    CustomProgressDialog.dismissProgressDialog()
                }
            }) { throwable ->
                CustomProgressDialog.dismissProgressDialog()
                // Transport errors are still toasted here, although bad answers at this step are
                // not.
                checkResponse<Any>(Result.error(throwable), true, false)
            }
    }

    private fun loadStoreList() {
        MyApplication.apiService!!.getStoresList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                CustomProgressDialog.dismissProgressDialog()
                if (checkResponse(response, false, false)) {
                    SharedPreferenceManager.setStoreList(response.response()!!.body()!!.list)
                    SharedPreferenceManager.isLogin = true
                    // The first store is chosen before Home opens.
                    startActivity(Intent(mActivity, SelectStoreActivity::class.java).apply {
                        putExtra(IntentConstant.FIRST_TIME, true)
                    })
                    // Finishing removes login from the back stack, so Back from the store picker
                    // does not return here.
                    finish()
                }
            }) { throwable ->
                CustomProgressDialog.dismissProgressDialog()
                checkResponse<Any>(Result.error(throwable), true, false)
            }
    }

    private fun rememberCredentials(login: Login) {
        // An unticked box stores empty email and password and turns rememberMe off, so init leaves
        // the form blank next time.
        val remember = findViewById<CheckBox>(R.id.rememberMeCheck).isChecked
        SharedPreferenceManager.rememberMe = remember
        SharedPreferenceManager.setEmail(if (remember) login.email else "")
        SharedPreferenceManager.setPassword(if (remember) login.password else "")
    }

    /**
     * Runs the checks in order (empty email, email format, empty password, connectivity) and
     * shows a toast for the first one that fails.
     */
    private fun isValidData(): Boolean {
        val email = findViewById<EditText>(R.id.emailEdit).text.toString().trim()
        if (email.isEmpty()) {
            CommonHelper.showToastMessage(mActivity, getString(R.string.enter_email_id_message))
        } else if (!CommonHelper.isValidEmail(email)) {
            CommonHelper.showToastMessage(mActivity, getString(R.string.invalid_email_id_message))
        } else if (findViewById<EditText>(R.id.passwordEdit).text.toString().isEmpty()) {
            CommonHelper.showToastMessage(mActivity, getString(R.string.enter_password_message))
        } else if (!CommonHelper.isOnline(mActivity)) {
            // Connectivity is checked last, so a form error is reported even when offline.
            CommonHelper.showToastMessage(mActivity, getString(R.string.no_internet_connection))
        } else {
            return true
        }
        return false
    }

    private fun setOnClickListeners() {
        findViewById<Button>(R.id.loginBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.forgotPasswordText).setOnClickListener(this)
    }
}
