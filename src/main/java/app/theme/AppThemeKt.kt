/*
 * Builds the app's Compose theme from two fixed Material 3 color schemes plus a set of extra
 * colors that Material's scheme has no slots for. AppTheme picks one scheme and one ExtraColors
 * set from the same isLight flag. It publishes the extra colors and a BackgroundTheme through
 * composition locals, then hands the scheme, typography and shapes to MaterialTheme around the
 * caller's content. ProvideTheme does not depend on AppTheme and only overrides layout direction,
 * so callers combine the two themselves.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.theme.colors.AlertColors
import app.theme.colors.SliderTickColors

/**
 * Slots not named here keep lightColorScheme's baseline defaults. Surface reuses the home top bar
 * color, and tertiary, onPrimary, onBackground and onSurface all share PrimaryText.
 */
private val LightColorScheme = lightColorScheme(
    background = Color.White,
    surface = ColorPalette.HomeTopBar,
    surfaceDim = ColorPalette.SurfaceDim,
    outline = ColorPalette.Outline,
    outlineVariant = ColorPalette.Outline,
    primary = ColorPalette.Primary,
    secondary = ColorPalette.Secondary,
    tertiary = ColorPalette.PrimaryText,
    surfaceContainer = ColorPalette.SurfaceContainer,
    tertiaryContainer = ColorPalette.TertiaryContainer,
    onPrimary = ColorPalette.PrimaryText,
    onSecondary = Color.White,
    onTertiary = Color.White,
    onBackground = ColorPalette.PrimaryText,
    onSurface = ColorPalette.PrimaryText,
    error = ColorPalette.Attention,
    onError = Color.White,
)

/**
 * Unnamed slots fall back to darkColorScheme defaults. Background and surface are the same color
 * here, and every on-color set here is white, whereas the light scheme uses PrimaryText for
 * primary, background and surface content.
 */
private val DarkColorScheme = darkColorScheme(
    background = ColorPalette.BackgroundDark,
    surface = ColorPalette.BackgroundDark,
    surfaceDim = ColorPalette.DarkContainer,
    outline = ColorPalette.Outline,
    outlineVariant = ColorPalette.OutlineVariantDark,
    primary = ColorPalette.PrimaryDark,
    secondary = ColorPalette.Secondary,
    tertiary = ColorPalette.TertiaryDark,
    surfaceContainer = ColorPalette.DarkContainer,
    tertiaryContainer = ColorPalette.TertiaryContainer,
    onPrimary = Color.White,
    onSecondary = Color.White,
    onTertiary = Color.White,
    onBackground = Color.White,
    onSurface = Color.White,
    error = ColorPalette.Attention,
    onError = Color.White,
)

// Forces a left-to-right layout direction for the content.
@Composable
fun ProvideTheme(content: @Composable () -> Unit) {
    // Only layout direction is replaced; every other composition local, including colors from an
    // enclosing AppTheme, reaches content unchanged.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        content()
    }
}

/**
 * isLight defaults to the inverse of the system dark-mode setting, and passing it explicitly
 * overrides the device. Because that default is read during composition, a configuration change
 * re-evaluates it.
 */
