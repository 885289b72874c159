package com.lanvadex.surfingapp.presentation.screens.home

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.lanvadex.surfingapp.AppDriver
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvadex.surfingapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/** The tabs, the home dashboard and the notification prompt, from a signed-in start. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val started = AppDriver.startServer()
    private val server = started.first

    @After
    fun tearDown() = server.stop()

    private fun launchSignedIn() = AppDriver.launch().get().also { activity ->
        assertTrue(AppDriver.waitUntil { "1.00" in AppDriver.texts(activity) })
    }

    private fun postponedFourteenDays(): Boolean {
        val next = app.getSharedPreferences(AppDriver.PREFS, Context.MODE_PRIVATE).getLong("next_notifications_permission_time", 0)
        return abs(next - System.currentTimeMillis() - TimeUnit.DAYS.toMillis(14)) < 60_000
    }

    @Test
    fun homeShowsBalanceAndAnnouncementThatStaysHiddenOnceDismissed() {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        val activity = launchSignedIn()
        assertTrue("New tasks every day" in AppDriver.texts(activity))
        AppDriver.settle(1000) // the refresh on resume lands first
        assertTrue(AppDriver.tap(activity, "Close"))
        assertFalse("New tasks every day" in AppDriver.texts(activity))
        // A new start loads the user info again: the server still sends the announcement.
        assertFalse("New tasks every day" in AppDriver.texts(launchSignedIn()))
    }

    @Test
    fun earningsButtonOpensTheSurfingScreen() {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        val activity = launchSignedIn()
        assertTrue(AppDriver.tap(activity, "Earnings"))
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.webSurfingFragment })
    }

    /** Back in a tab returns to home, also after a back at home has gone on to the system. */
    @Test
    fun backInATabReturnsHomeAlsoAfterABackAtHome() {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        val activity = launchSignedIn()
        val tabs = (activity.supportFragmentManager.findFragmentById(R.id.main_container) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .findFragmentById(R.id.tabs_container) as NavHostFragment
        activity.onBackPressedDispatcher.onBackPressed()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settingsFragment
        assertTrue(AppDriver.waitUntil { tabs.navController.currentDestination?.id == R.id.settingsFragment })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppDriver.waitUntil { tabs.navController.currentDestination?.id == R.id.homeFragment })
    }

    @Test
    fun promptAnswerPutsTheNextAskFourteenDaysOn() {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.notificationPermissionFragment })
        assertTrue(AppDriver.tap(activity, "Allow"))
        // The system's part: the user denies in the system dialog.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.tabsFragment })
        assertTrue(AppDriver.waitUntil { postponedFourteenDays() })
        // The next start does not ask again.
        val again = launchSignedIn()
        assertEquals(R.id.tabsFragment, AppDriver.destination(again))
    }

    @Test
    fun closingThePromptAlsoPutsTheNextAskOff() {
        AppDriver.prepare(app, started.second, server.createSession("demo"))
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = AppDriver.launch().get()
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.notificationPermissionFragment })
        // The close button (an icon without text) is the prompt's first clickable node.
        val compose = generateSequence(listOf<View>(activity.window.decorView)) { level ->
            level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null }
        }.flatten().filterIsInstance<ViewRootForTest>().first { (it as View).isShown }
        fun clickable(node: SemanticsNode): SemanticsNode? =
            node.takeIf { SemanticsActions.OnClick in it.config } ?: node.children.firstNotNullOfOrNull(::clickable)
        clickable(compose.semanticsOwner.unmergedRootSemanticsNode)!!.config[SemanticsActions.OnClick].action!!()
        assertTrue(AppDriver.waitUntil { AppDriver.destination(activity) == R.id.tabsFragment && postponedFourteenDays() })
    }
}
