/*
 * Runs Robolectric tests of the settings tab in HomeActivity. They check the account e-mail,
 * version and language texts, and toggling the stock-alert switch. They check that choosing the
 * second language restarts Home, that account settings are read from the store's settings, and
 * that signing out returns to login. Each test reaches the tab through settingsTab, then reads its
 * views through settingsView, and checks the results through the inherited server, await and
 * preference helpers.
 */
package com.nortavia.dashboard

import android.content.Intent
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.nortavia.dashboard.activities.AccountSettingActivity
import com.nortavia.dashboard.activities.ChangeLanguageActivity
import com.nortavia.dashboard.activities.HomeActivity
import com.nortavia.dashboard.activities.LoginActivity
import com.nortavia.dashboard.fragments.SettingsFragment
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {

    /**
     * Moves the ViewPager to its third page (index 2), which the tests treat as settings. The idle
     * gives the fragment time to attach before settingsView looks for it.
     */
    private fun settingsTab(): HomeActivity {
        val home = homeWithSales()
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        idleFor(100)
        return home
    }

    /**
     * Throws if no SettingsFragment is attached or its view is not created yet, so it is only
     * called on a HomeActivity returned by settingsTab.
     */
    private fun settingsView(home: HomeActivity) = home.supportFragmentManager.fragments.first { it is SettingsFragment }.view!!

    @Test
    fun settingsShowTheAccountAndSendTheStockAlertSwitch() {
        val view = settingsView(settingsTab())
        assertEquals(EMAIL, view.findViewById<TextView>(R.id.emailText).text)
        assertEquals("Version 1.1.2#11202-local", view.findViewById<TextView>(R.id.versioncodeText).text)
        assertEquals("English", view.findViewById<TextView>(R.id.languageText).text)

        val switch = view.findViewById<Switch>(R.id.notificationSwitch)
        // Inverting the switch's current state keeps the test independent of the seeded flag. The
        // server flag, the toast and the stored preference must all then match the new state.
        switch.isChecked = !switch.isChecked
        await("the stock alert") { server.stockNotification("store-menteng") == switch.isChecked }
        await("the server's message") { lastToast()?.startsWith("Stock alert") == true }
        assertEquals(switch.isChecked, SharedPreferenceManager.stockNotification)
    }

    @Test
    fun choosingBahasaRestartsHomeInBahasa() {
        loggedIn()
        val screen = start(ChangeLanguageActivity::class.java).get()
        val list = screen.findViewById<RecyclerView>(R.id.languageRecyclerView)
        idleFor(100)
        // Adapter position 1 is the row the test expects to switch the locale to "in" and the
        // title to "Penjualan".
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.rootLayout).performClick()

        assertEquals("in", SharedPreferenceManager.getLocale())
        val restart = nextStarted(screen)
        assertEquals(HomeActivity::class.java.name, restart.component!!.className)
        // The bitwise and is non-zero only when FLAG_ACTIVITY_CLEAR_TOP is set on the restart
        // intent.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        val home = start(HomeActivity::class.java, restart).get()
        assertEquals("Penjualan", home.findViewById<TextView>(R.id.toolbarTitleText).text)
    }

    @Test
    fun accountSettingsShowVerificationFromTheStoresSettings() {
        settingsTab()
        await("the store's settings") { SharedPreferenceManager.getSetting() != null }
        // Started only after the store's settings are stored, because the verified text and the
        // "12 Mar 2021" date are expected to come from them.
        val account = start(AccountSettingActivity::class.java).get()
        assertEquals(account.getString(R.string.verified), account.findViewById<TextView>(R.id.verifiedStatusText).text)
        assertTrue(account.findViewById<TextView>(R.id.activeSinceText).text.startsWith("12 Mar 2021\n"))
    }

    @Test
    fun signingOutUnregistersTheDeviceAndReturnsToLogin() {
        // A session that never received a device token signs out too.
        assertEquals("", SharedPreferenceManager.getFcmToken())
        // Signs out twice, each time from a fresh home. The first pass has an empty token and no
        // refresh. The second uses "device-1", which must first appear on the server.
        for (token in listOf("", "device-1")) {
            SharedPreferenceManager.setFcmToken(token)
            SharedPreferenceManager.setFcmTokenRefresh(token.isNotEmpty())
            val home = settingsTab()
            if (token.isNotEmpty()) await("the device token") { token in server.deviceTokens() }

            settingsView(home).findViewById<android.view.View>(R.id.signOutBtn).performClick()
            // Confirms the sign-out dialog through its yes button.
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.txtYes).performClick()
            await("the login screen") { shadowOf(home).peekNextStartedActivity() != null }
            assertEquals(LoginActivity::class.java.name, nextStarted(home).component!!.className)
            // After either pass the token must be gone from the server, the login flag false and
            // the access token empty.
            assertFalse(token in server.deviceTokens())
            assertFalse(SharedPreferenceManager.isLogin!!)
            assertEquals("", SharedPreferenceManager.getAccessToken())
        }
    }
}
