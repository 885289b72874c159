package com.lanvadex.surfingapp

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test (the build's test run leaves it out): boots the app under
 * Robolectric as Android does (the manifest's Application, then MainActivity) against a running
 * stand-in server, does a browser's part for its web views (and signs in on the site's login page
 * with -Dlogin=user:password), and shows what a user sees: a PNG of each screen it reaches, and the
 * texts on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val base = System.getProperty("server", "http://127.0.0.1:8080")
        val out = File(System.getProperty("screens", "target/screens"))
        val login = System.getProperty("login")
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppDriver.prepare(app, base, System.getProperty("session"))
        val activity = AppDriver.launch().get()
        val loaded = HashMap<Any, String>()
        var shown: Int? = null
        var screens = 0
        val end = System.currentTimeMillis() + 1000L * System.getProperty("seconds", "20").toLong()
        while (System.currentTimeMillis() < end) {
            AppDriver.settle(500)
            val destination = AppDriver.destination(activity)
            if (destination != shown) {
                shown = destination
                val name = destination?.let { app.resources.getResourceEntryName(it) } ?: "none"
                AppDriver.settle(1000)
                val file = File(out, "${++screens}-$name.png")
                AppDriver.screenshot(activity, file)
                println("== screen $screens: $name ($file)")
                AppDriver.texts(activity).forEach { println("   $it") }
            }
            for (webView in AppDriver.webViews(activity.window.decorView)) {
                val url = shadowOf(webView).lastLoadedUrl ?: continue
                if (loaded[webView] == url) continue
                loaded[webView] = url
                val page = AppDriver.loadPage(webView, url)
                if (login != null && "name=\"password\"" in page) {
                    val (user, password) = login.split(":", limit = 2)
                    AppDriver.loadPage(webView, url, "login=$user&password=$password")
                }
            }
        }
    }
}
