/*
 * Offers two update options in a titled list with a Cancel button, and reports the chosen option's
 * index through the Fragment Result API. The caller registers with setResultListener and opens the
 * dialog with showDialog, on the same FragmentManager. Choosing a row runs onItemClicked, which
 * posts the index; Cancel runs onCancelClicked, which only dismisses the dialog. The listener
 * therefore hears nothing when the user cancels, so a caller that waits for a choice must not
 * depend on a result arriving.
 */
package com.cylalio.websurfapp.presentation.screens.home.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

class UpdateAppDialogFragment : DialogFragment() {

    companion object {
        private fun onItemClicked(
            fragment: UpdateAppDialogFragment,
            dialogInterface: DialogInterface,
            position: Int,
        ) {
            // The position follows loadMenuItems: 0 for download_update and 1 for the second row.
            fragment
                .parentFragmentManager
                .setFragmentResult(
                    "update_app_dialog_fragment_default_request_key",
                    bundleOf("key_volume_response" to position)
                )
        }

        private fun onCancelClicked(
            dialogInterface: DialogInterface,
            position: Int,
        ) {
            // Dismissing here posts no fragment result, so cancelling leaves the listener
            // untouched.
            dialogInterface.dismiss()
        }

        fun setResultListener(
            fragmentManager: FragmentManager,
            owner: LifecycleOwner,
            listener: (position: Int) -> Unit,
        ) {
            // The request key is unique to this dialog; results are delivered only while the owner
            // is started.
            fragmentManager
                .setFragmentResultListener(
                    "update_app_dialog_fragment_default_request_key",
                    owner
                ) { _, bundle ->
                    val result = bundle.getInt("key_volume_response")
                    listener(result)
                }
        }

        fun showDialog(fragmentManager: FragmentManager) {
            val dialog = UpdateAppDialogFragment()
            dialog.show(
                fragmentManager,
                "update_app_dialog_fragment"
            )
        }
    }


    /**
     * Index 0 is the download_update string and index 1 the store option, so the listener's
     * handling depends on this order.
     */
    private fun loadMenuItems(): Array<String> {
        return arrayOf(
            getString(R.string.download_update),
            getString(R.string.open_googepleplay_for_update)
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val menuItems = loadMenuItems()
        // The Cancel button sits below the list, and both a row tap and Cancel close the dialog.
        return MaterialAlertDialogBuilder(requireContext(), R.style.BottomSheetThemeOverlay)
            .setTitle(getString(R.string.update_app))
            .setItems(menuItems) { dailogInterface, didSelectItemAtIndex ->
                onItemClicked(this, dailogInterface, didSelectItemAtIndex)
            }
            .setNegativeButton(getString(R.string.cancel)) { dailogInterface, didSelectItemAtIndex ->
                onCancelClicked(dailogInterface, didSelectItemAtIndex)
            }
            .create()
    }
}
