/*
 * Base class that gives activities a shared toolbar, a locale-wrapped context, slide transitions,
 * a call-permission-then-dial flow and helpers that turn Retrofit Result objects into a success
 * flag plus toast messages. onCreate stores the activity in mActivity and applies the currency
 * locale. Subclasses must call setUpToolNewBar after setContentView and before setToolbarTitle or
 * showBack, because the lateinit toolbar views and the support action bar are bound there.
 * isPermissionGranted saves the number in a field that the permission callback later dials through
 * callAction. checkResponse sorts results by HTTP code and leaves error-body parsing to the two
 * getErrorResponse overloads.
 */
package com.nortavia.dashboard.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.nortavia.dashboard.R
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.BaseResponse
import com.nortavia.dashboard.models.Country
import com.nortavia.dashboard.utilites.AppConstant
import com.nortavia.dashboard.utilites.CommonHelper
import com.nortavia.dashboard.utilites.ContextWrapper
import com.nortavia.dashboard.utilites.SharedPreferenceManager

import java.net.ConnectException
import java.util.ArrayList
import java.util.Locale

import okhttp3.ResponseBody

import retrofit2.HttpException
import retrofit2.adapter.rxjava2.Result

@Suppress("unused")
open class BaseActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    protected lateinit var toolbarTitleText: TextView
    protected lateinit var toolbarSubTitleText: TextView

    /**
     * Assigned in onCreate, so a subclass that reads it before calling super.onCreate gets
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mActivity: Activity

    /**
     * Holds the last number passed to isPermissionGranted, so the later permission callback can
     * dial it.
     */
    private var number = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        MyApplication.updateLocaleForCurrency()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS lets the window be laid out past the screen decorations; it is
            // set only on KitKat and later.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }


    /**
     * The layout must contain toolbar, toolbarTitleText and toolbarSubTitleText; if one is
     * missing, findViewById returns null and the non-null cast throws.
     */
    protected fun setUpToolNewBar() {
        toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbarTitleText = findViewById(R.id.toolbarTitleText) as TextView
        toolbarSubTitleText = findViewById(R.id.toolbarSubTitleText) as TextView
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The built-in title is hidden, so toolbarTitleText is the only title on screen.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(
            ContextCompat.getDrawable(
                this,
                R.drawable.back
            )
        )
    }

    /**
     * Depends on setUpToolNewBar having run, otherwise supportActionBar is null and the !! throws.
     */
    protected fun showBack(show: Boolean) {
        if (show) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        } else {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }
    }

    /**
     * titleIcon is a drawable resource drawn at the right end of the title, with 0 meaning none. A
     * null or empty subTitle hides the subtitle view entirely instead of leaving an empty row.
     */
    protected fun setToolbarTitle(title: String, subTitle: String?, titleIcon: Int) {
        toolbarTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, titleIcon, 0)
        toolbarTitleText.compoundDrawablePadding = 11
        toolbarTitleText.text = title
        toolbarSubTitleText.text = if (subTitle.isNullOrEmpty()) "" else subTitle
        toolbarSubTitleText.visibility = if (subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    protected fun hideKeyboard(editText: EditText) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    protected fun activityOpenAnimation(mActivity: Activity) {
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left)
    }


    private fun showKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    /**
     * Plays the reverse slide so that closing mirrors activityOpenAnimation
     * (in_from_right/out_from_left).
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right)
    }


    /**
     * Returns false while a request is pending; number is then dialled from
     * onRequestPermissionsResult once the user grants it.
     */
    fun isPermissionGranted(number: String): Boolean {
        this.number = number
        var isPermissionGranted = true
        // Below Marshmallow the permission is granted at install time, so true is returned at once
        // and the caller dials directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = false
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.CALL_PHONE
                    ), REQUEST_CALL_PERMISSION
                )
            }
        }
        return isPermissionGranted
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first result is read because only CALL_PHONE is requested. An empty array (a
        // cancelled request) or a denial does nothing.
        if (requestCode == REQUEST_CALL_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callAction()
        }
    }


    private fun callAction() {
        try {
            // Dashes are stripped before the tel: URI is built, so "555-0100" becomes
            // "tel:5550100". Failures such as no dialler app are caught and only printed.
            number = number.replace("-".toRegex(), "")
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            // The home id is the up arrow set in setUpToolNewBar, and finish() plays the closing
            // slide.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    /**
     * Built once from every installed locale and cached in the companion object, so all activities
     * share and receive the same list instance. Locales with no country give an empty
     * displayCountry and are skipped. There is one entry per remaining locale, and names use the
     * display language in effect on the first call.
     */
    protected fun getCountryList(): ArrayList<Country> {
        val locales = Locale.getAvailableLocales()

        if (countries.isEmpty()) {
            locales.forEach { locale ->
                val countryName: String = locale.displayCountry
                if (countryName.trim().isNotEmpty()) {
                    val country = Country()
                    country.name = countryName
                    countries.add(country)
                }
            }
        }
        return countries

    }

    /**
     * Checked in order: 401 logs out unless fromLogin, optionally toasts the parsed error message
     * and returns false. 200 or 201 optionally toasts the body's message and returns true. Any
     * other response with an error body optionally toasts and returns false. With no response but
     * an error, the message is toasted whatever showMsg is, and false is returned. A null result
     * returns false.
     */
    fun <T> checkResponse(result: Result<T>?, showMsg: Boolean, fromLogin: Boolean): Boolean {
        if (result != null) {

            Log.e("response_code", "STATUS_UNAUTHORIZED 1 : " + result.response()?.code())

            if (result.response() != null && result.response()?.code() == AppConstant.STATUS_UNAUTHORIZED) {
                if (!fromLogin) {
                    CommonHelper.logout(this)
                }
                if (showMsg) {
                    val errorResponse = getErrorResponse(
                        result.response()?.errorBody()
                    )
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.message))
                        CommonHelper.showToastMessage(this, errorResponse.message!!)
                }
                return false
            } else if (result.response() != null && (result.response()?.code() == AppConstant.STATUS_SUCCESS || result.response()?.code() == AppConstant.STATUS_CREATED)) {
                if (showMsg && result.response()?.body() != null) try {
                    // A body that is not a BaseResponse throws ClassCastException, which is
                    // logged, and the call still returns true.
                    val baseResponse = result.response()?.body() as BaseResponse?
                    if (baseResponse != null && !baseResponse.message.isNullOrEmpty()) {
                        CommonHelper.showToastMessage(this, baseResponse.message!!)
                    }
                } catch (e: Exception) {
                    Log.e("tag", e.localizedMessage!!)
                }
                return true
            } else if (result.response() != null && result.response()?.errorBody() != null) {
                if (showMsg) {
                    val errorResponse = getErrorResponse(
                        result.response()?.errorBody()
                    )
                    if (errorResponse != null && !errorResponse.message.isNullOrEmpty()) {
                        CommonHelper.showToastMessage(this, errorResponse.message!!)
                    }
                }
                return false
            } else if (result.error() != null) {

                val errorResponse = getErrorResponse(
                    result.error()
                )
                if (errorResponse != null && !errorResponse.message.isNullOrEmpty()) {
                    CommonHelper.showToastMessage(this, errorResponse.message!!)
                    Log.e(
                        "response_code",
                        "STATUS_UNAUTHORIZED 1 : " + errorResponse.message!!
                    )
                }
            }
            return false
        }
        return false
    }

    /**
     * Parses the error body as JSON into BaseResponse; any exception during parsing is logged and
     * null is returned.
     */
    private fun getErrorResponse(error: ResponseBody?): BaseResponse? {
        val gson = Gson()
        var message: BaseResponse? = null
        try {
            message =
                gson.fromJson(error?.charStream(), BaseResponse::class.java)
            message.message = message.message
        } catch (e: Exception) {
            Log.e("TAG", e.localizedMessage!!)
        }
        return message
    }

    /**
     * Always returns an object. For an HttpException with code 500, status becomes "500" and
     * message comes from the parsed body. A ConnectException gets the no-internet string and
     * NETWORK_CONNECT_TIMEOUT_ERROR. Any other throwable leaves both fields as BaseResponse
     * creates them.
     */
    private fun getErrorResponse(error: Throwable?): BaseResponse {
        val baseResponse = BaseResponse()
        if (error is HttpException) {
            val gson = Gson()
            try {
                val message = gson
                    .fromJson(
                        error.response()!!.errorBody()?.charStream(),
                        BaseResponse::class.java
                    )
                baseResponse.message = message.message
                baseResponse.status = error.code().toString()
            } catch (e: Exception) {
                Log.e("TAG", e.localizedMessage!!)
            }
        } else if (error is ConnectException) {
            baseResponse.message = getString(R.string.plz_connect_to_internet)
            baseResponse.status = AppConstant.NETWORK_CONNECT_TIMEOUT_ERROR.toString()

        }
        return baseResponse
    }

    /**
     * Returns "" when there is no error, and also when getErrorResponse leaves the status unset
     * (a timeout, an unknown host or an error body that is not JSON).
     */
    fun getErrorCode(error: Throwable?): String {
        if (error != null) {
            val baseResponse = getErrorResponse(error)
            if (baseResponse != null) {
                Log.e("response_code", "error code 1 : " + baseResponse.status)
                return baseResponse.status ?: ""
            }
        }
        return ""
    }

    companion object {
        /**
         * Request code that ties requestPermissions to the filter in onRequestPermissionsResult.
         */
        private const val REQUEST_CALL_PERMISSION = 122
        private var countries = ArrayList<Country>()
    }

    /**
     * Wraps the base context with the saved locale before the activity's resources are created, so
     * getString and layouts follow the stored language.
     */
    override fun attachBaseContext(newBase: Context?) {
        val locale = Locale(SharedPreferenceManager.getLocale())
        super.attachBaseContext(ContextWrapper.wrap(newBase!!, locale))
    }
}
