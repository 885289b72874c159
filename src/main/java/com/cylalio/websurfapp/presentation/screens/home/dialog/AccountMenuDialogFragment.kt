/*
 * Shows a list of account actions and sends the tapped row's index back to the caller through the
 * Fragment Result API. The caller registers with setResultListener and opens the dialog with
 * showDialog, using the same FragmentManager for both. onCreateDialog builds the list from string
 * resources, and a tap runs onItemClicked, which posts the index under a request key that only the
 * registered listener reads. The index is the only payload, so the listener must map positions to
 * actions in the order that loadMenuItems defines.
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

class AccountMenuDialogFragment : DialogFragment() {

    companion object {
        private fun onItemClicked(
            fragment: AccountMenuDialogFragment,
            dialogInterface: DialogInterface,
            position: Int,
        ) {
            // The dialog's parentFragmentManager is the manager passed to showDialog, so the
            // result reaches the listener registered there; tapping the third row sends 2.
            fragment
                .parentFragmentManager
                .setFragmentResult(
                    "account_menu_dialog_fragment_default_request_key",
                    bundleOf("key_volume_response" to position)
                )
        }

        fun setResultListener(
            fragmentManager: FragmentManager,
            owner: LifecycleOwner,
            listener: (position: Int) -> Unit,
        ) {
            // The listener is bound to the owner's lifecycle, so results arrive only while the
            // owner is started, and the manager drops the listener when the owner is destroyed.
            fragmentManager
                .setFragmentResultListener(
                    "account_menu_dialog_fragment_default_request_key",
                    owner
                ) { _, bundle ->
                    val result = bundle.getInt("key_volume_response")
                    listener(result)
                }
        }

        fun showDialog(fragmentManager: FragmentManager) {
            // No arguments are passed, because the rows come from resources, so a recreated dialog
            // rebuilds the same list.
            val dialog = AccountMenuDialogFragment()
            dialog.show(
                fragmentManager,
                "account_menu_dialog_fragment"
            )
        }
    }


    /**
     * Row order sets the result indices: 0 is change login and 7 is exit, so reordering or
     * inserting rows changes what every position means to the listener.
     */
    private fun loadMenuItems(): Array<String> {
        return arrayOf(
            getString(R.string.change_login_text),
            getString(R.string.change_password_text),
            getString(R.string.purchases_history_text),
            getString(R.string.buy_premium_text),
            getString(R.string.profile_text),
            getString(R.string.change_language_text),
            getString(R.string.account_menu_delete),
            getString(R.string.exit)
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val menuItems = loadMenuItems()
        // AlertDialog list items close the dialog after a tap, so the result is posted and the
        // dialog is gone without an explicit dismiss.
        return MaterialAlertDialogBuilder(requireContext(), R.style.BottomSheetThemeOverlay)
            .setItems(menuItems) { dailogInterface, didSelectItemAtIndex ->
                onItemClicked(this, dailogInterface, didSelectItemAtIndex)
            }
            .create()
    }
}
