/*
 * Immutable state for an extra web view tab: its URL, its visibility and whether the close-tab
 * button is enabled.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

data class NewWebViewTabState(
    val url: String = "",
    val showNewTab: Boolean = false,
    val enableCloseTabBtn: Boolean = false,
)
