/*
 * Asks the user how to get a new app version, from the market or from the site, through a titled
 * Material list dialog. A tap sends the item position, 0 for market and 1 for site, to
 * parentFragmentManager under REQUEST_KEY, where the listener registered by setResultListener
 * receives it as an Int.
 */
package com.lanvadex.surfingapp.presentation.screens.home.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanvadex.surfingapp.R

class UpdateAppDialogFragment : DialogFragment() {

    private val menuItems: Array<String>
        get() = mutableListOf(
            getString(R.string.update_from_market),
            getString(R.string.update_from_site)
        ).toTypedArray()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The later button only dismisses, so no fragment result is posted and the listener is not
        // called; the same holds for a back press or an outside tap.
        return MaterialAlertDialogBuilder(
            requireContext(),
            R.style.AppAlertDialogMenu
        )
            .setTitle(getString(R.string.new_version))
            .setItems(menuItems) { _, which ->
                parentFragmentManager.setFragmentResult(
                    REQUEST_KEY,
                    bundleOf(
                        KEY_NAME to which
                    )
                )
            }
            .setNegativeButton(getString(R.string.later)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        private const val REQUEST_KEY =
            "update_app_dialog_fragment_default_request_key"

        private const val KEY_NAME =
            "key_volume_response"

        private const val TAG =
            "update_app_dialog_fragment"

        fun showDialog(manager: FragmentManager) {
            UpdateAppDialogFragment().show(manager, TAG)
        }

        fun setResultListener(
            manager: FragmentManager, lifecycleOwner: LifecycleOwner, listener: (Int) -> Unit
        ) {
            // A Bundle without KEY_NAME reads as 0, the market choice.
            manager.setFragmentResultListener(REQUEST_KEY, lifecycleOwner) { _, bundle ->
                listener(bundle.getInt(KEY_NAME))
            }
        }
    }
}
