package com.lanvadex.surfingapp.presentation.screens.home

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lanvadex.surfingapp.AppDriver
import com.lanvadex.surfingapp.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first

    @After
    fun tearDown() = server.stop()

    @Test
    fun scratch() {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.tabsFragment })
        AppDriver.settle(2000)
        println("TEXTS: " + AppDriver.texts(activity))
        AppDriver.screenshot(activity, java.io.File("/tmp/t678-home.png"))
    }
}
