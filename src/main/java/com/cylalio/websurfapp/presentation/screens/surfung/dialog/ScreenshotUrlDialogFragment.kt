/*
 * Asks the user for a URL in a Material alert dialog and hands the text back to the parent
 * fragment manager through the Fragment Result API. Callers show the dialog with showDialog and
 * register with setResultListener, and both sides meet on the private request key. The other
 * dialogs in this package use the same bundle key but their own request keys, so their results
 * never reach this listener. Only non-blank input is posted, and Cancel or dismissing the dialog
 * sends nothing.
 */
package com.cylalio.websurfapp.presentation.screens.surfung.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

class ScreenshotUrlDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()

        val edittext = EditText(ctx)
        edittext.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        return MaterialAlertDialogBuilder(ctx, R.style.Base_Theme_CylaLioApp)
            .setMessage(getString(R.string.screenshot_url_dialog_title))
            .setView(edittext)
            .setCancelable(true)
            .setNegativeButton(getString(R.string.cancel), null)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                val text = edittext.text
                // A blank or whitespace-only entry, such as "  ", posts no result and leaves the
                // click handler early.
                if (text.isBlank()) {
                    edittext.error = "Enter URL"
                    return@setPositiveButton
                }

                parentFragmentManager.setFragmentResult(
                    DIALOG_REQUEST_KEY,
                    bundleOf(
                        KEY_DIALOG_RES to text.toString()
                    )
                )
            }.create()
    }


    companion object Companion {
        private const val DIALOG_REQUEST_KEY = "screenshot_url_dialog_fragment_default_request_key"
        private const val KEY_DIALOG_RES = "key_volume_response"

        fun showDialog(manager: FragmentManager) {
            ScreenshotUrlDialogFragment()
                .show(manager, "screenshot_url_dialog_fragment")
        }

        fun setResultListener(
            manager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (String) -> Unit
        ) {
            // Because the listener is bound to lifecycleOwner, it is called only while that owner
            // is at least started and is removed when the owner is destroyed.
            manager.setFragmentResultListener(
                DIALOG_REQUEST_KEY,
                lifecycleOwner
            ) { _, bundle ->
                val res = bundle.getString(
                    KEY_DIALOG_RES
                )
                // A missing string is passed on as an empty string, so the listener always gets a
                // non-null value.
                listener(res ?: "")
            }
        }
    }
}
