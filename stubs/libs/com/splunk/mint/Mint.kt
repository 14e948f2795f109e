// Stand-in for Splunk MINT (crash reporting, not served here): accepts the start call and reports nothing.
package com.splunk.mint

import android.app.Application

object Mint {
    @Suppress("UNUSED_PARAMETER")
    fun initAndStartSession(application: Application, apiKey: String) {}
}
