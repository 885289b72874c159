/*
 * Supplies the host activity's default view model factory; requireActivity throws if the fragment
 * is unattached.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
