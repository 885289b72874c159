package com.cylalio.websurfapp.presentation.screens.surfung.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

/**
 * Creates alert dialog with regards to the menu on surfing page
 */
class SurfingMenuDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext(), R.style.Base_Theme_CylaLioApp)
            .setItems(getMenuItems()) { _, idx ->
                onItemSelected(idx)
            }
            .create()
    }

    /**
     * Order matters: listeners get the position in this list, so 0 is show meta data, 1 is report
     * task and 2 is back.
     */
    private fun getMenuItems(): Array<String> {
        return arrayListOf(
            getString(R.string.show_meta_data),
            getString(R.string.report_task),
            getString(R.string.back)
        ).toTypedArray()
    }

    /**
     * Sends only the index; choosing an item from a setItems list also closes the dialog.
     */
    private fun onItemSelected(selectedItemIdx: Int) {
        parentFragmentManager.setFragmentResult(
            DIALOG_REQUEST_KEY,
            bundleOf(
                KEY_DIALOG_RES to selectedItemIdx
            )
        )
    }

    companion object Companion {
        private const val DIALOG_REQUEST_KEY = "surfing_menu_dialog_fragment_default_request_key"
        private const val KEY_DIALOG_RES = "key_volume_response"

        /**
         * Displays dialog
         *
         * @param manager fragment manager to be used to display the dialog
         */
        fun showDialog(manager: FragmentManager) {
            SurfingMenuDialogFragment().show(manager, "surfing_menu_dialog_fragment")
        }

        /**
         * Sets listener to the dialog responses
         *
         * @param manager fragment manager that displays the dialog
         * @param lifecycleOwner lifecycle owner
         * @param listener lambda which gives the index of the clicked item as parameter
         */
        fun setResultListener(
            manager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (Int) -> Unit
        ) {
            // Registering again for this key replaces the earlier listener, and delivery waits
            // until lifecycleOwner is STARTED.
            manager.setFragmentResultListener(
                DIALOG_REQUEST_KEY,
                lifecycleOwner
            ) { _, bundle ->
                val res = bundle.getInt(
                    KEY_DIALOG_RES
                )
                listener(res)
            }
        }
    }
}
