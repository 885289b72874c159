/*
 * Routes UI intents through an Orbit MVI container, where reduce replaces the SurfingState2 state
 * and postSideEffect sends one-off SurfingEffect events to the UI. Screenshot intents first turn a
 * path into a bitmap inside a coroutine, then post either a dialog or a preview effect. Selecting
 * a task does not fetch data here; it hands the UI a request object to run.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import androidx.lifecycle.viewModelScope
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model.ScreenshotDialogData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mvi.UiIntent
import org.orbitmvi.orbit.syntax.simple.intent
import org.orbitmvi.orbit.syntax.simple.postSideEffect
import org.orbitmvi.orbit.syntax.simple.reduce
import request.ResultRequest

class SurfingViewModel : BaseViewModel<SurfingState2, SurfingEffect>() {

    // Shows the surfing button again and puts the helper back into its initial surfing state
    fun copyStateToStore() = intent {
        reduce {
            state.copy(
                isSurfingButtonVisible = true,
                surfingHelperUiState = state.surfingHelperUiState.copy(
                    surfingState = SurfingState.Initial
                )
            )
        }
    }

    /**
     * Dispatches on the concrete intent type; any intent not matched below reaches the empty else
     * branch and changes nothing.
     */
    fun handleIntent(action: UiIntent) = intent {
        when (action) {
            is SurfingIntent.ShowScreenshot -> {
                viewModelScope.launch {
                    val bitmap = getScreenshotBitmap(action.path)
                    // A null bitmap leads to an error message here, while the preview branch below
                    // posts nothing in that case.
                    if (bitmap != null) {
                        postSideEffect(
                            SurfingEffect.ShowScreenshotDialog(ScreenshotDialogData(bitmap, action.description))
                        )
                    } else {
                        showErrorMessage("Failed to get screenshot!")
                    }
                }
            }

            is SurfingIntent.Reset -> {
                // Replaces the whole state with a fresh default one
                intent {
                    reduce { SurfingState2() }
                }
            }

            is SurfingIntent.SelectTask -> {
                postSideEffect(
                    SurfingEffect.LoadTaskData(object : ResultRequest<Transaction> {
                        override suspend fun fetchItem(): Result<Transaction> {
                            return announcementRepository.fetchAnnouncement(action.taskId)
                        }
                    })
                )
            }

            is SurfingIntent.ShowScreenshotView -> {
                viewModelScope.launch {
                    val bitmap = getScreenshotBitmap(action.path)
                    if (bitmap != null) {
                        postSideEffect(
                            SurfingEffect.ShowScreenshotPreview(bitmap, state.originTaskData.url, true)
                        )
                    }
                }
            }

            is SurfingIntent.SaveScreenshot -> {
                // Moves saving onto the IO dispatcher and suspends this intent until the save
                // returns.
                withContext(Dispatchers.IO) {
                    saveScreenshot(action.path)
                }
            }

            else -> {
            }
        }
    }
}
