package com.lanvadex.surfingapp.presentation.mvi

/** A screen's intent, handed to its view model. */
interface UiAction : MviEvent
