package com.lanvadex.surfingapp.presentation.screens.start

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lanvadex.surfingapp.AppDriver
import com.lanvadex.surfingapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The app's start and its sign-in gate, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first

    @After
    fun tearDown() = server.stop()

    @Test
    fun savedValidSessionReachesTheTabs() {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.tabsFragment })
    }

    @Test
    fun withoutSessionTheLoginPageOpens() {
        AppDriver.prepare(app, started.second, null)
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webViewPersonalFragment })
        val webView = AppDriver.webViews(activity.window.decorView).single()
        assertTrue(AppDriver.waitUntil { org.robolectric.Shadows.shadowOf(webView).lastLoadedUrl != null })
        assertTrue("name=\"password\"" in AppDriver.loadPage(webView))
    }

    @Test
    fun serverDownShowsTheError() {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        server.stop()
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.texts(activity).any { "Connection error" in it } || ShadowToast.getLatestToast() != null })
        assertEquals(R.id.startFragment, AppDriver.destination(activity))
    }
}
