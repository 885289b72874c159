/*
 * Shows a Material list dialog of account actions and reports the tapped position to the host
 * through the FragmentManager result API. The click handler posts a Bundle under REQUEST_KEY to
 * parentFragmentManager, and setResultListener unwraps the Int from KEY_NAME. The caller must pass
 * the same FragmentManager to setResultListener and show, and the listener fires only while
 * lifecycleOwner is at least STARTED.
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

class AccountMenuDialogFragment : DialogFragment() {

    /**
     * Rebuilt from string resources on each read, so it needs an attached context; positions
     * follow this order (0 private office through 7 VIP tasks), and reordering changes what
     * listeners receive.
     */
    private val menuItems: Array<String>
        get() = mutableListOf(
            getString(R.string.private_office),
            getString(R.string.withdraw_rubles),
            getString(R.string.share),
            getString(R.string.referrals),
            getString(R.string.statistics),
            getString(R.string.promotion_of_sites),
            getString(R.string.affiliate_program),
            getString(R.string.vip_tasks),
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
        private const val REQUEST_KEY =
            "account_menu_dialog_fragment_default_request_key"

        private const val TAG =
            "account_menu_dialog_fragment"
        private const val KEY_NAME =
            "key_volume_response"

        fun show(manager: FragmentManager) {
            AccountMenuDialogFragment().show(manager, TAG)
        }

        fun setResultListener(
            manager: FragmentManager, lifecycleOwner: LifecycleOwner, listener: (Int) -> Unit
        ) {
            // A Bundle without KEY_NAME reads as 0, the private office position.
            manager.setFragmentResultListener(REQUEST_KEY, lifecycleOwner) { _, bundle ->
                listener(bundle.getInt(KEY_NAME))
            }
        }
    }
}
