package com.lanvadex.surfingapp.presentation.screens.surfing

import android.app.Activity
import android.app.Application
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.lanvadex.surfingapp.AppDriver
import com.lanvadex.surfingapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The surfing screen's task cycle (surf, social and letter tasks) from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SurfingTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first

    @After
    fun tearDown() = server.stop()

    private fun start(nativeCaptcha: Boolean = false) = run {
        val session = server.createSession("demo")
        AppDriver.prepare(app, started.second, session)
        // The site's cookies the web views kept from the sign-in.
        CookieManager.getInstance().setCookie(started.second, "session=$session")
        // The settings screen's "prefer reCAPTCHA" switch, as the user left it.
        if (nativeCaptcha) app.getSharedPreferences(AppDriver.PREFS, 0).edit().putBoolean("settings_prefer_recaptcha", false).commit()
        AppDriver.launch().get()
    }

    private fun lastResult(activity: Activity) = activity.findViewById<TextView>(R.id.tv_last_result).text.toString()

    /** The bottom bar's account item: the site's account page in the personal web view, loaded. */
    private fun openSiteAccount(activity: FragmentActivity): WebView {
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.tabsFragment })
        activity.findViewById<View>(R.id.webSurfingFragment).performClick()
        assertTrue(AppDriver.waitUntil {
            AppDriver.webViews(activity.window.decorView).singleOrNull()?.let { shadowOf(it).lastLoadedUrl } != null
        })
        return AppDriver.webViews(activity.window.decorView).single().also { AppDriver.loadPage(it) }
    }

    private fun letterLink(page: String) =
        Regex("href=\"(/paid_mail.php\\?id=301[^\"]*)\"").find(page)!!.groupValues[1].replace("&amp;", "&")

    @Test
    fun surfTaskRunsToACreditedCheckAndTheNextTask() {
        val activity = start()
        val viewModel = SurfingScreen.openFromHome(activity)
        SurfingScreen.loadTaskPage(activity, "/visit/101")
        assertEquals("${started.second}/surf.php", shadowOf(activity.findViewById<WebView>(R.id.webview)).lastAdditionalHttpHeaders["Referer"])
        SurfingScreen.passTime(server, 21)
        // With the settings as installed, the check goes with a reCAPTCHA token (its stand-in), no dialog.
        assertTrue(AppDriver.tap(activity, "Confirm execution"))
        assertTrue(AppDriver.waitUntil { SurfingScreen.taskId(viewModel) == "102" })
        assertEquals("1.05", server.balance("demo"))
        assertTrue(AppDriver.waitUntil { "Balance: 1.05" in AppDriver.texts(activity) && lastResult(activity) == "+0.05 for task 101" })
        // The next task has steps: its pages are followed in the task web view before the check.
        val page = SurfingScreen.loadTaskPage(activity, "/visit/102")
        val webView = activity.findViewById<WebView>(R.id.webview)
        for (step in listOf("a", "b")) {
            assertTrue("/visit/102/$step" in page)
            AppDriver.click(webView, "${started.second}/visit/102/$step")
            AppDriver.loadPage(webView)
        }
        assertTrue(AppDriver.waitUntil { "Step 2 of 2" in AppDriver.texts(activity) })
        SurfingScreen.passTime(server, 21)
        assertTrue(AppDriver.tap(activity, "Confirm execution"))
        assertTrue(AppDriver.waitUntil { server.balance("demo") == "1.13" })
    }

    @Test
    fun checksTooEarlyOrWithAWrongCaptchaAreRefusedUntilTheRightAnswer() {
        val activity = start(nativeCaptcha = true)
        val viewModel = SurfingScreen.openFromHome(activity)
        SurfingScreen.loadTaskPage(activity, "/visit/101")
        val answer = server.captchaAnswer(viewModel.container.stateFlow.value.taskData.checkSum)[0]

        SurfingScreen.passAppTime(21)
        assertTrue(AppDriver.tap(activity, "Confirm execution"))
        SurfingScreen.tapCaptcha(answer)
        assertTrue(AppDriver.waitUntil { lastResult(activity).startsWith("Too early") })

        SurfingScreen.passTime(server, 21)
        assertTrue(AppDriver.tap(activity, "Confirm execution"))
        SurfingScreen.tapCaptcha((answer + 60) % 150)
        assertTrue(AppDriver.waitUntil { lastResult(activity) == "Wrong captcha answer." })
        assertEquals("101", SurfingScreen.taskId(viewModel))
        assertEquals("1.00", server.balance("demo"))

        SurfingScreen.passTime(server, 21)
        assertTrue(AppDriver.tap(activity, "Confirm execution"))
        SurfingScreen.tapCaptcha(answer)
        assertTrue(AppDriver.waitUntil { lastResult(activity) == "+0.05 for task 101" })
        assertEquals("1.05", server.balance("demo"))
    }

    @Test
    fun socialTaskFromTheSiteReachesItsCheck() {
        val activity = start()
        AppDriver.click(openSiteAccount(activity), "${started.second}/surf_social.php")
        val viewModel = SurfingScreen.shown(activity)
        SurfingScreen.loadTaskPage(activity, "/visit/201")
        SurfingScreen.passTime(server, 16)
        assertTrue(AppDriver.tap(activity, "Confirm execution"))
        assertTrue(AppDriver.waitUntil { SurfingScreen.taskId(viewModel) == "202" })
        assertEquals("1.10", server.balance("demo"))
    }

    @Test
    fun letterFromTheMailboxReachesItsCheckAndIsThenReadOnly() {
        val activity = start()
        val site = openSiteAccount(activity)
        AppDriver.click(site, "${started.second}/mailbox.php")
        AppDriver.click(site, started.second + letterLink(AppDriver.loadPage(site)))
        SurfingScreen.shown(activity)
        SurfingScreen.loadTaskPage(activity, "/visit/301")
        SurfingScreen.passTime(server, 11)
        assertTrue(AppDriver.tap(activity, "Confirm execution"))
        val mailbox = SurfingScreen.loadTaskPage(activity, "/mailbox.php")
        assertEquals("301", server.accountState("demo")["letters_read"])
        assertEquals("1.03", server.balance("demo"))
        // The same letter again: the server's message instead of a task.
        AppDriver.click(activity.findViewById(R.id.webview), started.second + letterLink(mailbox))
        assertTrue(AppDriver.waitUntil {
            SurfingScreen.dialog()?.let { AppDriver.texts(it.window!!.decorView) }?.contains("This letter is already read.") == true
        })
    }

    @Test
    fun aTaskThatClearsCookiesKeepsTheSiteSession() {
        val base = started.second
        server.replyOnce("/api/surf.php", 200, "application/json",
            """{"clear_cookies":1,"surf":{"page_id":"101","ch":"c1","url":"$base/visit/101","timer":20,"timeout":60}}""")
        val activity = start()
        CookieManager.getInstance().setCookie(base, "visited=earlier-task")
        SurfingScreen.openFromHome(activity)
        SurfingScreen.loadTaskPage(activity, "/visit/101")
        val cookies = CookieManager.getInstance().getCookie(base).split("; ")
        assertTrue("visited=earlier-task" !in cookies)
        assertTrue(cookies.any { it.startsWith("session=") } && "login=demo" in cookies)
    }
}
