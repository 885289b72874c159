package com.lanvadex.surfingapp.presentation.notification

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.lanvadex.surfingapp.AppDriver
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.MainActivity
import com.lanvadex.surfingapp.presentation.screens.surfing.SurfingViewModel
import com.lanvadex.surfingapp.presentation.screens.surfing.TaskType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages: Firebase's part (a token, a message) handed to the service as Robolectric creates it. */
@RunWith(RobolectricTestRunner::class)
class AppFirebaseMessagingServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first
    private val base = started.second
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @After
    fun tearDown() = server.stop()

    private fun service() = Robolectric.setupService(AppFirebaseMessagingService::class.java)

    private fun receive(vararg data: Pair<String, String>) =
        service().onMessageReceived(RemoteMessage.Builder("x").setData(mapOf(*data)).build())

    /** The user taps the posted notification: the intent it holds is started. */
    private fun tapNotification(): Intent =
        shadowOf(notifications.getNotification(0).contentIntent).savedIntents.last()

    private fun openApp(intent: Intent): MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun taskType(activity: MainActivity) =
        ViewModelProvider(activity)[SurfingViewModel::class.java].container.stateFlow.value.taskType

    @Test
    fun newTokenReachesTheServer() {
        AppDriver.prepare(app, base, server.createSession("demo"))
        service().onNewToken("token-1")
        assertTrue(AppDriver.waitUntil { server.accountState("demo")["push_token"] == "token-1" })
        assertTrue("token-1" in app.getSharedPreferences(AppDriver.PREFS, 0).all.values)
    }

    @Test
    fun startSurfingNotificationOpensTheSurfTask() {
        AppDriver.prepare(app, base, server.createSession("demo"))
        receive("type" to "start_surfing", "title" to "New tasks", "text" to "Earn now")
        assertEquals("New tasks", notifications.getNotification(0).extras.getString("android.title"))
        val activity = openApp(tapNotification())
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webSurfingFragment })
        assertTrue(taskType(activity) is TaskType.SurfingTaskType)
    }

    @Test
    fun letterPageAndOtherMessagesOpenTheirScreens() {
        AppDriver.prepare(app, base, server.createSession("demo"))
        receive("type" to "read_letter", "url" to "$base/paid_mail.php?id=301&open_url=x")
        val letter = openApp(tapNotification())
        assertTrue(AppDriver.waitUntil { AppDriver.destination(letter) == R.id.webSurfingFragment })
        assertEquals("301", (taskType(letter) as TaskType.MailTaskType).mailTaskRequest.id)

        receive("type" to "open_url", "url" to "$base/vip.php?id=v1")
        val page = openApp(tapNotification())
        assertTrue(AppDriver.waitUntil { AppDriver.destination(page) == R.id.webViewPersonalFragment })
        val webView = AppDriver.webViews(page.window.decorView).single()
        assertTrue(AppDriver.waitUntil { shadowOf(webView).lastLoadedUrl == "$base/vip.php?id=v1" })

        receive("type" to "news", "url" to "https://example.org/news")
        val browser = tapNotification()
        assertEquals(Intent.ACTION_VIEW to "https://example.org/news", browser.action to browser.dataString)
    }

    @Test
    fun vipTaskWhileSurfingShowsTheBannerInsteadOfANotification() {
        AppDriver.prepare(app, base, server.createSession("demo"))
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.tap(activity, "Earnings") })
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webSurfingFragment })
        receive("type" to "open_vip_task", "text_additional" to "VIP task: 0.50", "url" to "$base/vip.php?id=v1")
        AppDriver.settle()
        assertTrue(notifications.allNotifications.isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_vip_task_notification_screen).visibility)
        assertEquals("VIP task: 0.50", activity.findViewById<TextView>(R.id.tv_vip_notification).text.toString())
    }
}
