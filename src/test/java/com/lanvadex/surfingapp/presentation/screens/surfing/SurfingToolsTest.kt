package com.lanvadex.surfingapp.presentation.screens.surfing

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.OutputStream

/**
 * The surfing screen's tools, from the app's start, against the stand-in server. The screen's own
 * capture (the report's screenshot) draws the root view: native graphics.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SurfingToolsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first

    @After
    fun tearDown() = server.stop()

    /** The surfing screen opened from home, on its first task's page. */
    private fun startOnTask() = run {
        val session = server.createSession("demo")
        AppDriver.prepare(app, started.second, session)
        CookieManager.getInstance().setCookie(started.second, "session=$session")
        AppDriver.launch().get().also {
            SurfingScreen.openFromHome(it)
            SurfingScreen.loadTaskPage(it, "/visit/101")
        }
    }

    private fun wantTask(activity: Activity, id: String?) {
        assertTrue(AppDriver.tap(activity, "Want a task by ID"))
        if (id != null) activity.findViewById<EditText>(R.id.et_want_task).setText(id)
        else activity.findViewById<View>(R.id.btn_paste_want_id).performClick()
        activity.findViewById<View>(R.id.btn_want_task).performClick()
    }

    private fun picture(out: OutputStream) = out.use {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    /** Picks a way in the screenshot menu; the other app it starts answers with [answer]. */
    private fun screenshotFrom(activity: Activity, way: String, answer: (Intent) -> Intent) {
        // While the menu's popup is up it asks for a frame after every frame: frames then come with the clock only.
        ShadowChoreographer.setPaused(true)
        assertTrue(AppDriver.tap(activity, "Add a screenshot"))
        assertTrue(SurfingScreen.tapInWindow(way))
        ShadowChoreographer.setPaused(false)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer(request))
        assertTrue(AppDriver.waitUntil { SurfingScreen.dialog()?.findViewById<View>(R.id.btn_send) != null })
        SurfingScreen.dialog()!!.findViewById<View>(R.id.btn_send).performClick()
    }

    @Test
    fun screenshotsFromTheCameraAndTheGalleryAreUploadedAndAccepted() {
        val activity = startOnTask()
        wantTask(activity, "103")
        SurfingScreen.loadTaskPage(activity, "/visit/103")

        screenshotFrom(activity, "Screenshot") { request ->
            @Suppress("DEPRECATION")
            picture(app.contentResolver.openOutputStream(request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!)
            Intent()
        }
        assertTrue(AppDriver.waitUntil { server.uploads().size == 1 })
        screenshotFrom(activity, "Add a screenshot") {
            val file = File(app.cacheDir, "picked.png").also { picture(it.outputStream()) }
            Intent().setData(Uri.fromFile(file))
        }
        assertTrue(AppDriver.waitUntil { server.uploads().size == 2 })
        server.uploads().forEach {
            assertEquals("screenshot", it["kind"])
            assertEquals("103", it["page_id"])
        }
        assertTrue(AppDriver.waitUntil { ShadowToast.showedToast("Screenshot successfully sent") })

        SurfingScreen.passTime(server, 16)
        assertTrue(AppDriver.tap(activity, "Confirm execution"))
        assertTrue(AppDriver.waitUntil { server.balance("demo") == "1.12" })
    }

    @Test
    fun reportWithTheScreenCaptureReachesTheServerUnderItsId() {
        val activity = startOnTask()
        assertTrue(AppDriver.tap(activity, "Report"))
        assertTrue(AppDriver.waitUntil { SurfingScreen.dialog()?.findViewById<View>(R.id.et_report) != null })
        val dialog = SurfingScreen.dialog()!!
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.bg_screenshot_border).visibility)
        dialog.findViewById<EditText>(R.id.et_report).setText("The page shows an error")
        dialog.findViewById<View>(R.id.btn_send).performClick()

        assertTrue(AppDriver.waitUntil { server.lastReport()?.get("screenshot_bytes") != null })
        val report = server.lastReport()!!
        assertEquals("The page shows an error", report["reason"])
        assertEquals("101", report["page_id"])
        assertEquals(report["id"], server.uploads().single()["report_id"])
        assertTrue(AppDriver.waitUntil { ShadowToast.showedToast("Complaint sent") })
    }

    @Test
    fun blockIsConfirmedAndTheNextTaskOpens() {
        val activity = startOnTask()
        assertTrue(AppDriver.tap(activity, "Block task"))
        assertTrue(AppDriver.waitUntil { ShadowToast.showedToast("Blocked") })
        assertEquals("101", server.accountState("demo")["blocked_pages"])
        SurfingScreen.loadTaskPage(activity, "/visit/102")
    }

    /** A link in the instructions that no app on the device opens leaves the instructions up. */
    @Test
    fun instructionsLinkThatNoAppOpensKeepsTheInstructions() {
        val activity = startOnTask()
        wantTask(activity, "103")
        SurfingScreen.loadTaskPage(activity, "/visit/103")
        assertTrue(AppDriver.tap(activity, "Show instructions"))
        assertTrue(AppDriver.waitUntil { SurfingScreen.dialog()?.findViewById<View>(R.id.btn_proceed) != null })
        val dialog = SurfingScreen.dialog()!!
        shadowOf(app).checkActivities(true)
        AppDriver.click(dialog.findViewById<WebView>(R.id.webview), "tg://resolve?domain=example")
        assertTrue(dialog.isShowing)
    }

    @Test
    fun wantTaskByIdGetsTheServersMessageForAnUnknownIdAndOpensAPastedOne() {
        val activity = startOnTask()
        wantTask(activity, "999")
        assertTrue(AppDriver.waitUntil {
            SurfingScreen.dialog()?.let { AppDriver.texts(it.window!!.decorView) }?.contains("There is no task 999.") == true
        })
        SurfingScreen.dialog()!!.dismiss()

        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("id", " 103 "))
        wantTask(activity, null)
        SurfingScreen.loadTaskPage(activity, "/visit/103")
        assertTrue(AppDriver.waitUntil { "ID: 103" in AppDriver.texts(activity) })
    }
}
