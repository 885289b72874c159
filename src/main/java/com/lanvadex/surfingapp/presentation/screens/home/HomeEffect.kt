package com.lanvadex.surfingapp.presentation.screens.home

import android.content.Intent
import base.UiEvent

sealed class HomeEffect : UiEvent {

   object Empty : HomeEffect()
   /**
    * Carries a ready-built Intent for the screen to start.
    */
   class OpenIntent(val intent: Intent) : HomeEffect()
}
