/*
 * Holds application-wide setup and shared state. onCreate stores the instance, starts a Mint
 * session, builds the ApiServices client kept in the companion and registers for activity
 * lifecycle callbacks. A count of started activities shows each move to the foreground, and then a
 * signed-in user triggers a device report. The companion also derives the Locale used for currency
 * from the saved country.
 */
package com.nortavia.dashboard.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.multidex.MultiDexApplication

import com.splunk.mint.Mint
import com.nortavia.dashboard.models.DeviceTokenRequest
import com.nortavia.dashboard.utilites.Enums
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import com.nortavia.dashboard.webservices.ApiServices

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlin.math.pow
import kotlin.math.sqrt

class MyApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY")

        // apiService must be set before any activity starts, because loggedUser dereferences it
        // with !!.
        apiService = ApiServices.create()
        registerActivityLifecycleCallbacks(this)
    }

    // Number of currently started activities; 0 means the app is in the background
    private var numStarted: Int = 0

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity?) {
        // This check comes before the increment, so the report is sent only when the count goes
        // from zero to one, not when one activity opens another.
        if (numStarted == 0) {
            if (SharedPreferenceManager.getUser() != null && SharedPreferenceManager.getUser()!!.id != null) {
                activity?.let {
                    Log.e("onActivity", "foreground")
                    loggedUser()
                }
            }
        }
        numStarted++
    }

    override fun onActivityResumed(activity: Activity?) {

    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityStopped(activity: Activity?) {
        numStarted--
        if (numStarted == 0) {
            // going background
            Log.e("onActivity", "background")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity?) {

    }

    private fun loggedUser() {
        val loggedRequest = DeviceTokenRequest()
        if (isTablet()) {
            loggedRequest.deviceType = Enums.deviceType.TABLET.toString()
        } else {
            loggedRequest.deviceType = Enums.deviceType.PHONE.toString()
        }
        loggedRequest.platform = "ANDROID"
        loggedRequest.appType = Enums.appType.DASHBOARD.toString()
        // The request runs on an IO thread and its result comes back on the main thread. Errors
        // are only printed.
        apiService!!.loggedUserSave(loggedRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.response() != null) {
                        if (result.response()?.isSuccessful!!) {

                        }
                    }
                }, { error ->
                    error.printStackTrace()
                })
    }

    // Screens with a diagonal of at least 6 inches count as tablets
    private fun isTablet(): Boolean {
        try {
            val displayMetrics = resources.displayMetrics
            // Dividing pixels by dots per inch gives inches per side. For example, 1080 by 1920 at
            // 480 dpi is 2.25 by 4 inches, a 4.59-inch diagonal, so the device is a phone. 1600 by
            // 2560 at 320 dpi is 5 by 8 inches, about 9.43 inches, so it is a tablet.
            val yInches = displayMetrics.heightPixels / displayMetrics.ydpi
            val xInches = displayMetrics.widthPixels / displayMetrics.xdpi
            return sqrt(xInches.toDouble().pow(2.0) + yInches.toDouble().pow(2.0)) >= 6
        } catch (ignore: Exception) {
        }
        // If reading the display metrics throws any exception, the device counts as a phone.
        return false
    }

    companion object {
        /**
         * Starts as the device default until updateLocaleForCurrency replaces it.
         */
        var localeForCurrency: Locale = Locale.getDefault()
        var apiService: ApiServices? = null
        lateinit var instance: MyApplication

        fun updateLocaleForCurrency() {
            localeForCurrency = when {
                SharedPreferenceManager.getSelectedCountry() != null && SharedPreferenceManager.getSelectedCountry() != null -> {
                    // A country without a language_code falls back to "id".
                    val languageCode = if (SharedPreferenceManager.getSelectedCountry()?.language_code.isNullOrEmpty())
                        "id"
                    else
                        SharedPreferenceManager.getSelectedCountry()?.language_code
                    val countryCode = when {
                        // A country that has a country_code uses it directly; one without is
                        // looked up by its name.
                        !SharedPreferenceManager.getSelectedCountry()?.country_code.isNullOrEmpty() -> SharedPreferenceManager.getSelectedCountry()?.country_code!!

                        SharedPreferenceManager.getSelectedCountry() != null -> {
                            val code = getCountryCode(SharedPreferenceManager.getSelectedCountry()?.name.orEmpty())
                            if (code.isNullOrEmpty())
                                "ID"
                            else
                                code
                        }

                        else -> "ID"
                    }

                    // Whenever the country code ends up as "ID", the language comes from
                    // Enums.LanguageCode.IN instead of languageCode. A country with country_code
                    // "MY" and language_code "ms" gives Locale("ms", "MY").
                    Locale(if (countryCode == "ID") Enums.LanguageCode.IN.toString() else languageCode, countryCode)
                }

                else -> Locale("in", "ID")
            }
        }

        private fun getCountryCode(countryName: String): String? {
            val isoCountries = Locale.getISOCountries()
            // Names are compared against country names in the device's default language, so a
            // saved name matches only if it is written in that language. If nothing matches, the
            // result is null.
            return isoCountries.find { Locale("", it).displayCountry == countryName }
        }
    }
}
