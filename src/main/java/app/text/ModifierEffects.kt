/*
 * Shared extension helpers for Compose and fragment code. Some are drawing modifiers: a border
 * that insets its content, a blurred and offset shadow drawn behind content, and a pager dot that
 * slides and pulses. Others are navigation helpers that find a NavController and open the web view
 * destination with a UrlContainer. The rest are direction factors for mirroring in right-to-left
 * layouts and a float-to-sp conversion.
 */
package app.text

import android.graphics.BlurMaskFilter
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.TabsFragmentDirections
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import kotlin.math.abs
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath

/**
 * The padding comes after the border, so the content area is inset by 1dp on each side inside the
 * border.
 */
fun Modifier.borderWithoutGlitch(
    lineWidth: Dp,
    mainColor: Color,
    shape: Shape
): Modifier = border(lineWidth, mainColor, shape)
    .padding(1.dp)

fun Modifier.dropShadow(
    shape: Shape = CircleShape,
    color: Color = Color(0xFF18182D).copy(alpha = 0.6f),
    blurRadius: Dp = 5.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 8.dp,
    spread: Dp = (-3).dp
): Modifier {
    return drawBehind {

        // Spread changes the whole width and height, not each side, and the outline stays at the
        // top-left corner. With the default -3dp, a 40dp box gets a 37dp outline, which is then
        // moved down 8dp.
        val newSize = Size(
            size.width + spread.toPx(),
            size.height + spread.toPx()
        )

        val outline = shape.createOutline(
            newSize,
            layoutDirection,
            this
        )

        val paint = Paint().apply {
            this.color = color

            // A zero or negative radius sets no mask filter, so the shape is drawn with hard
            // edges.
            if (blurRadius.toPx() > 0f) {
                asFrameworkPaint().maskFilter = BlurMaskFilter(
                    blurRadius.toPx(),
                    BlurMaskFilter.Blur.NORMAL
                )
            }
        }

        drawContext.canvas.run {
            // Saving and restoring the canvas keeps the shadow offset from moving the content
            // drawn after drawBehind.
            save()
            translate(offsetX.toPx(), offsetY.toPx())
            drawOutline(outline, paint)
            restore()
        }
    }
}

fun Fragment.findNavController(): NavController {
    // Looks for the activity's main_container host first and falls back to the host above this
    // fragment. requireActivity means the fragment must be attached.
    val navHostFragment = requireActivity()
        .supportFragmentManager
        .findFragmentById(R.id.main_container) as NavHostFragment?
    return navHostFragment?.navController ?: NavHostFragment.findNavController(this)
}


/**
 * Rotation and horizontal scale factors that mirror drawing in right-to-left layouts and leave it
 * unchanged otherwise.
 */
fun LayoutDirection.rtlRotation(): Float =
    if (this == LayoutDirection.Rtl) 180f else 0f

fun LayoutDirection.rtlScale(): Float =
    if (this == LayoutDirection.Rtl) -1f else 1f

@OptIn(ExperimentalFoundationApi::class)
fun Modifier.jumpingDotTransition(
    pagerState: PagerState,
    jumpScale: Float,
    spacing: Dp
): Modifier {
    return graphicsLayer {
        val pageOffset = pagerState.currentPageOffsetFraction
        // Each page step moves the dot by its width plus the spacing. For page 2 at offset 0.25,
        // with a 10px dot and 6px spacing, this gives 2.25 × 16 = 36px.
        translationX = (pagerState.currentPage + pageOffset) * (size.width + spacing.toPx())
        val scaleRange = jumpScale - 1f
        // With jumpScale 1.5, offsets of 0.25, 0.5 and 0.75 give progress 0.5, 1 and 1.5. That
        // yields scales of 1.25, 1.5 and 1.25, and the scale returns to 1 at a whole page.
        val progress = abs(pageOffset) * 2
        // Grows to jumpScale at half a page offset and shrinks back towards 1 past it
        val scale = if (abs(pageOffset) < 0.5f) {
            progress * scaleRange + 1f
        } else {
            jumpScale + (1 - progress) * scaleRange
        }
        scaleX = scale
        scaleY = scale
    }
}

fun NavController.navigateToWebView(
    hostBasePath: HostBasePath? = null,
    partialUrl: String? = null,
    url: String? = null,
    redirectCookie: String? = null
) {
    // All four values are optional and are passed into the container as given, including nulls.
    val urlContainer = UrlContainer(
        hostBasePath,
        partialUrl,
        url,
        redirectCookie
    )
    navigate(
        TabsFragmentDirections
            .actionToWebViewPersonal(urlContainer)
    )
}

fun Float.dpToPackedSize(): TextUnit {
    // Truncates toward zero before converting to sp, so 14.9f becomes 14.sp.
    return this.toInt().sp
}
