package com.nortavia.dashboard.utilites

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Patterns
import android.widget.Toast

import com.nortavia.dashboard.R
import com.nortavia.dashboard.activities.LoginActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.interfaces.DialogClickListener

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CommonHelper {

    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun showToastMessage(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Clears the session (the remembered email and password stay) and opens login as a new task.
     */
    fun logout(activity: Activity) {
        SharedPreferenceManager.isLogin = false
        SharedPreferenceManager.setAccessToken("")
        SharedPreferenceManager.setUser(null)
        SharedPreferenceManager.setStoreList(null)
        SharedPreferenceManager.setSelectedStore(null)
        SharedPreferenceManager.setSetting(null)
        val intent = Intent(activity, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Forced upgrade: the dialog cannot be dismissed, and its button opens the app's store page.
     */
    fun showUpgradeDialog(activity: Activity, updatedVersion: String?) {
        AlertDialogManager.showInformationAlertDialog(activity, activity.getString(R.string.update_app_message, updatedVersion ?: ""),
                activity.getString(R.string.update), false, object : DialogClickListener {
            override fun onPositiveButtonClicked() {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            }

            override fun onNegativeButtonClicked() {

            }
        })
    }

    /**
     * Currency of MyApplication.localeForCurrency with a space after the symbol, e.g. "Rp 12.500,00".
     */
    fun getDoubleUpToDigitsWithCurrency(value: Double, digits: Int): String {
        val locale = MyApplication.localeForCurrency
        val symbol = Currency.getInstance(locale).getSymbol(locale)
        val amount = numberFormat(locale, digits, digits).format(Math.abs(value))
        return (if (value < 0) "-" else "") + symbol + " " + amount
    }

    /**
     * Rounds half up to at most digits decimals, grouped in the currency locale, e.g. 1234.5 gives "1,234.5".
     */
    fun getRoundDoublePriceAndQuantity(value: Double, digits: Int): String {
        return numberFormat(MyApplication.localeForCurrency, 0, digits).format(value)
    }

    /**
     * Rounds half up to at most digits decimals, without grouping, e.g. 12.345 gives "12.35".
     */
    fun roundDouble(value: Double, digits: Int): String {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }

    /**
     * A Double's text as a whole number with ',' grouping in any locale, e.g. "-1234.6" gives
     * "-1,235"; text that is not a number gives "0".
     */
    fun getFormattedResult(value: String): String {
        val format = DecimalFormat("#,##0", DecimalFormatSymbols(Locale.US))
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(value.toDoubleOrNull() ?: 0.0)
    }

    private fun numberFormat(locale: Locale, minDigits: Int, maxDigits: Int): NumberFormat {
        val format = NumberFormat.getNumberInstance(locale)
        format.minimumFractionDigits = minDigits
        format.maximumFractionDigits = maxDigits
        format.roundingMode = RoundingMode.HALF_UP
        return format
    }
}
