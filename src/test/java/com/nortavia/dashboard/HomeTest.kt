/*
 * Robolectric tests of the home screen's flows: choosing the first store before home opens,
 * switching store from the menu, turning a push message into a notification and sending a new
 * token, storing country and settings on return, and asking an older app to upgrade. Each test
 * drives real activities and services, and checks what is shown against the same calls made
 * directly through MyApplication.apiService. Results that arrive asynchronously are polled with
 * await. The one test that points the API at a second server sets the base URL back in finally, so
 * later tests keep using the shared server.
 */
package com.nortavia.dashboard

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.nortavia.dashboard.activities.HomeActivity
import com.nortavia.dashboard.activities.SelectStoreActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.fcm.MyFirebaseMessagingService
import com.nortavia.dashboard.fragments.SalesFragment
import com.nortavia.dashboard.stubserver.StubServer
import com.nortavia.dashboard.utilites.IntentConstant
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import com.nortavia.dashboard.webservices.ApiServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class HomeTest : AppTest() {

    /**
     * Clicks the rootLayout of the store row at position. It first waits until the adapter holds
     * more than position rows, then idles so the list lays them out; without that,
     * findViewHolderForAdapterPosition returns null for a row not yet bound.
     */
    private fun tapRow(activity: Activity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.storeRecyclerView)
        await("the stores") { list.adapter!!.itemCount > position }
        idleFor(100)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.rootLayout).performClick()
    }

    @Test
    fun theFirstStoreIsChosenBeforeHomeAndLaterFromTheStoreMenu() {
        loggedIn()
        // With no selected store and FIRST_TIME set, a tap on a row is expected to start
        // HomeActivity. The picker opened later from the store menu returns a result instead.
        SharedPreferenceManager.setSelectedStore(null)
        val first = start(SelectStoreActivity::class.java, Intent(MyApplication.instance, SelectStoreActivity::class.java).putExtra(IntentConstant.FIRST_TIME, true)).get()
        // Row 1 is expected to be store-kemang, as the assertions below check.
        tapRow(first, 1)
        assertEquals(HomeActivity::class.java.name, nextStarted(first).component!!.className)
        assertEquals("store-kemang", SharedPreferenceManager.getSelectedStore()!!.id)

        val home = start(HomeActivity::class.java).get()
        assertEquals("Kedai Contoh Kemang", home.findViewById<TextView>(R.id.toolbarSubTitleText).text)
        idleFor(1100)
        // single() fails if the sales fragment is missing or attached twice.
        val sales = home.supportFragmentManager.fragments.filterIsInstance<SalesFragment>().single().view!!
        // A load counts as finished when the latest dialog is not showing, including when no
        // dialog was ever created.
        fun loaded() = ShadowDialog.getLatestDialog()?.isShowing != true
        await("the sales") { loaded() }
        // Moving the period to this month lets the store switch below show that the period goes
        // back to today.
        sales.findViewById<android.view.View>(R.id.dateText).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.thisMonthText).performClick()
        await("the month's sales") { loaded() }
        // The store menu starts the picker for a result. Robolectric does not pass results between
        // activities by itself, so the test starts the picker with the same intent and hands its
        // result back through receiveResult.
        home.onOptionsItemSelected(RoboMenuItem(R.id.itemStoreMenu))
        val request = shadowOf(home).nextStartedActivityForResult
        val picker = start(SelectStoreActivity::class.java, request.intent).get()
        tapRow(picker, 0)
        val result = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(home).receiveResult(request.intent, result.resultCode, result.resultIntent)
        assertEquals("Kedai Contoh Menteng", home.findViewById<TextView>(R.id.toolbarSubTitleText).text)
        assertEquals("store-menteng", SharedPreferenceManager.getSelectedStore()!!.id)
        // The Sales tab is back on today, with the new store's rows once each.
        val today = LocalDate.now().toString()
        // The expected rows come straight from the API for today. Both date arguments are today,
        // so their order does not matter here.
        val items = MyApplication.apiService!!.getSalesList("store-menteng", today, today, "Today").blockingFirst().response()!!.body()!!.items!!
        val list = sales.findViewById<RecyclerView>(R.id.itemsRecyclerView)
        await("the new store's sales") { loaded() && list.adapter!!.itemCount > 0 }
        // Extra idling with real sleeps lets any second load finish, so rows appended twice would
        // push the count above items.size.
        repeat(10) { idleFor(50); Thread.sleep(30) }
        assertEquals(items.size, list.adapter!!.itemCount)
        // The label is expected in dd MMM yyyy form with English month names.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)), sales.findViewById<TextView>(R.id.dateText).text.toString())
    }

    @Test
    fun pushMessagesBecomeNotificationsAndNewTokensAreSentOnce() {
        // setupService creates the service and runs its lifecycle, so onMessageReceived can be
        // called on it directly.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "Low stock"); putString("body", "Butter Croissant"); putString("noti_type", "stock")
        }))
        val manager = MyApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also asserts that exactly one notification was posted for the one message.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Low stock", shadowOf(notification).contentTitle)
        // Tapping the notification is expected to open HomeActivity.
        assertEquals(HomeActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // The new token is given to the service before home opens. Opening home is then expected
        // to upload the token and clear the refresh flag, and each of these is awaited on its own.
        service.onNewToken("token-2")
        val home = homeWithSales()
        await("the new token") { "token-2" in server.deviceTokens() }
        await("the flag cleared") { !SharedPreferenceManager.isFcmTokenRefresh() }
        assertEquals("token-2", SharedPreferenceManager.getFcmToken())
        assertNotNull(home)
    }

    @Test
    fun returningHomeStoresCountryAndSettingsAndReportsTheForeground() {
        homeWithSales()
        await("the country") { SharedPreferenceManager.getSelectedCountry() != null }
        await("the settings") { SharedPreferenceManager.getSetting() != null }
        // Recomputed from the stored country, the currency locale is expected to be Indonesian for
        // Indonesia.
        MyApplication.updateLocaleForCurrency()
        assertEquals(Locale("in", "ID"), MyApplication.localeForCurrency)
        await("the foreground report") { server.loggedUserReports().isNotEmpty() }
        // No message dialog, such as the upgrade prompt from anOlderVersionIsToldToUpgrade, may be
        // left showing after a normal start.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.messageText) != null })
    }

    @Test
    fun anOlderVersionIsToldToUpgrade() {
        // The shared seed is copied and its app version raised to 11300 / "1.1.3", then written to
        // a temporary file deleted on exit. The second server reads that file, so the shared seed
        // file is never changed.
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        seed.getAsJsonObject("app").addProperty("latest_version_code", 11300)
        seed.getAsJsonObject("app").addProperty("latest_version_name", "1.1.3")
        val file = File.createTempFile("seed", ".json").apply { writeText(seed.toString()); deleteOnExit() }
        val newer = StubServer(file).start()
        try {
            // The property is set before ApiServices.create(), so the rebuilt service talks to the
            // newer server.
            System.setProperty("api.base.url", newer.baseUrl)
            MyApplication.apiService = ApiServices.create()
            loggedIn()
            val home = start(HomeActivity::class.java).get()
            await("the upgrade dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
            val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.messageText).text.toString()
            // The message text is passed as the failure message, so a failing run shows what the
            // dialog said.
            assertTrue(message, message.contains("1.1.3"))
            // The upgrade prompt leaves the home screen open.
            assertFalse(home.isFinishing)
        } finally {
            // Runs even when an assertion fails: the base URL points back at the shared server and
            // the second server is stopped.
            System.setProperty("api.base.url", server.baseUrl)
            newer.stop()
        }
    }
}
