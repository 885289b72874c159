package com.lanvadex.surfingapp.presentation.screens.webview_personal

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lanvadex.surfingapp.AppDriver
import com.lanvadex.surfingapp.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J2: the site in the personal web view, with the browser's part done by [AppDriver]. */
@RunWith(RobolectricTestRunner::class)
class WebViewPersonalTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first

    @After
    fun tearDown() = server.stop()

    @Test
    fun loginOnTheSiteEntersTheTabs() {
        AppDriver.prepare(app, started.second, null)
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webViewPersonalFragment })
        val webView = AppDriver.webViews(activity.window.decorView).single()
        assertTrue(AppDriver.waitUntil { shadowOf(webView).lastLoadedUrl != null })
        val url = shadowOf(webView).lastLoadedUrl
        AppDriver.loadPage(webView, url)
        AppDriver.loadPage(webView, url, "login=demo&password=demo")
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.tabsFragment })
    }
}
