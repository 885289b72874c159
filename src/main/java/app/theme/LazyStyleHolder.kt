package app.theme

import androidx.compose.runtime.staticCompositionLocalOf

/** The Kotlin form of LazyStyleHolder.java: with no provider, both values are unspecified. */
val LocalStyle = staticCompositionLocalOf { BackgroundTheme() }
