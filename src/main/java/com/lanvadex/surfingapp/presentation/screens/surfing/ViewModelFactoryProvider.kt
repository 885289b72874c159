/*
 * Returns the host activity's default view model factory. requireActivity throws if the fragment
 * is not attached.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(
    private val fragment: Fragment,
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {

        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
