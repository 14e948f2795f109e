/*
 * Takes an email address, checks its format and the connection, then sends a ForgotPassword
 * request through apiService. The request runs on an IO thread and its result is handled on the
 * main thread. A progress dialog covers the call. Success shows an information dialog whose OK
 * button closes the screen, and every failure goes to BaseActivity's checkResponse. The
 * subscription is kept so that onDestroy can dispose it.
 */
package com.nortavia.dashboard.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.nortavia.dashboard.R
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.interfaces.DialogClickListener
import com.nortavia.dashboard.models.ForgotPassword
import com.nortavia.dashboard.utilites.AlertDialogManager
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.Result

class ForgotPasswordActivity : BaseActivity(), View.OnClickListener {
    /**
     * Each submit overwrites this reference, so only the most recent request is disposed in
     * onDestroy.
     */
    private var forgotPasswordRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        setOnClickListeners()
        init()
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            // The request is built only after isValidData passes. The email is trimmed the same
            // way it was when validated.
            R.id.submitBtn -> if (isValidData()) {
                val forgotPassword = ForgotPassword()
                forgotPassword.email = findViewById<EditText>(R.id.emailIdEdit).text.toString().trim()
                forgotPassword(forgotPassword)
            }
            R.id.cancelBtn -> finish()
        }
    }

    private fun init() {

    }

    override fun onDestroy() {
        // A request still running when the screen goes delivers nothing to it.
        forgotPasswordRequest?.dispose()
        super.onDestroy()
    }

    private fun forgotPassword(forgotPasswordData: ForgotPassword) {
        CustomProgressDialog.showProgressDialog(mActivity)
        // The progress dialog is shown before subscribing. Each branch below dismisses it before
        // showing any dialog or message.
        forgotPasswordRequest = MyApplication.apiService!!.forgotPassword(forgotPasswordData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                CustomProgressDialog.dismissProgressDialog()
                // Only an HTTP success shows the message; any other status shows the server's
                // message, when it sends one.
                if (response!!.response()!!.isSuccessful) {
                    // OK finishes the activity and returns to the previous screen. The negative
                    // callback does nothing.
                    AlertDialogManager.showInformationAlertDialog(mActivity, getString(R.string.forgot_success_message), getString(R.string.ok), false, object : DialogClickListener {
                        override fun onPositiveButtonClicked() {
                            finish()
                        }

                        override fun onNegativeButtonClicked() {

                        }
                    })
                } else {
                    CustomProgressDialog.dismissProgressDialog()
                    // A non-2xx response is passed to checkResponse with the same flags used for
                    // network errors below.
                    checkResponse(response, true, false)
                }
            }) { throwable ->
                CustomProgressDialog.dismissProgressDialog()
                // A network failure is logged and reported like the other screens' failures.
                throwable.printStackTrace()
                // The throwable is wrapped in Result.error, so transport failures go through the
                // same checkResponse path as HTTP errors.
                checkResponse<Any>(Result.error(throwable), true, false)
            }
    }

    /**
     * The checks run in order: empty, format, then connectivity. Only the first failing check
     * shows its toast, and the method returns false. For example, an empty field shows only the
     * enter-email message, and connectivity is not checked.
     */
    private fun isValidData(): Boolean {
        if (findViewById<EditText>(R.id.emailIdEdit).text.toString().trim().isEmpty()) {
            CommonHelper.showToastMessage(mActivity, getString(R.string.enter_email_id_message))
        } else if (!CommonHelper.isValidEmail(findViewById<EditText>(R.id.emailIdEdit).text.toString().trim())) {
            CommonHelper.showToastMessage(mActivity, getString(R.string.invalid_email_id_message))
        } else if (!CommonHelper.isOnline(mActivity)) {
            CommonHelper.showToastMessage(mActivity, getString(R.string.no_internet_connection))
        } else {
            return true
        }
        return false
    }

    /**
     * Both buttons route to onClick, which tells them apart by view id.
     */
    private fun setOnClickListeners() {
        findViewById<Button>(R.id.submitBtn).setOnClickListener(this)
        findViewById<Button>(R.id.cancelBtn).setOnClickListener(this)
    }
}
