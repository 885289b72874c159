package com.lanvadex.surfingapp.presentation.mvi

/** A one-off effect a view model posts to its screen. */
interface MviSideEffect
