package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The Kotlin form of ColorPalette.java (its swatches 01-36 but 25, in the same order), under the names
 * AppTheme reads. Swatch 12 is the one ARGB value with its own alpha.
 */
object ColorPalette {
    val PrimaryText = Color(0xFF1E2132)
    val Secondary = Color(0xFF4A4D62)
    val OutlineVariantDark = Color(0xFF4A4C5A)
    val PrimaryDark = Color(0xFFE4E5E7)
    val TertiaryDark = Color(0xFF424661)
    val Outline = Color(0xFFA3A3AC)
    val SurfaceDim = Color(0xFF59517B)
    val SurfaceContainer = Color(0xFFDFE7F0)
    val TertiaryContainer = Color(0xFFDEE3E9)
    val HomeTopBar = Color(0xFFD5F4FF)
    val SocialBackground = Color(0xFFEEF2F5)
    val Shadow = Color(0x1E21322B)
    val Primary = Color(0xFF473076)
    val BlueGradientEnd = Color(0xFF5E2A63)
    val QuestBackground = Color(0xFFCDBFCE)
    val CoralGradientEnd = Color(0xFF91395B)
    val ErrorBright = Color(0xFFEB1287)
    val ReferralLabelContent = Color(0xFF09BB84)
    val Success = Color(0xFF3AC47D)
    val TertiaryBright = Color(0xFFD1E7DD)
    val Attention = Color(0xFFDA2550)
    val CoralGradientStart = Color(0xFFE76081)
    val DarkContainer = Color(0xFF1F2132)
    val BackgroundDark = Color(0xFF101220)
    val BlueGradientStart = Color(0xFF44357B)
    val Critical = Color(0xFFF8D7DA)
    val Warning = Color(0xFFFFECCC)
    val AlertSuccess = Color(0xFFD1E7DD)
    val Info = Color(0xFFD7E3F7)
    val Neutral = Color(0xFFEEF2F5)
    val ModalError = Color(0xFFDC273C)
    val ModalWarning = Color(0xFFD98F27)
    val ModalSuccess = Color(0xFF17DC64)
    val ModalInfo = Color(0xFF295BD9)
    val ModalNeutral = Color(0xFFD7DBDE)
}
