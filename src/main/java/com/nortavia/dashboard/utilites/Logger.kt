package com.nortavia.dashboard.utilites

import android.util.Log
import com.nortavia.dashboard.BuildConfig

/**
 * To print logs for debug mode
 */
object Logger {

    private val TAG = Logger::class.java.simpleName

    /**
     * Get condition from **BuildConfig** for **DEBUG MODE** and **RELEASE MODE**
     */
    fun logger(TAG: String, msg: String) {
        // Logs only in debug builds; the TAG parameter shadows the private field.
        if (BuildConfig.isInDebugMode)
            Log.i(TAG, msg)
    }
}
