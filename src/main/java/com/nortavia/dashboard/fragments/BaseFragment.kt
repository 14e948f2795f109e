/*
 * Gives fragments a cached host activity and helpers that pass error-code and response checks to
 * that host. mActivity is set in onCreate and again in onActivityCreated, and getErrorCode and
 * checkResponse cast it to BaseActivity, so they only work in a BaseActivity host after onCreate.
 */
package com.nortavia.dashboard.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.nortavia.dashboard.R
import com.nortavia.dashboard.activities.BaseActivity
import retrofit2.adapter.rxjava2.Result

open class BaseFragment : Fragment() {
    /**
     * Null until onCreate runs; it keeps the reference taken from activity at that point.
     */
    internal var mActivity: Activity? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
    }

    protected fun hideKeyboard(editText: EditText) {
        // activity!! throws if the fragment is not attached to an activity.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    protected fun activityOpenAnimation(mActivity: Activity) {
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left)
    }

    fun getErrorCode(error: Throwable?): String? {
        // The cast throws if mActivity is still null or the host is not a BaseActivity.
        return (this.mActivity as BaseActivity).getErrorCode(error)
    }

    fun <T> checkResponse(result: Result<T>, showMsg: Boolean, fromLogin: Boolean): Boolean {
        return (this.mActivity as BaseActivity).checkResponse(result, showMsg, fromLogin)
    }
}
