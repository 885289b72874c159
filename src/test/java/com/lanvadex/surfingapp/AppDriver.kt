package com.lanvadex.surfingapp

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.lanvadex.surfingapp.presentation.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Does Android's part around the app, and a browser's part for its web views, under Robolectric:
 * starts MainActivity as the launcher does, lets the main looper and the app's network threads run,
 * reads what the screen shows, and loads the pages a web view asks for from the stand-in server.
 */
object AppDriver {
    const val PREFS = "ip_web_surf_shared_preferences"

    fun startServer(): Pair<StubServer, String> {
        val server = StubServer()
        val base = server.start(0)
        server.createAccount("demo", "demo", "1.00")
        return server to base
    }

    /** Points the app at [base] (its own setting) with [session], the way a signed-in user left it, with
     *  notifications allowed (the prompt has its own test). */
    fun prepare(context: Context, base: String, session: String?) {
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("api_base_url", base)
            .apply { if (session != null) putString("access_cookie", session).putString("login_cookie", "demo") }
            .commit()
    }

    fun launch(): ActivityController<MainActivity> {
        // Compose's main-thread dispatcher outlives each test: when a test ends with its callbacks still
        // queued, Robolectric drops them and the dispatcher waits for them forever. Its flags go back to
        // "nothing queued" and a no-op dispatch queues the callbacks again.
        val compose = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(compose, false)
        }
        compose.dispatch(EmptyCoroutineContext, Runnable {})
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Runs the main looper for [millis] of real time, so that background network calls can land. */
    fun settle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            settle(50)
        }
        return condition()
    }

    fun destination(activity: FragmentActivity): Int? =
        (activity.supportFragmentManager.findFragmentById(R.id.main_container) as NavHostFragment)
            .navController.currentDestination?.id

    /** Every text the screen shows: views' texts and the Compose semantics' texts. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun semantics(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            node.children.forEach { semantics(it) }
        }
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is ViewRootForTest) semantics(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    fun tap(activity: Activity, text: String): Boolean = tap(activity.window.decorView, text)

    /** Taps the innermost clickable Compose node under [root] (a window, e.g. a dialog's) that shows [text], as a user's tap does. */
    fun tap(root: View, text: String): Boolean {
        fun shows(node: SemanticsNode): Boolean =
            node.config.getOrNull(SemanticsProperties.Text)?.any { text in it.text } == true ||
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.any { text in it } == true ||
                node.children.any { shows(it) }
        fun find(node: SemanticsNode): SemanticsNode? {
            if (!shows(node)) return null
            node.children.firstNotNullOfOrNull { find(it) }?.let { return it }
            return node.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null }
        }
        fun roots(v: View): List<SemanticsNode> = when {
            !v.isShown -> emptyList()
            v is ViewRootForTest -> listOf(v.semanticsOwner.unmergedRootSemanticsNode)
            v is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
            else -> emptyList()
        }
        val node = roots(root).firstNotNullOfOrNull { find(it) } ?: return false
        node.config[SemanticsActions.OnClick].action?.invoke()
        settle()
        return true
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun webViews(root: View): List<WebView> = when (root) {
        is WebView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { webViews(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The browser's part: a link the user follows goes through the client first, as in a browser. */
    fun click(webView: WebView, url: String) {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        if (!shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)) webView.loadUrl(url)
    }

    /** Fetches the page the web view last asked for (or posts [form] to [url]), keeps its cookies, follows
     *  redirects, and tells the web view's client the page finished. Returns the page's body. */
    fun loadPage(webView: WebView, url: String = shadowOf(webView).lastLoadedUrl, form: String? = null): String {
        var current = url
        var body = form
        repeat(5) {
            val conn = URL(current).openConnection() as HttpURLConnection
            conn.instanceFollowRedirects = false
            CookieManager.getInstance().getCookie(current)?.let { conn.setRequestProperty("Cookie", it) }
            if (body != null) {
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.outputStream.use { it.write(body!!.toByteArray()) }
            }
            conn.headerFields.filterKeys { it.equals("Set-Cookie", ignoreCase = true) }.values.flatten()
                .forEach { CookieManager.getInstance().setCookie(current, it) }
            val location = conn.getHeaderField("Location")
            if (conn.responseCode in 300..399 && location != null) {
                current = URL(URL(current), location).toString()
                body = null
                return@repeat
            }
            val page = (if (conn.responseCode < 400) conn.inputStream else conn.errorStream)?.bufferedReader()?.readText().orEmpty()
            val client = shadowOf(webView).webViewClient
            client.onPageStarted(webView, current, null)
            client.onPageFinished(webView, current)
            return page
        }
        error("too many redirects from $url")
    }
}
