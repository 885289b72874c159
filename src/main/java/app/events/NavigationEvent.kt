package app.events

import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import com.lanvadex.surfingapp.presentation.mvi.UiAction

/** Where the screen goes next; the view model posts them back as side effects. */
sealed class NavigationEvent : UiAction, MviSideEffect {
    /** To the site's login page in the personal web view. */
    data object NavigateToAuth : NavigationEvent()

    data object NavigateToTabs : NavigationEvent()

    data object Back : NavigationEvent()
}
