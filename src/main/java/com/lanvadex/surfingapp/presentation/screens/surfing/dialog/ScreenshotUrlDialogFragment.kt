/*
 * Asks the user for a screenshot URL and returns it as a string through the FragmentManager result
 * API. show opens the dialog with no arguments. The send button checks the field text, and only if
 * it passes writes the result to the parent FragmentManager and dismisses. The close button
 * dismisses without a result. Callers register setResultListener on that same manager so the
 * string reaches them.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.lanvadex.surfingapp.R

internal class ScreenshotUrlDialogFragment : DialogFragment() {
    companion object {
        fun show(
            fragmentManager: FragmentManager
        ) {
            ScreenshotUrlDialogFragment()
                .show(fragmentManager, "screenshot_url_dialog_fragment")
        }

        fun setResultListener(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            resultListener: (String) -> Unit
        ) {
            fragmentManager.setFragmentResultListener(
                "screenshot_url_dialog_fragment_default_request_key",
                lifecycleOwner,
                { requestKey, result -> deliverResult(resultListener, requestKey, result) }
            )
        }

        private fun deliverResult(
            resultListener: (String) -> Unit,
            requestKey: String,
            result: Bundle
        ) {
            // If the bundle lacks the string, the listener receives an empty string instead of
            // being skipped.
            resultListener.invoke(result.getString("key_volume_response") ?: "")
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        val root = activity?.layoutInflater?.inflate(R.layout.fragment_dialog_send_screenshot_url, null)
        // These are vars so the send click lambda below can read the views found inside let.
        var inputUrl: EditText? = null
        var phoneLayout: TextInputLayout? = null
        root?.let {
            inputUrl = it.findViewById(R.id.et_screenshot_url)
            phoneLayout = it.findViewById(R.id.til_screenshot_url)
            it.findViewById<ImageView>(R.id.btn_close).setOnClickListener(this::onCloseClicked)
            it.findViewById<TextView>(R.id.btn_send)
                .setOnClickListener {
                    onSendClicked(inputUrl, phoneLayout, context, it)
                }
        }

        return MaterialAlertDialogBuilder(context, R.style.AppAlertDialogMenu)
            .setView(root)
            .setCancelable(true)
            .create()
    }

    private fun onSendClicked(
        inputUrl: EditText?,
        input: TextInputLayout?,
        context: Context,
        view: View
    ) {
        // A missing input view counts as empty text, which fails the check below.
        val url = inputUrl?.text ?: ""
        if (url.isBlank() || !url.startsWith("http")) {
            input?.error = context.getString(R.string.enter_a_valid_url)
            return
        }
        // This clears an error left by an earlier failed attempt before the result is sent.
        input?.error = null
        parentFragmentManager.setFragmentResult(
            "screenshot_url_dialog_fragment_default_request_key",
            bundleOf("key_volume_response" to url.toString())
        )
        dismiss()
    }

    private fun onCloseClicked(view: View) = dismiss()
}
