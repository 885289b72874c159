package com.lanvadex.surfingapp.presentation.screens.webview_personal

import android.app.Activity
import android.app.Application
import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.lanvadex.surfingapp.AppDriver
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.MainActivity
import com.lanvadex.surfingapp.presentation.screens.surfing.SurfingViewModel
import com.lanvadex.surfingapp.presentation.screens.surfing.TaskType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The site in the personal web view and the server's messages, with the browser's part done by [AppDriver]. */
@RunWith(RobolectricTestRunner::class)
class WebViewPersonalTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first
    private val base = started.second

    @After
    fun tearDown() = server.stop()

    /** Signed out at the start, the user signs in on the site's login page. */
    private fun login(): MainActivity {
        AppDriver.prepare(app, base, null)
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webViewPersonalFragment })
        val webView = AppDriver.webViews(activity.window.decorView).single()
        assertTrue(AppDriver.waitUntil { shadowOf(webView).lastLoadedUrl != null })
        val url = shadowOf(webView).lastLoadedUrl
        AppDriver.loadPage(webView, url)
        AppDriver.loadPage(webView, url, "login=demo&password=demo")
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.tabsFragment })
        return activity
    }

    /** From the tabs, a site page in the personal web view. */
    private fun sitePage(activity: MainActivity): WebView {
        assertTrue(AppDriver.waitUntil { AppDriver.tap(activity, "Read more") })
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webViewPersonalFragment })
        val webView = AppDriver.webViews(activity.window.decorView).single()
        assertTrue("id=\"balance\"" in AppDriver.loadPage(webView))
        return webView
    }

    private fun taskType(activity: MainActivity) =
        ViewModelProvider(activity)[SurfingViewModel::class.java].container.stateFlow.value.taskType

    @Test
    fun loginOnTheSiteEntersTheTabs() {
        login()
    }

    @Test
    fun surfLinkOpensTheSurfTask() {
        val activity = login()
        AppDriver.click(sitePage(activity), "$base/surf.php")
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webSurfingFragment })
        assertTrue(taskType(activity) is TaskType.SurfingTaskType)
    }

    /** A letter the server no longer has: its message, and the button loads the redirect. */
    @Test
    fun goneLetterShowsTheServerMessageWhoseButtonLoadsTheRedirect() {
        val activity = login()
        AppDriver.click(sitePage(activity), "$base/paid_mail.php?id=999&open_url=x")
        assertTrue(AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(R.id.webSurfingFragment, AppDriver.destination(activity))
        assertEquals("999", (taskType(activity) as TaskType.MailTaskType).mailTaskRequest.id)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue("No such letter." in AppDriver.texts(dialog.window!!.decorView))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply { assertEquals("OK", text) }.performClick()
        val webView = AppDriver.webViews(activity.window.decorView).single()
        assertTrue(AppDriver.waitUntil { shadowOf(webView).lastLoadedUrl == "$base/mailbox.php" })
    }

    @Test
    fun blobDownloadIsSaved() {
        val webView = sitePage(login())
        // The browser hands the blob: link to the app, whose script gives the blob to the bridge as a data URL.
        shadowOf(webView).downloadListener.onDownloadStart("blob:$base/5f1c", "", "", "text/plain", 5)
        val bridge = shadowOf(webView).getJavascriptInterface("BlobDownloader") as BlobDownloadBridge
        bridge.download("data:text/plain;base64,aGVsbG8=", "text/plain", "report.txt")
        val query = app.contentResolver.query(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID),
            "${MediaStore.MediaColumns.DISPLAY_NAME} = ?", arrayOf("report.txt"), null)!!
        assertTrue(query.moveToFirst())
        val uri = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, query.getLong(0))
        assertEquals("hello", app.contentResolver.openInputStream(uri)!!.bufferedReader().readText())
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun phoneAndIntentLinksOpenOutside() {
        val activity = login()
        val webView = sitePage(activity)
        AppDriver.click(webView, "tel:100200")
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "tel:100200", dial.action to dial.dataString)
        AppDriver.click(webView, "intent://scan/#Intent;scheme=zxing;package=org.example.scanner;end")
        val scan = shadowOf(app).nextStartedActivity
        assertEquals("org.example.scanner", scan.`package`)
        // A page's intent link may open only an activity that takes browsable links.
        assertTrue(scan.hasCategory(Intent.CATEGORY_BROWSABLE))
        // An intent link that doesn't parse opens the fallback address it carries.
        AppDriver.click(webView, "intent://scan/?url=https%3A%2F%2Fexample.org%2Fapp#Intent;scheme=zxing")
        assertEquals("https://example.org/app", shadowOf(app).nextStartedActivity.dataString)
        // A stray percent sign in a non-web link's address opens nothing and keeps the page.
        AppDriver.click(webView, "tg://resolve?params_url=%zz")
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(R.id.webViewPersonalFragment, AppDriver.destination(activity))
    }

    /** The page's file input gets the picked file, or nothing when the picker is cancelled. */
    @Test
    fun fileChooserAnswersThePageOnPickAndOnCancel() {
        val activity = login()
        val webView = sitePage(activity)
        val answers = mutableListOf<Array<Uri>?>()
        fun choose(result: Int, data: Intent?) {
            shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, { answers += it }, null)
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            shadowOf(activity).receiveResult(request, result, data)
        }
        choose(Activity.RESULT_CANCELED, null)
        choose(Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/picked/1")))
        assertEquals(listOf(null, "content://media/picked/1"), answers.map { it?.single()?.toString() })
    }

    @Test
    fun logoutReturnsToTheLoginPage() {
        val activity = login()
        val webView = sitePage(activity)
        AppDriver.click(webView, "$base/logout.php")
        AppDriver.settle()
        assertTrue(app.getSharedPreferences(AppDriver.PREFS, 0).getString("access_cookie", null).isNullOrEmpty())
        assertTrue("name=\"password\"" in AppDriver.loadPage(webView))
        AppDriver.loadPage(webView, "$base/login.php", "login=demo&password=demo")
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.tabsFragment })
    }
}
