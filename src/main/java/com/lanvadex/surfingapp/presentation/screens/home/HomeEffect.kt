/*
 * Home-screen side effects: Empty, which carries no data, or OpenIntent, which wraps an Intent.
 */
package com.lanvadex.surfingapp.presentation.screens.home

import android.content.Intent
import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect

sealed class HomeEffect : MviSideEffect {

   object Empty : HomeEffect()
   class OpenIntent(val intent: Intent) : HomeEffect()
}
