/*
 * Shows the dashboard's settings screen and acts on its controls. onCreateView inflates the
 * layout, findView binds the views and attaches the switch and sign-out listeners,
 * setOnClickLister wires the language and account rows, and init fills the views from
 * SharedPreferenceManager. Toggling the switch saves the choice and sends it to the server through
 * getStockAlert. Confirming sign-out calls unRegisterDeviceToken, which logs out only after the
 * server accepts the removal.
 */
package com.nortavia.dashboard.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.nortavia.dashboard.R
import com.nortavia.dashboard.activities.AccountSettingActivity
import com.nortavia.dashboard.activities.ChangeLanguageActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.interfaces.DialogClickListener
import com.nortavia.dashboard.models.DeviceTokenRequest
import com.nortavia.dashboard.models.request.StockAlert
import com.nortavia.dashboard.utilites.AppConstant
import com.nortavia.dashboard.utilites.AlertDialogManager
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.CustomProgressDialog
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.SharedPreferenceManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.adapter.rxjava2.Result

class SettingsFragment : BaseFragment() {

    private lateinit var notificationSwitch: Switch
    private lateinit var emailText: TextView
    private lateinit var signOutBtn: TextView
    private lateinit var languageText: TextView
    private lateinit var versioncodeText: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.settings_fragment, container, false)
        // findView must run first, because init and the listeners use the lateinit views it
        // assigns, and reading one earlier throws UninitializedPropertyAccessException.
        findView(view)
        setOnClickLister(view)
        init()
        return view

    }

    private fun setOnClickLister(view: View) {
        view.findViewById<LinearLayout>(R.id.changeLanguageLayout).setOnClickListener {
            mActivity!!.startActivity(Intent(mActivity!!, ChangeLanguageActivity::class.java))
            activityOpenAnimation(mActivity!!)
        }
        view.findViewById<LinearLayout>(R.id.accountSettingLayout).setOnClickListener {
            mActivity!!.startActivity(Intent(mActivity!!, AccountSettingActivity::class.java))
            activityOpenAnimation(mActivity!!)

        }
    }

    @SuppressLint("SetTextI18n")
    private fun init() {
        // findView has already attached the switch listener, so if the stored value differs from
        // the switch's initial state this assignment fires that listener, which saves the same
        // value again and sends a stock-alert request.
        notificationSwitch.isChecked = SharedPreferenceManager.stockNotification
        val user = SharedPreferenceManager.getUser()
        // Blank when there is no stored user or the email is null or empty.
        emailText.text = if (user != null) if (user.email.isNullOrEmpty()) "" else user.email else ""
        // Built from the v string resource and a space followed by literal text, so changing the
        // shown version means editing this line.
        versioncodeText.text = getString(R.string.v) + " " + "1.1.2" + "#" + 11202 + "-" + "local"
        // Only a locale equal to the ENGLISH enum's text shows English; any other stored value,
        // null included, shows Bahasa.
        languageText.text = getString(if (SharedPreferenceManager.getLocale() == Enums.LanguageCode.ENGLISH.toString()) R.string.english else R.string.bahasa)
    }

    private fun findView(view: View) {

        notificationSwitch = view.findViewById(R.id.notificationSwitch)
        emailText = view.findViewById(R.id.emailText)
        signOutBtn = view.findViewById(R.id.signOutBtn)
        languageText = view.findViewById(R.id.languageText)
        versioncodeText = view.findViewById(R.id.versioncodeText)

        // The flag is saved before getStockAlert runs because fillData reads it back from
        // SharedPreferenceManager, not from the switch; the change stays saved even offline, when
        // no request goes out.
        notificationSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            SharedPreferenceManager.setStockNotification(isChecked)
            getStockAlert()
        }

        signOutBtn.setOnClickListener {
            AlertDialogManager.showConfirmationDialog(activity!!,
                    getString(R.string.app_name),
                    getString(R.string.are_you_sure_you_want_to_sign_out),
                    getString(R.string.cancel),
                    getString(R.string.sign_out),
                    ContextCompat.getColor(activity!!, R.color.popup_default_text_color),
                    ContextCompat.getColor(activity!!, R.color.cancel_btn_color),
                    false,
                    object : DialogClickListener {
                // Only the positive button starts the unregister call; the negative callback does
                // nothing.
                override fun onPositiveButtonClicked() {
                    unRegisterDeviceToken()
                }

                override fun onNegativeButtonClicked() {
                }
            })
        }
    }

    private fun unRegisterDeviceToken() {

        val deviceTokenRequest = DeviceTokenRequest()
        deviceTokenRequest.deviceToken = SharedPreferenceManager.getFcmToken()
        deviceTokenRequest.deviceType = "ANDROID"
        deviceTokenRequest.appType = Enums.appType.DASHBOARD.toString()

        // The call runs on the io scheduler and its result is handled on the main thread. It
        // counts as success only when the Result holds an HTTP response with a 2xx code, and then
        // CommonHelper.logout ends the session; otherwise the progress dialog is dismissed and the
        // user stays signed in.
        MyApplication.apiService!!.unregisterDeviceToken(deviceTokenRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response != null && response.response() != null && response.response()!!.isSuccessful) {
                        CommonHelper.logout(activity!!)
                    } else {
                        CustomProgressDialog.dismissProgressDialog()
                    }

                }, { error ->
                    CustomProgressDialog.dismissProgressDialog()
                    // Wrapping the throwable with Result.error lets checkResponse handle it like a
                    // failed response.
                    error.printStackTrace()
                    // The user is told why the sign-out did not go through.
                    checkResponse<Any>(Result.error(error), true, false)
                })
    }

    private fun getStockAlert() {
        if (CommonHelper.isOnline(mActivity!!)) {
            CustomProgressDialog.showProgressDialog(mActivity)
            // The !! throws before any request if no store is selected.
            MyApplication.apiService!!.getStockAlert(SharedPreferenceManager.getSelectedStore()!!.id.toString(), fillData())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ serverResponse ->
                        CustomProgressDialog.dismissProgressDialog()

                        // A 2xx status shows the body's message as a toast.
                        if (serverResponse.response()!!.isSuccessful) {
                            CommonHelper.showToastMessage(context!!, "" + serverResponse.response()!!.body()!!.message)
                        } else {
                            // Any error code shows the server's message, as other failures do.
                            checkResponse(serverResponse, true, false)
                            if (getErrorCode(serverResponse.error()) == AppConstant.NETWORK_CONNECT_TIMEOUT_ERROR.toString()) {
                                // no special handling for this error code
                            }
                        }

                    }, { throwable ->
                        CustomProgressDialog.dismissProgressDialog()
                        checkResponse<Any>(Result.error(throwable), true, false)

                    })
        } else {
            // Offline, no progress dialog is shown and no request is sent.
            CommonHelper.showToastMessage(mActivity!!, getString(R.string.no_internet_connection))
        }

    }

    private fun fillData(): StockAlert {
        val stockAlert = StockAlert()
        // Copies the flag the switch listener already saved, so the body matches the stored
        // preference.
        stockAlert.stockNotification = SharedPreferenceManager.stockNotification
        return stockAlert
    }
}