@Composable
fun AppTheme(
    isLight: Boolean = !isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colors = if (isLight) {
        LightColorScheme
    } else {
        DarkColorScheme
    }

    // One flag drives both the scheme above and this set, keeping Material and app colors in step.
    // Both branches share success, errorBright, the progress bar and home button gradients and
    // clickableText, and ready maps to the same color as attention.
    val extraColors = if (isLight) {
        ExtraColors(
            success = ColorPalette.Success,
            onSuccess = Color.White,
            ready = ColorPalette.Attention,
            errorBright = ColorPalette.ErrorBright,
            tertiaryBright = ColorPalette.TertiaryBright,
            attention = ColorPalette.Attention,
            onAttention = Color.White,
            webViewProgressBar = Pair(ColorPalette.BlueGradientStart, ColorPalette.BlueGradientEnd),
            surfHomeButton = Pair(ColorPalette.CoralGradientStart, ColorPalette.CoralGradientEnd),
            surfHomeButtonShadow = ColorPalette.CoralGradientEnd,
            homeButtonShadow = ColorPalette.Shadow.copy(alpha = 0.3f),
            referralLabelContent = ColorPalette.ReferralLabelContent,
            socialNetworkContainer = ColorPalette.SocialBackground,
            announcementContainer = ColorPalette.QuestBackground,
            refreshIndicator = ColorPalette.CoralGradientEnd,
            homeTopBarSurface = ColorPalette.HomeTopBar,
            pagerIndicator = ColorPalette.PrimaryText,
            balanceButtonSurface = ColorPalette.PrimaryText,
            taskTextBackground = Color.White,
            screenshotInfoBackground = ColorPalette.PrimaryText,
            sliderTickColors = SliderTickColors(
                inactiveTickColor = ColorPalette.PrimaryText,
                activeTickColor = ColorPalette.Primary
            ),
            clickableText = ColorPalette.BlueGradientStart,
            alertColors = AlertColors(
                info = ColorPalette.Info,
                success = ColorPalette.AlertSuccess,
                warning = ColorPalette.Warning,
                neutral = ColorPalette.Neutral,
                critical = ColorPalette.Critical,
                promo = ColorPalette.Critical
            )
        )
    } else {
        // Most container-like slots fall to DarkContainer, alerts switch to the Modal palette
        // entries, and both slider tick colors are white, so the two tick states share one color
        // here.
        ExtraColors(
            success = ColorPalette.Success,
            onSuccess = Color.White,
            ready = ColorPalette.Attention,
            errorBright = ColorPalette.ErrorBright,
            tertiaryBright = ColorPalette.DarkContainer,
            attention = ColorPalette.Attention,
            onAttention = Color.White,
            webViewProgressBar = Pair(ColorPalette.BlueGradientStart, ColorPalette.BlueGradientEnd),
            surfHomeButton = Pair(ColorPalette.CoralGradientStart, ColorPalette.CoralGradientEnd),
            surfHomeButtonShadow = ColorPalette.PrimaryText,
            homeButtonShadow = ColorPalette.PrimaryText,
            referralLabelContent = Color.White,
            socialNetworkContainer = ColorPalette.DarkContainer,
            announcementContainer = ColorPalette.DarkContainer,
            refreshIndicator = Color.White,
            homeTopBarSurface = ColorPalette.TertiaryDark,
            pagerIndicator = Color.White,
            balanceButtonSurface = ColorPalette.DarkContainer,
            taskTextBackground = ColorPalette.DarkContainer,
            screenshotInfoBackground = ColorPalette.DarkContainer,
            sliderTickColors = SliderTickColors(
                inactiveTickColor = Color.White,
                activeTickColor = Color.White
            ),
            clickableText = ColorPalette.BlueGradientStart,
            alertColors = AlertColors(
                info = ColorPalette.ModalInfo,
                success = ColorPalette.ModalSuccess,
                warning = ColorPalette.ModalWarning,
                neutral = ColorPalette.ModalNeutral,
                critical = ColorPalette.ModalError,
                promo = ColorPalette.DarkContainer
            )
        )
    }

    // These locals wrap MaterialTheme, so content sees them alongside Material's values.
    // LocalStyle takes the chosen scheme's background, white in light mode, with a 2.dp tonal
    // elevation.
    CompositionLocalProvider(
        LocalStyle provides BackgroundTheme(colors.background, 2.dp),
        LocalExtraColors provides extraColors
    ) {
        // Typography and shapes are the same in both modes; only colorScheme follows isLight.
        MaterialTheme(
            colorScheme = colors,
            typography = ThemeTypography,
            shapes = AppShapes,
            content = content
        )
    }
}
