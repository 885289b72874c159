package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.lanvadex.surfingapp.R

/** The Kotlin form of FontDefaults.java: two font families and the theme's typography. */
private val UnboundedFontFamily = FontFamily(
    Font(R.font.unbounded_regular, FontWeight.Normal),
    Font(R.font.unbounded_bold, FontWeight.Bold)
)

private val RobotoFontFamily = FontFamily(
    Font(R.font.roboto_regular, FontWeight.Normal),
    Font(R.font.roboto_bold, FontWeight.Bold)
)

// Every style sets only size, weight, family, a letter spacing of 0.25 sp and line height.
private fun style(size: Int, weight: FontWeight, family: FontFamily, lineHeight: Int): TextStyle =
    TextStyle(
        fontSize = size.sp,
        fontWeight = weight,
        fontFamily = family,
        letterSpacing = 0.25.sp,
        lineHeight = lineHeight.sp
    )

// displaySmall is left to its default.
val ThemeTypography = Typography(
    displayLarge = style(17, FontWeight.Bold, UnboundedFontFamily, 20),
    displayMedium = style(15, FontWeight.Normal, UnboundedFontFamily, 20),
    headlineLarge = style(20, FontWeight.Bold, UnboundedFontFamily, 20),
    headlineMedium = style(21, FontWeight.Normal, RobotoFontFamily, 20),
    headlineSmall = style(20, FontWeight.Normal, UnboundedFontFamily, 30),
    titleLarge = style(16, FontWeight.Bold, RobotoFontFamily, 20),
    titleMedium = style(14, FontWeight.Normal, RobotoFontFamily, 20),
    titleSmall = style(12, FontWeight.Normal, RobotoFontFamily, 15),
    bodyLarge = style(18, FontWeight.Normal, RobotoFontFamily, 20),
    bodyMedium = style(18, FontWeight.Bold, RobotoFontFamily, 20),
    bodySmall = style(10, FontWeight.Normal, RobotoFontFamily, 15),
    labelLarge = style(14, FontWeight.Normal, RobotoFontFamily, 20),
    labelMedium = style(11, FontWeight.Normal, RobotoFontFamily, 20),
    labelSmall = style(11, FontWeight.Normal, RobotoFontFamily, 15),
)
