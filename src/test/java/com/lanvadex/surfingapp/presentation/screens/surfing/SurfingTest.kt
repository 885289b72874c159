package com.lanvadex.surfingapp.presentation.screens.surfing

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.lanvadex.surfingapp.AppDriver
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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
        assertTrue(AppDriver.waitUntil { AppDriver.texts(activity).any { "Earnings" in it } })
        assertTrue(AppDriver.tap(activity, "Earnings"))
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webSurfingFragment })
        val vm = ViewModelProvider(activity)[SurfingViewModel::class.java]
        val web = AppDriver.webViews(activity.window.decorView).single()
        assertTrue(AppDriver.waitUntil { shadowOf(web).lastLoadedUrl?.endsWith("/visit/101") == true })
        AppDriver.loadPage(web)
        server.skipTime(25)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        println(AppDriver.texts(activity))
        val t0 = System.currentTimeMillis()
        assertTrue(AppDriver.tap(activity, "Confirm execution"))
        AppDriver.waitUntil { vm.container.stateFlow.value.taskData.taskId == "102" }
        println("took " + (System.currentTimeMillis() - t0))
        println(AppDriver.texts(activity))
        println(server.balance("demo"))
        println(activity.findViewById<TextView>(R.id.tv_last_result).text)
    }
}
