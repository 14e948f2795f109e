/*
 * Tests of the launch and login screens. The splash screen routes to login or to home depending on
 * login state. A good login stores the session, the user and the stores, then opens the first-run
 * store picker. A wrong password shows the server's message. Empty or malformed input is refused
 * on the screen, and the forgot-password link opens its screen. EMAIL and PASSWORD are shared
 * constants that the server accepts, as the second test shows.
 */
package com.nortavia.dashboard

import android.preference.PreferenceManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.nortavia.dashboard.activities.ForgotPasswordActivity
import com.nortavia.dashboard.activities.HomeActivity
import com.nortavia.dashboard.activities.LoginActivity
import com.nortavia.dashboard.activities.SelectStoreActivity
import com.nortavia.dashboard.activities.SplashActivity
import com.nortavia.dashboard.utilites.IntentConstant
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LaunchAndLoginTest : AppTest() {

    @Test
    fun splashOpensLoginThenHomeOnceLoggedIn() {
        val first = start(SplashActivity::class.java).get()
        assertEquals(LoginActivity::class.java.name, nextStarted(first).component!!.className)
        // The splash screen finishes itself, so Back does not return to it.
        assertTrue(first.isFinishing)

        // Once logged in, a new splash screen routes to home instead.
        loggedIn()
        val second = start(SplashActivity::class.java).get()
        assertEquals(HomeActivity::class.java.name, nextStarted(second).component!!.className)
    }

    @Test
    fun loginStoresTheSessionAndAsksForTheFirstStore() {
        val login = start(LoginActivity::class.java).get()
        login.findViewById<EditText>(R.id.emailEdit).setText(EMAIL)
        login.findViewById<EditText>(R.id.passwordEdit).setText(PASSWORD)
        login.findViewById<CheckBox>(R.id.rememberMeCheck).isChecked = true
        login.findViewById<Button>(R.id.loginBtn).performClick()

        // Login completes asynchronously, so the test waits until some activity has been started.
        await("the store picker") { shadowOf(login).peekNextStartedActivity() != null }
        val next = nextStarted(login)
        assertEquals(SelectStoreActivity::class.java.name, next.component!!.className)
        // FIRST_TIME is set, the mode HomeTest shows starting HomeActivity on a tap.
        assertTrue(next.getBooleanExtra(IntentConstant.FIRST_TIME, false))
        assertTrue(SharedPreferenceManager.isLogin!!)
        assertEquals(EMAIL, SharedPreferenceManager.getUser()!!.email)
        // The seed gives this user two stores.
        assertEquals(2, SharedPreferenceManager.getStoreList()!!.size)
        assertTrue(SharedPreferenceManager.getAccessToken().isNotEmpty())
        // Remember me keeps the e-mail, but the password is never written to the preference file.
        val saved = PreferenceManager.getDefaultSharedPreferences(login).all
        assertEquals(EMAIL, saved["email"])
        assertFalse(saved.toString(), PASSWORD in saved.values)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val login = start(LoginActivity::class.java).get()
        login.findViewById<EditText>(R.id.emailEdit).setText(EMAIL)
        login.findViewById<EditText>(R.id.passwordEdit).setText("wrong")
        login.findViewById<Button>(R.id.loginBtn).performClick()

        // The text is the server's message, not a string resource.
        await("the error toast") { lastToast() != null }
        assertEquals("Invalid e-mail or password", lastToast())
        assertFalse(login.isFinishing)
        assertFalse(SharedPreferenceManager.isLogin!!)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun badInputIsRefusedBeforeAnythingIsSent() {
        val login = start(LoginActivity::class.java).get()
        // Each click trips the next rule in turn: an empty e-mail, an e-mail such as "owner@" that
        // is not valid, then a missing password. The toast shows the first rule that failed.
        login.findViewById<Button>(R.id.loginBtn).performClick()
        assertEquals(login.getString(R.string.enter_email_id_message), lastToast())

        login.findViewById<EditText>(R.id.emailEdit).setText("owner@")
        login.findViewById<Button>(R.id.loginBtn).performClick()
        assertEquals(login.getString(R.string.invalid_email_id_message), lastToast())

        login.findViewById<EditText>(R.id.emailEdit).setText(EMAIL)
        login.findViewById<Button>(R.id.loginBtn).performClick()
        assertEquals(login.getString(R.string.enter_password_message), lastToast())
        // None of the three refused clicks showed a dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun forgotPasswordLinkOpensTheScreen() {
        val login = start(LoginActivity::class.java).get()
        login.findViewById<android.view.View>(R.id.forgotPasswordText).performClick()
        assertEquals(ForgotPasswordActivity::class.java.name, nextStarted(login).component!!.className)
    }
}
