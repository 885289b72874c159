package com.lanvadex.surfingapp.presentation.screens.surfing

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.lanvadex.surfingapp.AppDriver
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SurfingTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first

    @After
    fun tearDown() = server.stop()

    @Test
    fun explore() {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.tabsFragment })
        AppDriver.waitUntil { AppDriver.texts(activity).any { "Earnings" in it } }
        println(AppDriver.texts(activity))
        assertTrue(AppDriver.tap(activity, "Earnings"))
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webSurfingFragment })
        val vm = ViewModelProvider(activity)[SurfingViewModel::class.java]
        AppDriver.waitUntil { vm.container.stateFlow.value.taskData.taskId.isNotEmpty() }
        println(vm.container.stateFlow.value)
        AppDriver.webViews(activity.window.decorView).forEach { println("WV " + it + " " + shadowOf(it).lastLoadedUrl + " " + shadowOf(it).lastAdditionalHttpHeaders) }
        println(AppDriver.texts(activity))
    }
}
