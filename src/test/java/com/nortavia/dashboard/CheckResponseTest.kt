/*
 * Each test starts ChangeLanguageActivity as a live BaseActivity and builds Retrofit Response and
 * Result values by hand. It reads the outcome from the returned Boolean, the latest toast, the
 * stored session and the next started activity. error() wraps a JSON or other string as a failed
 * body, so message parsing runs as it would against a server, and message() builds a BaseResponse
 * success body. Only the 401 test logs in first, because the sign-out it checks needs a session to
 * clear.
 */
package com.nortavia.dashboard

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import com.nortavia.dashboard.activities.ChangeLanguageActivity
import com.nortavia.dashboard.activities.LoginActivity
import com.nortavia.dashboard.models.BaseResponse
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import java.net.ConnectException
import java.net.SocketTimeoutException

/** BaseActivity.checkResponse and getErrorCode, driven with real Retrofit results on a started screen, and its call permission. */
class CheckResponseTest : AppTest() {

    private fun screen() = start(ChangeLanguageActivity::class.java).get()

    private fun <T> error(code: Int, body: String): Response<T> =
            Response.error(code, ResponseBody.create(MediaType.get("application/json"), body))

    private fun message(text: String) = BaseResponse().apply { message = text }

    @Test
    fun successCodesPassAndShowTheBodysMessage() {
        val screen = screen()
        // Both 200 and 201 count as success, and with the show flag true the body's message
        // becomes the toast.
        assertTrue(screen.checkResponse(Result.response(Response.success(message("Saved"))), true, false))
        assertEquals("Saved", lastToast())
        assertTrue(screen.checkResponse(Result.response(Response.success(201, message("Created"))), true, false))
        assertEquals("Created", lastToast())
        // Quiet when asked, and a body that is no BaseResponse still counts as success.
        assertTrue(screen.checkResponse(Result.response(Response.success(message("Hidden"))), false, false))
        // The toast is still "Created", which shows that neither the quiet call nor the list body
        // toasted anything.
        assertTrue(screen.checkResponse(Result.response(Response.success(listOf("x"))), true, false))
        assertEquals("Created", lastToast())
        assertFalse(screen.checkResponse<Any>(null, true, false))
    }

    @Test
    fun unauthorizedSignsOutExceptFromLogin() {
        loggedIn()
        val screen = screen()
        val unauthorized = """{"message":"Invalid or expired token","status":"401"}"""

        // With the third flag true, as at login, the server's message shows but the session stays
        // and no screen opens.
        assertFalse(screen.checkResponse(Result.response(error<BaseResponse>(401, unauthorized)), true, true))
        assertEquals("Invalid or expired token", lastToast())
        assertTrue(SharedPreferenceManager.isLogin!!)
        assertNull(shadowOf(screen).nextStartedActivity)

        // The same 401 without that flag empties the token, clears user, stores and selected
        // store, opens login as a fresh task and finishes the screen.
        assertFalse(screen.checkResponse(Result.response(error<BaseResponse>(401, unauthorized)), false, false))
        assertFalse(SharedPreferenceManager.isLogin!!)
        assertEquals("", SharedPreferenceManager.getAccessToken())
        assertNull(SharedPreferenceManager.getUser())
        assertNull(SharedPreferenceManager.getStoreList())
        assertNull(SharedPreferenceManager.getSelectedStore())
        val next = nextStarted(screen)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The flags are masked so that other flags on the intent do not affect the check.
        assertEquals(flags, next.flags and flags)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun otherErrorsFailWithTheServersMessage() {
        val screen = screen()
        assertFalse(screen.checkResponse(Result.response(error<BaseResponse>(422, """{"message":"E-mail is required"}""")), true, false))
        assertEquals("E-mail is required", lastToast())
        // An error body that is not JSON fails quietly, without signing out.
        assertFalse(screen.checkResponse(Result.response(error<BaseResponse>(500, "<html>oops</html>")), true, false))
        // The toast is still the 422 message, so the HTML body showed nothing.
        assertEquals("E-mail is required", lastToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun failuresWithoutResponseToastAndGiveTheirCode() {
        val screen = screen()
        val offline = screen.getString(R.string.plz_connect_to_internet)
        assertFalse(screen.checkResponse<Any>(Result.error(ConnectException()), true, false))
        assertEquals(offline, lastToast())
        assertEquals("599", screen.getErrorCode(ConnectException()))

        // HttpException carries the failed response, so its 404 status becomes the code and its
        // body's message becomes the toast.
        fun notFound() = HttpException(error<Any>(404, """{"message":"Store not found: x"}"""))
        assertFalse(screen.checkResponse<Any>(Result.error(notFound()), true, false))
        assertEquals("Store not found: x", lastToast())
        assertEquals("404", screen.getErrorCode(notFound()))
        assertEquals("", screen.getErrorCode(null))
        // A failure with no status of its own (a timeout) gives no code rather than a crash.
        assertEquals("", screen.getErrorCode(SocketTimeoutException()))
    }

    @Test
    fun grantingTheCallPermissionDialsTheNumberAsked() {
        val screen = screen()
        // The number given to isPermissionGranted is kept; granting request 122 then dials it with
        // the dash dropped, so "0812-345" becomes "tel:0812345".
        assertFalse(screen.isPermissionGranted("0812-345"))
        screen.onRequestPermissionsResult(122, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0812345", dial.dataString)
    }
}
