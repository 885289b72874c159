package app.announcement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import app.theme.LocalExtraColors
import app.theme.toGradientColors

/**
 * The loading progress of a page (0 to 100) as a bar in the web view progress gradient; at 100
 * the bar is gone.
 */
@Composable
fun ProgressPercentage(progress: Int) {
    if (progress in 0 until 100) {
        val colors = LocalExtraColors.current.webViewProgressBar.toGradientColors()
        Box(
            modifier = Modifier
                .fillMaxWidth(progress / 100f)
                .height(3.dp)
                .background(Brush.horizontalGradient(listOf(colors.start, colors.end)))
        )
    }
}
