/*
 * Asks the user for a URL in a Material alert dialog and hands a non-blank entry to the parent
 * fragment manager as a fragment result. show opens the dialog, and observeUrlResult registers a
 * listener under the same request key and reads the same bundle key. Both string literals must
 * stay in step between the two halves. The listener only fires if it is registered on the same
 * FragmentManager the dialog was shown on.
 */
package com.cylalio.websurfapp.presentation.screens.surfing.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

class ScreenshotUrlDialogFragment: DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val editText = EditText(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return MaterialAlertDialogBuilder(context, com.google.android.material.R.style.MaterialAlertDialog_MaterialComponents)
            .setMessage(getString(R.string.take_screenshot_from_url_message))
            .setView(editText)
            .setCancelable(true)
            .setNegativeButton(getString(R.string.cancel), null)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                val url = editText.text
                // Blank or whitespace-only input only marks the field and sends no result, so the
                // observer is not called.
                if (url.isBlank()) {
                    editText.error = "Enter URL"
                } else {
                    parentFragmentManager.setFragmentResult(
                        "screenshot_url_dialog_fragment_default_request_key",
                        bundleOf("key_volume_response" to url.toString())
                    )
                }
            }.create()
    }

    companion object {

        fun show(fragmentManager: FragmentManager) {
            ScreenshotUrlDialogFragment().show(fragmentManager, "screenshot_url_dialog_fragment")
        }

        fun observeUrlResult(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (String) -> Unit
        ) {
            fun deliverUrlResult(requestKey: String, result: Bundle) {
                val url = result.getString("key_volume_response")
                // A missing string is passed on as an empty string, so the listener never receives
                // null.
                listener(url ?: "")
            }
            // Bound to lifecycleOwner: delivery waits until it is at least STARTED, and the
            // listener is removed when it is destroyed.
            fragmentManager.setFragmentResultListener("screenshot_url_dialog_fragment_default_request_key", lifecycleOwner) { requestKey, result ->
                deliverUrlResult(requestKey, result)
            }
        }
    }

}
