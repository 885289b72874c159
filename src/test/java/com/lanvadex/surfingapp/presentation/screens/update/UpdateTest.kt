package com.lanvadex.surfingapp.presentation.screens.update

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.provider.Settings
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
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer
import java.io.File
import java.net.URL

/** The in-app update from home's banner; the test does the system's part of DownloadManager. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first
    private val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
    private val apkUrl = started.second + "/files/surfing-" + StubServer.LATEST_VERSION + ".apk"

    @After
    fun tearDown() = server.stop()

    /** From home's update banner to the update screen, then its Download button: the id of the queued download. */
    private fun startDownload(activity: MainActivity): Long {
        assertTrue(AppDriver.waitUntil { "A new version of the app ${StubServer.LATEST_VERSION} is available" in AppDriver.texts(activity) })
        assertTrue(AppDriver.tap(activity, "Download"))
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.updateFragment })
        assertTrue(AppDriver.tap(activity, "Download"))
        assertTrue(AppDriver.waitUntil { downloads.requestCount == 1 })
        return app.getSystemService(DownloadManager::class.java).query(DownloadManager.Query()).use {
            it.moveToFirst()
            it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
        }
    }

    private fun launch(): ActivityController<MainActivity> {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        return AppDriver.launch()
    }

    @Test
    fun downloadRunsToTheInstallOfTheServersApk() {
        val controller = launch()
        val activity = controller.get()
        val id = startDownload(activity)
        val request = shadowOf(downloads.getRequest(id))
        assertEquals(apkUrl, request.uri.toString())
        // The system's part: DownloadManager fetches the stand-in's file and reports success.
        val apk = URL(apkUrl).readBytes()
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(apk)
        request.totalSize = apk.size.toLong()
        request.bytesSoFar = apk.size.toLong()
        request.status = DownloadManager.STATUS_SUCCESSFUL

        // The package manager does not allow installs yet: the screen asks for it.
        assertTrue(AppDriver.waitUntil { "Allow update installation" in AppDriver.texts(activity) })
        assertTrue(AppDriver.tap(activity, "Allow"))
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES to "package:${app.packageName}", settings.action to settings.dataString)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        controller.pause().stop().start().resume()

        assertTrue(AppDriver.waitUntil { "The update is ready for installation" in AppDriver.texts(activity) })
        assertTrue(AppDriver.tap(activity, "Install"))
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The finished download's file, as DownloadManager serves it.
        assertEquals("content://downloads/all_downloads/$id", install.dataString)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun leavingTheScreenCancelsTheDownload() {
        val activity = launch().get()
        startDownload(activity)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppDriver.waitUntil { downloads.requestCount == 0 })
        assertEquals(R.id.tabsFragment, AppDriver.destination(activity))
    }
}
