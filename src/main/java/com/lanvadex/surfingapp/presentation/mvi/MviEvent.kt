package com.lanvadex.surfingapp.presentation.mvi

/** Anything a screen hands to its view model. */
interface MviEvent
