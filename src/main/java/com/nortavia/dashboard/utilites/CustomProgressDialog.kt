/*
 * Shows a non-cancelable dialog with a transparent background, built from the
 * custom_progressdialog layout, and removes it on request. Both calls share one stored dialog
 * reference. Show first dismisses whatever is stored, so calling it twice leaves one dialog on
 * screen. Dismiss clears the reference, so later dismiss calls do nothing until show runs again.
 */
package com.nortavia.dashboard.utilites

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import com.nortavia.dashboard.R

/**
 * Holds a single dialog at a time; the dialog and its Context are let go once it is dismissed.
 */
@SuppressLint("StaticFieldLeak")
object CustomProgressDialog {
    private var progressDialog: Dialog? = null

    fun showProgressDialog(mContext: Context?) {
        // A null Context still closes any earlier dialog but stores no new one.
        dismissProgressDialog()
        progressDialog = null
        System.gc()
        if (mContext != null) {
            progressDialog = Dialog(mContext)
            val view: View = LayoutInflater.from(mContext).inflate(R.layout.custom_progressdialog, null)
            progressDialog!!.setContentView(view)
            progressDialog!!.show()
            if (progressDialog!!.window != null) {
                progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // The user cannot close it with back or an outside tap, so dismissProgressDialog has
            // to be called.
            progressDialog!!.setCancelable(false)
        }

    }

    fun dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                // An exception from dismiss is printed and swallowed, and the reference is still
                // cleared below.
                try {
                    progressDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progressDialog = null
        }
    }

}
