/*
 * Shows a dialog whose web view loads an instructions URL, with a close button that dismisses it.
 * The companion show stores the URL in the fragment arguments, and onCreateDialog reads it back
 * from there, so the URL survives re-creation of the fragment.
 */
package com.cylalio.websurfapp.presentation.screens.surfung.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.presentation.webview.AppWebView

class InstructionsDialogFragment : DialogFragment() {
    companion object {
        private const val KEY_INSTRUCTION_URL = "instruction_url"
        private const val ERROR_URL = "file:///android_asset/html/error_getting_url.html"

        fun show(manager: FragmentManager, url: String) {
            InstructionsDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_INSTRUCTION_URL, url)
                }
                show(manager, "instructions_dialog_fragment")
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val instructionUrl = requireArguments().getString(KEY_INSTRUCTION_URL)

        // The inflater comes from the host activity. If there is no activity, rootView is null and
        // the dialog is created with no content view.
        val rootView = activity?.layoutInflater?.inflate(R.layout.dlg_instructions, null)
        rootView?.apply {
            findViewById<TextView>(R.id.btnClose).setOnClickListener(::onCloseClicked)
            // A null or empty URL loads the bundled error page instead of the instructions.
            findViewById<AppWebView>(R.id.webView).loadUrl(
                if (instructionUrl.isNullOrEmpty()) {
                    ERROR_URL
                } else instructionUrl
            )
        }

        return AlertDialog.Builder(requireContext(), R.style.AlertDialogWithoutPadding)
            .setView(rootView)
            .setCancelable(true)
            .create()
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }
}
