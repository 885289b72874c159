/*
 * Turns SurfingViewModel.event into a one-argument function object. Invoke casts the stored
 * receiver back to the view model and forwards each MviEvent. The arity 1 given to
 * FunctionReference matches that single parameter, and TaskScreenContent uses it as the task
 * card's event callback.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import com.lanvadex.surfingapp.presentation.mvi.MviEvent
import kotlin.jvm.internal.FunctionReference

internal class TaskScreenEventForwarder(viewModel: SurfingViewModel) :
    FunctionReference(
        1,
        viewModel,
        SurfingViewModel::class.java,
        "event",
        "event(Lcom/lanvadex/surfingapp/presentation/mvi/MviEvent;)V",
        0,
    ),
    Function1<MviEvent, Unit> {
    override fun invoke(p0: MviEvent) {
        val viewModel = this.receiver as SurfingViewModel
        viewModel.event(p0)
    }
}
