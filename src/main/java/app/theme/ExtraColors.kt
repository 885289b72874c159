/*
 * Carries the app colors that Material's ColorScheme lacks, as one immutable value per theme mode.
 * AppTheme builds one for light and one for dark and provides it through LocalExtraColors. Being a
 * data class, it supports copy() to override single entries.
 */
package app.theme

import androidx.compose.ui.graphics.Color
import app.theme.colors.AlertColors
import app.theme.colors.SliderTickColors

data class ExtraColors(
    val success: Color,
    val onSuccess: Color,
    val ready: Color,
    val errorBright: Color,
    val tertiaryBright: Color,
    val attention: Color,
    val onAttention: Color,
    val webViewProgressBar: Pair<Color, Color>,
    val surfHomeButton: Pair<Color, Color>,
    val surfHomeButtonShadow: Color,
    val homeButtonShadow: Color,
    val referralLabelContent: Color,
    val socialNetworkContainer: Color,
    val announcementContainer: Color,
    val refreshIndicator: Color,
    val homeTopBarSurface: Color,
    val pagerIndicator: Color,
    val balanceButtonSurface: Color,
    val taskTextBackground: Color,
    val screenshotInfoBackground: Color,
    val sliderTickColors: SliderTickColors,
    val clickableText: Color,
    val alertColors: AlertColors
)
