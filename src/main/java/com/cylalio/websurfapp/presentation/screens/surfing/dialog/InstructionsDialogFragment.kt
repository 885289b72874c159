package com.cylalio.websurfapp.presentation.screens.surfing.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cylalio.websurfapp.R

/**
 * Full-screen dialog that shows instruction HTML passed as an argument and opens its links outside
 * the app.
 */
class InstructionsDialogFragment : DialogFragment() {

    companion object {

        private const val KEY_INSTRUCTION_URL = "instruction_url"

        /**
         * Creates and shows a new instance of this fragment with passed html in args.
         *
         * @param manager The FragmentManager this dialog fragment will be added to.
         * @param url The instructions html to display.
         */
        fun show(manager: FragmentManager, url: String) {
            InstructionsDialogFragment()
                .apply {
                    arguments = bundleOf(Pair(KEY_INSTRUCTION_URL, url))
                }
                .show(manager, "instructions_dialog_fragment")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext(), R.style.style_dialog_fullscreen)
            .setView(setRootView())
            .setCancelable(true)
            .create()
    }

    /**
     * Sets view for dialog from xml resource with the given [R.layout.dialog_instructions].
     * If html page is not available, then just shows error page.
     *
     * @return The view for this fragment dialog.
     */
    private fun setRootView(): View? {
        // Despite the key name, this string is treated as HTML markup and loaded as data, not
        // fetched as an address.
        val url = requireArguments().getString(KEY_INSTRUCTION_URL)

        // Returns null when the fragment has no activity, leaving the dialog without content.
        return activity?.layoutInflater?.inflate(R.layout.dialog_instructions, null)?.apply {

            findViewById<TextView>(R.id.textView_close)
                .setOnClickListener {
                    dismiss()
                }

            findViewById<WebView>(R.id.webView_instructions)
                .apply {

                    webViewClient = object : WebViewClient() {
                        // Returning true keeps the WebView on the instructions. Every link it
                        // would follow is handed to whatever activity handles ACTION_VIEW.
                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            request?.url?.let { url ->
                                try {
                                    startActivity(Intent(Intent.ACTION_VIEW, url))
                                } catch (e: ActivityNotFoundException) {
                                    // No installed app handles this link, so it is not opened.
                                }
                            }
                            return true
                        }
                    }

                    // A missing or empty argument shows the bundled error page from the assets
                    // instead.
                    if (url.isNullOrEmpty()) {
                        loadUrl("file:///android_asset/html/error_getting_url.html")
                    } else {
                        // With a null base URL, relative links and resources in the markup do not
                        // resolve against any site.
                        loadDataWithBaseURL(null, url, "text/html", "UTF-8", null)
                    }
                }
        }
    }
}
