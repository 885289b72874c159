/*
 * Describes one surfing screen's state, from header loading status and browser clicks to per-page
 * time records, screenshot progress and panel flags, with defaults for a fresh session.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import app.surf.task.ScreenshotWay
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer

/**
 * copy() keeps the same userSurfingDataList instance unless a new list is passed, so appending to
 * it changes every copy; hasBackPages is recomputed for each copy, e.g. the default counter 1
 * gives true and 0 gives false.
 */
data class SurfingHelperUiState(
    val surfingHeaderTextState: SurfingLoadingState = SurfingLoadingState.Loading,
    val surfingHeaderState: SurfingState = SurfingState.Initial,
    val isBreakTimerStarted: Boolean = false,
    val isUserClickOnBrowser: Boolean = false,
    val rightClicksUrlsList: List<UrlContainer?> = emptyList(),
    val isFirstUrl: Boolean = true,
    val startingUserSurfingTime: Long = 0L,
    val startingUserSurfingUrl: String = "",
    val userSurfingDataList: MutableList<SurfingRecord> = arrayListOf(),
    val currentScreenshotNumber: Int = 1,
    val pendingScreenshotCount: Int? = null,
    val isShowSearchOnPage: Boolean = false,
    val isShowWantTask: Boolean = false,
    val isErrorLoadingInitialUrl: Boolean = false,
    var backPageCounter: Int = 1,
    val newWebViewTabState: NewWebViewTabState = NewWebViewTabState(),
    val screenshotWays: List<ScreenshotWay> = emptyList(),
    val isExpanded: Boolean = false,
) {
    // Evaluated once at construction from the initial counter value
    val hasBackPages: Boolean = backPageCounter > 0

    /**
     * An empty companion lets extension members be declared on SurfingHelperUiState.Companion.
     */
    companion object
}

/** Time spent on a page of the task ([token] is its URL). */
data class SurfingRecord(var duration: Long, val token: String)
