/*
 * Shows a two-row support menu and sends the tapped row's index to a listener through the Fragment
 * Result API. setResultListener and showDialog must use the same FragmentManager, because
 * onItemClicked posts on the dialog's parentFragmentManager. Its request key differs from those of
 * the other menu dialogs, so each listener receives only this dialog's taps.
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

class SupportMenuDialogFragment : DialogFragment() {

    companion object {
        private fun onItemClicked(
            fragment: SupportMenuDialogFragment,
            dialogInterface: DialogInterface,
            position: Int,
        ) {
            // The bundle carries only the position: 0 for contact admin and 1 for help.
            fragment
                .parentFragmentManager
                .setFragmentResult(
                    "support_menu_dialog_fragment_default_request_key",
                    bundleOf("key_volume_response" to position)
                )
        }

        fun setResultListener(
            fragmentManager: FragmentManager,
            owner: LifecycleOwner,
            listener: (position: Int) -> Unit,
        ) {
            // Delivery follows the owner's lifecycle, and Bundle.getInt returns 0 if the key is
            // absent.
            fragmentManager
                .setFragmentResultListener(
                    "support_menu_dialog_fragment_default_request_key",
                    owner
                ) { _, bundle ->
                    val result = bundle.getInt("key_volume_response")
                    listener(result)
                }
        }

        fun showDialog(fragmentManager: FragmentManager) {
            val dialog = SupportMenuDialogFragment()
            dialog.show(
                fragmentManager,
                "support_menu_dialog_fragment"
            )
        }
    }


    /**
     * The array order defines the indices the listener receives, so adding or moving rows shifts
     * their meaning.
     */
    private fun loadMenuItems(): Array<String> {
        return arrayOf(
            getString(R.string.contact_admin_text),
            getString(R.string.support_help)
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val menuItems = loadMenuItems()
        // Tapping a row also closes the dialog, as AlertDialog list items do.
        return MaterialAlertDialogBuilder(requireContext(), R.style.BottomSheetThemeOverlay)
            .setItems(menuItems) { dailogInterface, didSelectItemAtIndex ->
                onItemClicked(this, dailogInterface, didSelectItemAtIndex)
            }
            .create()
    }
}
