/*
 * Turns WebSurfingFragment.skipTask into a no-argument function object. Its invoke casts the
 * stored receiver back to the fragment and calls skipTask, and TaskScreenContent hands it to the
 * task card as the skip callback.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import kotlin.jvm.internal.FunctionReference

internal class SkipTaskRef(fragment: WebSurfingFragment) :
    FunctionReference(
        0,
        fragment,
        WebSurfingFragment::class.java,
        "skipTask",
        "skipTask()V",
        0,
    ),
    Function0<Unit> {
    override fun invoke() {
        val fragment = this.receiver as WebSurfingFragment
        fragment.skipTask()
    }
}
