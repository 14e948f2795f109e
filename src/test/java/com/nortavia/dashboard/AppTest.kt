package com.nortavia.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.nortavia.dashboard.activities.HomeActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.models.request.Login
import com.nortavia.dashboard.stubserver.StubServer
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import com.nortavia.dashboard.webservices.ApiServices
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Base of the app's tests: a stand-in server per test class, the app pointed at it through the
 * api.base.url setting before MyApplication starts, and helpers that wait for Rx results.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer(File("stubs/server/seed.json")).start()
            System.setProperty("api.base.url", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }

        const val EMAIL = "owner@example.com"
        const val PASSWORD = "secret123"
    }

    @Before
    fun forgetCachedPreferences() {
        // The preference object keeps the previous test's application's preferences otherwise.
        SharedPreferenceManager::class.java.getDeclaredField("preferences").apply { isAccessible = true }.set(SharedPreferenceManager, null)
    }

    /** Runs the main looper until [done] holds, for at most ten seconds. */
    fun await(what: String = "condition", done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Lets delayed main-thread work (such as Home's one-second first load) run. */
    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Points the app's API client at a closed loopback port, so its calls fail as on a dropped network. */
    fun cutTheServerOff() {
        System.setProperty("api.base.url", "http://127.0.0.1:9/")
        MyApplication.apiService = ApiServices.create()
        System.setProperty("api.base.url", server.baseUrl)
    }

    /** The session LoginActivity leaves behind, made through the app's own API client. */
    fun loggedIn(storeIndex: Int = 0): Store {
        val api = MyApplication.apiService!!
        val login = Login().apply { email = EMAIL; password = PASSWORD }
        SharedPreferenceManager.setAccessToken(api.getAccessToken(login).blockingFirst().response()!!.body()!!.token!!)
        SharedPreferenceManager.setUser(api.getUser().blockingFirst().response()!!.body()!!.user)
        val stores = api.getStoresList().blockingFirst().response()!!.body()!!.list!!
        SharedPreferenceManager.setStoreList(stores)
        SharedPreferenceManager.isLogin = true
        SharedPreferenceManager.setSelectedStore(stores[storeIndex])
        return stores[storeIndex]
    }

    /** Home as it opens after login: the Sales tab loaded for the selected store. */
    fun homeWithSales(storeIndex: Int = 0): HomeActivity {
        loggedIn(storeIndex)
        val home = start(HomeActivity::class.java).get()
        idleFor(1100)
        await("the sales figures") { home.findViewById<TextView>(R.id.receiptsCountText).text.isNotEmpty() }
        return home
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
            Robolectric.buildActivity(type, intent).setup()

    fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity
}
