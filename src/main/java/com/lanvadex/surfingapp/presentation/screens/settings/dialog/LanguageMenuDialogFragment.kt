/*
 * Shows a language menu dialog and hands the tapped row back to the caller through the fragment
 * result API. The caller first binds a listener with registerListener, then opens the dialog with
 * show. A tap publishes the row index under a fixed request key, and the listener reads it back as
 * an Int.
 */
package com.lanvadex.surfingapp.presentation.screens.settings.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.common.Language

class LanguageMenuDialogFragment : DialogFragment()
{
    companion object {

        fun show(manager: FragmentManager) {
            LanguageMenuDialogFragment().show(
                manager,
                "language_menu_dialog_fragment"
            )
        }

        fun registerListener(
            manager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (volume: Int) -> Unit
        ) {
            // The request key and bundle key must match those in onCreateDialog exactly; otherwise
            // the listener never fires, or it reads 0, the Bundle default for a missing Int.
            manager.setFragmentResultListener(
                "language_menu_dialog_fragment_default_request_key",
                lifecycleOwner
            ) { _, result ->
                listener(result.getInt("key_volume_response"))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {

        return MaterialAlertDialogBuilder(requireContext(), R.style.AppAlertDialogMenu)
            .setItems(Language.displayNames(requireContext()))
            { _, which ->

                setFragmentResult(
                    "language_menu_dialog_fragment_default_request_key",
                    bundleOf("key_volume_response" to which)
                )
            }
            .create()
    }
}
