/*
 * Shows a three-entry menu list and reports the tapped position to the parent fragment manager as
 * a fragment result. observeMenuResult passes that position to a listener as an Int. The index
 * follows the order in getMenuItems, so callers read 0, 1 and 2 as collections, settings and
 * support; reordering that list changes what each index means.
 */
package com.cylalio.websurfapp.presentation.screens.surfing.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

class SurfingMenuDialogFragment : DialogFragment() {

    private fun getMenuItems(): Array<CharSequence> {
        val contents = arrayListOf<CharSequence>()
        contents.add(getString(R.string.collections))
        contents.add(getString(R.string.settings))
        contents.add(getString(R.string.support))
        return contents.toTypedArray()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contents = getMenuItems()
        // The dialog has no buttons: tapping an item both dismisses it and sends that item's
        // position.
        return MaterialAlertDialogBuilder(requireContext(), com.google.android.material.R.style.MaterialAlertDialog_MaterialComponents)
            .setItems(contents) { _, which ->
                parentFragmentManager.setFragmentResult(
                    "surfing_menu_dialog_fragment_default_request_key",
                    bundleOf("key_volume_response" to which)
                )
            }.create()
    }

    companion object {

        fun show(fragmentManager: FragmentManager) {
            SurfingMenuDialogFragment().show(fragmentManager, "surfing_menu_dialog_fragment")
        }

        fun observeMenuResult(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (Int) -> Unit
        ) {
            fun deliverMenuResult(requestKey: String, result: Bundle) {
                // getInt returns 0 when the key is absent, and a listener cannot tell that apart
                // from the first item.
                val index = result.getInt("key_volume_response")
                listener(index)
            }
            fragmentManager.setFragmentResultListener("surfing_menu_dialog_fragment_default_request_key", lifecycleOwner) { requestKey, result ->
                deliverMenuResult(requestKey, result)
            }
        }
    }
}
