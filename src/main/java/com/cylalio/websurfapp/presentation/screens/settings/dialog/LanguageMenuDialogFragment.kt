/*
 * Shows a Material list dialog built from the languages string array and reports the tapped item's
 * zero-based position as a fragment result. Callers open it with show and receive the position
 * through registerListener, which must be registered on the same FragmentManager that is this
 * dialog's parent; both sides share the private request and bundle keys.
 */
package com.cylalio.websurfapp.presentation.screens.settings.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

class LanguageMenuDialogFragment : DialogFragment() {

    companion object {

        private const val KEY_DEFAULT = "language_menu_dialog_fragment_default_request_key"
        private const val KEY_VOLUME_RESPONSE = "key_volume_response"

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
            // The callback runs only while lifecycleOwner is at least started; Bundle.getInt
            // yields 0 when the key is absent.
            manager.setFragmentResultListener(KEY_DEFAULT, lifecycleOwner) { _, result ->
                listener(result.getInt(KEY_VOLUME_RESPONSE))
            }
        }
    }

    private fun loadLanguages(): Array<String> {
        val languages = resources.getStringArray(R.array.languages)
        // Copies the resource items into a new array with the same order.
        return ArrayList<String>(languages.asList()).toTypedArray()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val languages = loadLanguages()

        // Tapping an item sends its position, and the dialog then closes.
        return MaterialAlertDialogBuilder(requireContext(), R.style.Widget_SurfAppDialog)
            .setItems(languages) { _, which ->
                parentFragmentManager.setFragmentResult(
                    KEY_DEFAULT,
                    bundleOf(KEY_VOLUME_RESPONSE to which)
                )
            }.create()
    }

}
