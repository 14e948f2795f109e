/*
 * Holds app-wide constants: HTTP codes 200, 201 and 401, a 599 timeout code, string tags, and NEXT
 * and PREVIOUS as +1 and -1.
 */
package com.nortavia.dashboard.utilites

object AppConstant {
    const val NETWORK_CONNECT_TIMEOUT_ERROR = 599
    const val STATUS_SUCCESS = 200
    const val STATUS_CREATED = 201
    const val STATUS_UNAUTHORIZED = 401
    const val ANDROID = "ANDROID"
    const val LOW_STOCK = "low_stock"
    const val OUT_STOCK = "out_stock"

    const val DASHBOARD = "DASHBOARD"
    const val NEXT = 1
    const val PREVIOUS = -1
    const val PLATFORM = ANDROID
}
