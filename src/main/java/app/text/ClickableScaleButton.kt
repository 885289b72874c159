/*
 * Wraps arbitrary content in a box that shrinks while a finger is down and calls the click
 * callback on a completed tap. Pointer input flips a remembered pressed flag, which picks the
 * animation target, and the animated scale is applied in a graphics layer.
 */
package app.text

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput

@Composable
fun ClickableScaleButton(
    modifier: Modifier = Modifier,
    pressedScale: Float = 0.9f,
    animationDuration: Int = 100,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    // Set true as soon as a press starts and reset after release or cancellation, so an
    // interrupted press still animates back to 1.
    var isPressed by remember { mutableStateOf(false) }
    // The gesture handler outlives recompositions, so a tap runs the latest onClick.
    val currentOnClick by rememberUpdatedState(onClick)

    // Animate scale when pressed/released
    val scale by animateFloatAsState(
        targetValue = if (isPressed) pressedScale else 1f,
        animationSpec = tween(durationMillis = animationDuration)
    )

    Box(
        modifier = modifier
            .graphicsLayer {
                // Scaling in the graphics layer changes only how the box is drawn, not its
                // measured size, so siblings do not shift while it animates.
                scaleX = scale
                scaleY = scale
            }
            // Track press/release events
            .pointerInput(Unit) {
                // onPress runs for every press, while onTap fires only when the press ends in a
                // release rather than a cancellation.
                detectTapGestures(
                    onPress = {
                        isPressed = true
                        tryAwaitRelease()
                        isPressed = false
                    },
                    onTap = { currentOnClick() }
                )
            }
    ) {
        content()
    }
}
