/*
 * Tests of how locales are chosen. currencyLocaleFor stores a country, calls
 * updateLocaleForCurrency and returns the result, covering no country, Indonesia, and Malaysia
 * with and without a code. The second test sets the stored language, then starts a screen and
 * checks both its resources and its inflated text.
 */
package com.nortavia.dashboard

import android.widget.TextView
import com.nortavia.dashboard.activities.ChangeLanguageActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.request.CountryResponse
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class LocaleTest : AppTest() {

    private fun currencyLocaleFor(country: CountryResponse?): Locale {
        SharedPreferenceManager.setSelectedCountry(country)
        MyApplication.updateLocaleForCurrency()
        return MyApplication.localeForCurrency
    }

    /**
     * Builds a CountryResponse with the given name, code (possibly null) and language.
     */
    private fun country(name: String, code: String?, language: String) =
            CountryResponse().apply { this.name = name; country_code = code; language_code = language }

    @Test
    fun currencyLocaleFollowsTheStoredCountry() {
        // With no stored country, the currency locale is in_ID. "in" is Java's language code for
        // Indonesian.
        assertEquals(Locale("in", "ID"), currencyLocaleFor(null))
        // Indonesia always gets Indonesian, whatever language the server names.
        assertEquals(Locale("in", "ID"), currencyLocaleFor(country("Indonesia", "ID", "en")))
        assertEquals(Locale("ms", "MY"), currencyLocaleFor(country("Malaysia", "MY", "ms")))
        // Without a country code the code is found from the country's name.
        assertEquals(Locale("ms", "MY"), currencyLocaleFor(country("Malaysia", null, "ms")))
    }

    @Test
    fun screensAreBuiltInTheStoredLanguage() {
        SharedPreferenceManager.setLocale("in")
        val bahasa = start(ChangeLanguageActivity::class.java).get()
        // The stored language applies both to getString and to the toolbar text inflated on the
        // screen.
        assertEquals("Ganti bahasa", bahasa.getString(R.string.change_language))
        assertEquals("Ganti bahasa", bahasa.findViewById<TextView>(R.id.toolbarTitleText).text.toString())

        SharedPreferenceManager.setLocale("en")
        val english = start(ChangeLanguageActivity::class.java).get()
        assertEquals("Change language", english.getString(R.string.change_language))
    }
}
