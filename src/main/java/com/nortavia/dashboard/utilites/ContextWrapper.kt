/*
 * Produces a ContextWrapper whose resources use a given Locale, choosing by API level between
 * building a new configuration context and updating the existing Resources in place.
 */
package com.nortavia.dashboard.utilites

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import java.util.Locale

class ContextWrapper(base: Context) : android.content.ContextWrapper(base) {

    companion object {
        fun wrap(context: Context, newLocale: Locale): ContextWrapper {
            var context = context
            val res: Resources = context.resources
            val configuration: Configuration = res.configuration

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(newLocale)

                val localeList = LocaleList(newLocale)
                // On API 24 and above this also replaces the default LocaleList for the whole
                // process, not just the returned context.
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)

                context = context.createConfigurationContext(configuration)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(newLocale)
                context = context.createConfigurationContext(configuration)
            } else {
                // Below API 17 no configuration context is created, so the passed context's own
                // Resources are updated and that context is wrapped.
                configuration.locale = newLocale
                res.updateConfiguration(configuration, res.displayMetrics)
            }

            return ContextWrapper(context)
        }
    }
}
