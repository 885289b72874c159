/*
 * Offers a two-entry Material menu, help and support service, and hands the chosen position to the
 * host through the FragmentManager result API. The item click stores the position under KEY_NAME
 * in a Bundle sent to parentFragmentManager with REQUEST_KEY, and setResultListener registers on
 * that key, so it must get the same FragmentManager passed to showDialog. The listener runs only
 * while lifecycleOwner is at least STARTED.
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

class SupportMenuDialogFragment : DialogFragment() {

    /**
     * Index 0 is help and 1 is support service; a click can only yield these two values.
     */
    private val menuItems: Array<String>
        get() = mutableListOf(
            getString(R.string.help),
            getString(R.string.support_service)
        ).toTypedArray()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(
            requireContext(),
            R.style.AppAlertDialogMenu
        )
            .setItems(menuItems) { _, which ->
                parentFragmentManager.setFragmentResult(
                    REQUEST_KEY,
                    bundleOf(
                        KEY_NAME to which
                    )
                )
            }
            .create()
    }

    companion object {
        /**
         * Differs from the other menus' request keys, so each dialog's listener receives only its
         * own results even though every menu uses the same KEY_NAME string.
         */
        private const val REQUEST_KEY =
            "support_menu_dialog_fragment_default_request_key"

        private const val KEY_NAME =
            "key_volume_response"

        private const val TAG =
            "support_menu_dialog_fragment"

        fun showDialog(manager: FragmentManager) {
            SupportMenuDialogFragment().show(manager, TAG)
        }

        fun setResultListener(
            manager: FragmentManager, lifecycleOwner: LifecycleOwner, listener: (Int) -> Unit
        ) {
            // getInt yields 0 when the key is absent, which is also the help item's index.
            manager.setFragmentResultListener(REQUEST_KEY, lifecycleOwner) { _, bundle ->
                listener(bundle.getInt(KEY_NAME))
            }
        }
    }
}
