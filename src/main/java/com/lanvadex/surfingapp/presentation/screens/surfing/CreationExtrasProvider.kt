/*
 * Supplies view model creation extras, preferring a caller-given producer and falling back to the
 * host activity's defaults.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val fragment: Fragment,
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val p1 = extrasProducer
        // A null producer and a producer that returns null both fall back to the activity extras.
        return p1?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }

}
