/*
 * Returns the host activity's ViewModelStore, so view models kept there outlive this fragment and
 * are shared within that activity.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
