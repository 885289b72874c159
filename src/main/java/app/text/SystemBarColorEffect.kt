/*
 * Colours the status and navigation bars from a composable through the system UI controller. For
 * each bar it picks dark icons when that bar's colour is light. A disposable effect keyed on the
 * controller and both colours re-applies them whenever any of these change.
 */
package app.text

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun SystemBarColors(
    navigationBarColor: Color = MaterialTheme.colorScheme.surface,
    statusBarColor: Color = MaterialTheme.colorScheme.background,
) {
    val systemUiController = rememberSystemUiController()
    // The dispose step does nothing, so the colours stay in place after this composable leaves the
    // composition.
    DisposableEffect(systemUiController, statusBarColor, navigationBarColor) {
        applySystemBarColors(systemUiController, statusBarColor, navigationBarColor)
    }
}

private fun DisposableEffectScope.applySystemBarColors(
    systemUiController: SystemUiController,
    statusColor: Color,
    navColor: Color,
): DisposableEffectResult {
    systemUiController.setStatusBarColor(
        color = statusColor,
        darkIcons = statusColor.luminance() > 0.5f
    )
    systemUiController.setNavigationBarColor(
        color = navColor,
        darkIcons = navColor.luminance() > 0.5f,
        navigationBarContrastEnforced = false
    )
    return onDispose { }
}
