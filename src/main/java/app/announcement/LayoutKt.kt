/*
 * Wraps Compose layouts with the app's theme defaults. Surface takes its color and tonal elevation
 * from LocalStyle. Column paints a top-to-bottom gradient from GradientColors behind its content,
 * and CardContent uses that gradient only when LocalGradientColors provides one. ScrollableColumn
 * and LazyList give scrolling containers SpacingTokens padding and spacing, while the caller
 * supplies and keeps the scroll or list state.
 */
package app.announcement

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalAbsoluteTonalElevation
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.unit.Dp
import app.theme.GradientColors
import app.theme.LocalGradientColors
import app.theme.LocalStyle
import app.theme.SpacingTokens

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    color: Color? = null,
    content: @Composable () -> Unit
) {
    // A non-null color always wins; only null falls back to the style's color.
    val cardColor = color ?: LocalStyle.current.color
    // An unspecified style elevation becomes 0 dp, so the Surface always gets a concrete value.
    val tonalElevation = LocalStyle.current.tonalElevation.let { if (it.equals(Dp.Unspecified)) Dp(0f) else it }
    // The width is always filled, because fillMaxWidth is appended after the caller's modifier.
    Surface(
        modifier = modifier.fillMaxWidth(),
        // An unspecified theme color falls back to a transparent surface
        color = if (cardColor == Color.Unspecified) Color.Transparent else cardColor,
        tonalElevation = tonalElevation
    ) {
        // Nested surfaces start again from zero elevation
        CompositionLocalProvider(LocalAbsoluteTonalElevation provides Dp(0f)) {
            content()
        }
    }
}

@Composable
fun Column(
    modifier: Modifier = Modifier,
    colors: GradientColors = LocalGradientColors.current,
    content: @Composable () -> Unit
) {
    // The gradient runs from start at the top to end at the bottom of the Box's full height.
    val brush = Brush.verticalGradient(
        listOf(colors.start, colors.end)
    )
    // Children are placed in a Box, so several children overlap unless the content lays itself
    // out.
    Box(
        modifier = modifier.fillMaxHeight().background(brush)
    ) {
        content()
    }
}

/**
 * The content of a card, over the gradient of LocalGradientColors when one is provided; the default
 * unspecified colors draw no background.
 */
@Composable
fun CardContent(content: @Composable () -> Unit) {
    val colors = LocalGradientColors.current
    // Both ends must be specified, so a gradient with only one end set also falls back to plain
    // content.
    if (colors.start.isSpecified && colors.end.isSpecified) {
        Column(colors = colors, content = content)
    } else {
        content()
    }
}

@Composable
fun ScrollableColumn(
    scrollState: ScrollState,
    spacing: Dp = SpacingTokens.spacing16,
    verticalArrangement: Arrangement.Vertical = Arrangement.spacedBy(SpacingTokens.spacing16),
    content: @Composable () -> Unit
) {
    // Padding comes after verticalScroll, so it scrolls with the content instead of staying fixed.
    // spacing pads all four sides, while verticalArrangement separates the children.
    Column(
        modifier = Modifier.verticalScroll(scrollState).padding(spacing),
        verticalArrangement = verticalArrangement
    ) {
        content()
    }
}

@Composable
fun LazyList(
    listState: LazyListState,
    topPadding: Dp = SpacingTokens.spacing16,
    horizontalPadding: Dp = SpacingTokens.spacing16,
    verticalArrangement: Arrangement.Vertical = Arrangement.spacedBy(SpacingTokens.spacing16),
    listScope: LazyListScope.() -> Unit
) {
    // Both paddings sit outside the scrolling viewport: horizontal padding on each side and top
    // padding only above the list. listScope runs with the LazyListScope as its receiver to
    // declare the items.
    LazyColumn(
        modifier = Modifier.padding(horizontal = horizontalPadding).padding(top = topPadding),
        state = listState,
        verticalArrangement = verticalArrangement,
        content = {
            listScope.invoke(this)
        }
    )
}
