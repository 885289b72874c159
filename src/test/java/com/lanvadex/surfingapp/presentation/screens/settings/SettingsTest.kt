package com.lanvadex.surfingapp.presentation.screens.settings

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.webkit.CookieManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.test.core.app.ApplicationProvider
import com.lanvadex.surfingapp.AppDriver
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings and support tabs, against the stand-in server; a tall screen shows the whole list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class SettingsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first
    private val prefs = app.getSharedPreferences(AppDriver.PREFS, Context.MODE_PRIVATE)

    @After
    fun tearDown() = server.stop()

    private fun openTab(tab: Int, shows: String): MainActivity {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.tabsFragment })
        activity.findViewById<View>(tab).performClick()
        assertTrue(AppDriver.waitUntil { shows in AppDriver.texts(activity) })
        return activity
    }

    private fun openSettings() = openTab(R.id.settingsFragment, "Color theme")

    private fun chooseInDialog(activity: Activity, card: String, choice: String) {
        assertTrue(AppDriver.tap(activity, card))
        assertTrue(AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(AppDriver.tap(ShadowDialog.getLatestDialog().window!!.decorView, choice))
    }

    private fun appLanguage() = AppCompatDelegate.getApplicationLocales().toLanguageTags()

    @Test
    fun languageIsSavedAndAppliedOnlyWhenTheServerAcceptsIt() {
        val activity = openSettings()
        server.replyOnce("/surf_ajax.php", 200, "application/json", "{\"error\":\"not_allowed\"}")
        chooseInDialog(activity, "Language", "Spanish")
        assertTrue(AppDriver.waitUntil { ShadowToast.getLatestToast() != null })
        assertNull(prefs.getString("settings_language", null))
        assertEquals("", appLanguage())
        // A local-only option is saved at once, without the refused language; the switch shows what the tasks do.
        val noReCaptcha = "Do not use reCAPTCHA for tasks"
        assertEquals(ToggleableState.Off, switchOf(activity, noReCaptcha).config[SemanticsProperties.ToggleableState])
        flip(activity, noReCaptcha)
        assertTrue(AppDriver.waitUntil { !prefs.getBoolean("settings_prefer_recaptcha", true) })
        assertEquals(ToggleableState.On, switchOf(activity, noReCaptcha).config[SemanticsProperties.ToggleableState])
        assertNotEquals("es", prefs.getString("settings_language", null))

        chooseInDialog(activity, "Language", "Spanish")
        assertTrue(AppDriver.waitUntil { prefs.getString("settings_language", null) == "es" && appLanguage() == "es" })
        assertEquals("es", server.accountState("demo")["language"])
    }

    @Test
    fun darkThemeAndLauncherIconChangesLand() {
        val activity = openSettings()
        chooseInDialog(activity, "App icon", "Alternative")
        val pm = app.packageManager
        assertTrue(AppDriver.waitUntil {
            pm.getComponentEnabledSetting(ComponentName(app, IconType.ALTERNATIVE.componentName)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        })
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(ComponentName(app, IconType.DEFAULT.componentName)))
        assertEquals(IconType.ALTERNATIVE.ordinal, prefs.getInt("icon_type", -1))

        flip(activity, "Color theme")
        assertTrue(AppDriver.waitUntil {
            prefs.getBoolean("color_theme", false) && AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        })
    }

    @Test
    fun supportItemOpensItsPageInThePersonalWebView() {
        val activity = openTab(R.id.supportFragment, "Write")
        // The browser's part: the web view keeps the signed-in user's session cookie.
        CookieManager.getInstance().setCookie(started.second, "session=" + prefs.getString("access_cookie", null))
        assertTrue(AppDriver.tap(activity, "Write"))
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webViewPersonalFragment })
        val webView = AppDriver.webViews(activity.window.decorView).single()
        assertTrue(AppDriver.waitUntil { shadowOf(webView).lastLoadedUrl == started.second + "/support.php" })
        assertTrue("<title>Support</title>" in AppDriver.loadPage(webView))
    }

    /** Taps the switch in the row labelled [label], as a user does. */
    private fun flip(activity: Activity, label: String) {
        switchOf(activity, label).config[SemanticsActions.OnClick].action!!()
        AppDriver.settle()
    }

    private fun switchOf(activity: Activity, label: String): SemanticsNode {
        fun row(node: SemanticsNode): SemanticsNode? =
            node.takeIf { n -> n.children.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true } }
                ?: node.children.firstNotNullOfOrNull(::row)
        fun composeRoots(v: View): List<ViewRootForTest> = when {
            !v.isShown -> emptyList()
            v is ViewRootForTest -> listOf(v)
            v is android.view.ViewGroup -> (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) }
            else -> emptyList()
        }
        val row = composeRoots(activity.window.decorView).firstNotNullOf { row(it.semanticsOwner.unmergedRootSemanticsNode) }
        return row.children.first { SemanticsActions.OnClick in it.config }
    }
}
