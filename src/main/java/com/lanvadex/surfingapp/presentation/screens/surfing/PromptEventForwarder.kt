/*
 * Turns SurfingViewModel.event into a one-argument function object. The view model is stored as
 * the reference's receiver, and invoke casts it back and forwards each MviEvent; the prompt card
 * uses it as its event callback.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import com.lanvadex.surfingapp.presentation.mvi.MviEvent
import kotlin.jvm.internal.FunctionReference

internal class PromptEventForwarder(viewModel: SurfingViewModel) : FunctionReference(
    1,
    viewModel,
    SurfingViewModel::class.java,
    "event",
    "event(Lcom/lanvadex/surfingapp/presentation/mvi/MviEvent;)V",
    0,
), Function1<MviEvent, Unit> {
    override fun invoke(p0: MviEvent): Unit = (this.receiver as SurfingViewModel).event(p0)
}
