/*
 * Composable wrapper that applies ProvideTheme around the screenshot-ways menu, forwarding the
 * fragment and the expanded flag to SurfingContentLambda.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import L.r_2
import T.j_2
import theme.ProvideTheme

internal class SurfingContentWrapper(
    private val fragment: WebSurfingFragment,
    private val expanded: Boolean,
) : Function2<r_2, Int, Unit> {

    override fun invoke(p1: r_2, p2: Int) {
        val composer = p1
        // Skip when the composer reports nothing has changed
        if ((p2 and 0xb) == 2 && composer.t()) {
            composer.B()
        } else {
            // A new SurfingContentLambda is built and passed through j_2.d on each call that is
            // not skipped.
            ProvideTheme(
                composableContent = j_2.d(
                    -638757739, true, SurfingContentLambda(fragment, expanded), p1, 54
                ),
                composer = p1,
                changed = 6,
            )
        }
    }

}
