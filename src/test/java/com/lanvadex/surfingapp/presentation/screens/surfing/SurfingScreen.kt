package com.lanvadex.surfingapp.presentation.screens.surfing

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lanvadex.surfingapp.AppDriver
import com.lanvadex.surfingapp.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.time.Duration

/** The user's part on the surfing screen, for its tests: getting there, time passing, the captcha dialog. */
object SurfingScreen {
    /** From the app's start, signed in: home's earnings button opens the surfing screen. */
    fun openFromHome(activity: FragmentActivity): SurfingViewModel {
        check(AppDriver.waitUntil { AppDriver.texts(activity).any { "Earnings" in it } }) { "no home screen" }
        check(AppDriver.tap(activity, "Earnings"))
        return shown(activity)
    }

    /** The surfing screen once it is shown, and the view model the app's component gave it. */
    fun shown(activity: FragmentActivity): SurfingViewModel {
        check(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webSurfingFragment }) { "no surfing screen" }
        return ViewModelProvider(activity)[SurfingViewModel::class.java]
    }

    fun taskId(viewModel: SurfingViewModel) = viewModel.container.stateFlow.value.taskData.taskId

    /** The task web view, once it has asked for a page ending with [path]; the page is then loaded. */
    fun loadTaskPage(activity: Activity, path: String): String {
        val webView = { activity.findViewById<WebView?>(R.id.webview) }
        check(AppDriver.waitUntil { webView()?.let { shadowOf(it).lastLoadedUrl }?.endsWith(path) == true }) {
            "task page $path not asked for: ${webView()?.let { shadowOf(it).lastLoadedUrl }}"
        }
        return AppDriver.loadPage(webView()!!)
    }

    /** [seconds] go by, for the app's timers and the server's clock alike. */
    fun passTime(server: StubServer, seconds: Int) {
        server.skipTime(seconds.toLong())
        passAppTime(seconds)
    }

    /** [seconds] go by for the app's timers only (the server's clock stands still), a second at a time. */
    fun passAppTime(seconds: Int) {
        repeat(seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            AppDriver.settle(30)
        }
    }

    /** The dialog shown last (Compose dialogs and dialog fragments alike). */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Taps the captcha dialog's big image at [x] in the server's image pixels (as [StubServer.captchaAnswer] gives). */
    fun tapCaptcha(x: Int) {
        check(AppDriver.waitUntil { dialog()?.let { AppDriver.texts(it.window!!.decorView) }?.contains("Cancel") == true &&
            bigImage() != null }) { "no captcha dialog" }
        val compose = composeRoot(dialog()!!.window!!.decorView)!!
        val image = bigImage()!!
        val px = image.left + image.width * x / 150f
        val py = image.center.y
        val time = SystemClock.uptimeMillis()
        compose.view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, px, py, 0))
        compose.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, px, py, 0))
        AppDriver.settle()
    }

    /** The widest node of the captcha dialog is its big image. */
    private fun bigImage() = dialog()?.window?.decorView?.let { composeRoot(it) }?.semanticsOwner?.unmergedRootSemanticsNode
        ?.let { root -> generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten() }
        ?.filter { it.children.isEmpty() && it.config.none() }
        ?.maxByOrNull { it.boundsInRoot.width }?.boundsInRoot

    /** The root view of every window shown (the activity's, dialogs', popups'), the latest last. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    /** Taps the clickable Compose node showing [text] in the latest window that shows it. */
    fun tapInWindow(text: String): Boolean {
        fun find(node: SemanticsNode): SemanticsNode? {
            node.children.firstNotNullOfOrNull { find(it) }?.let { return it }
            val shows = node.config.getOrNull(SemanticsProperties.Text)?.any { text == it.text } == true ||
                node.children.any { child -> child.config.getOrNull(SemanticsProperties.Text)?.any { text == it.text } == true }
            return node.takeIf { shows && it.config.getOrNull(SemanticsActions.OnClick) != null }
        }
        val node = windows().reversed().firstNotNullOfOrNull { root ->
            composeRoot(root)?.let { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        } ?: return false
        node.config[SemanticsActions.OnClick].action?.invoke()
        AppDriver.settle()
        return true
    }

    private fun composeRoot(v: View): ViewRootForTest? = when (v) {
        is ViewRootForTest -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { composeRoot(v.getChildAt(it)) }
        else -> null
    }
}
