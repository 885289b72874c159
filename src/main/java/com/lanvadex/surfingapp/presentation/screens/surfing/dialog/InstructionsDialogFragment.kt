/*
 * Shows a fullscreen dialog that renders instruction HTML in a WebView. The companion's show puts
 * the HTML and a flag into the fragment arguments, and onCreateDialog reads them back. If the flag
 * is set, the title view is revealed. The page shows the HTML, or a bundled error page when the
 * HTML is null or empty. Links tapped inside the page are handed to other apps through an
 * ACTION_VIEW intent instead of loading in the WebView, and the proceed button just dismisses the
 * dialog.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.lanvadex.surfingapp.R

internal class InstructionsDialogFragment : DialogFragment() {
    companion object {
        fun show(
            fragmentManager: FragmentManager,
            html: String,
            isScreenshotSamples: Boolean
        ) {
            // Values travel in the arguments because the FragmentManager restores them when it
            // recreates the fragment, so the page can be rebuilt after a configuration change.
            InstructionsDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("instruction_html", html)
                    putBoolean("is_screenshot_samples", isScreenshotSamples)
                }
            }.show(fragmentManager, "instructions_dialog_fragment")
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val html = args.getString("instruction_html")
        val isScreenshotSamples = args.getBoolean("is_screenshot_samples")

        // The parent is null because the dialog builder attaches the view. Without an activity,
        // root is null and the dialog is built with no content view.
        val root = activity?.layoutInflater?.inflate(R.layout.dialog_instructions, null)
        root?.let {
            if (isScreenshotSamples) {
                // The title is only ever made visible here and never hidden, so when the flag is
                // false its visibility comes from the layout.
                it.findViewById<TextView>(R.id.tv_title).isVisible = true
            }
            it.findViewById<ImageView>(R.id.btn_proceed).setOnClickListener(this::onProceedClicked)
            it.findViewById<WebView>(R.id.webview).apply {
                setWebViewClient(object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        request?.url?.let { url ->
                            val intent = Intent(Intent.ACTION_VIEW, url)
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                // No installed app handles this link, so it is not opened.
                            }
                        }
                        // Returning true for every request stops the WebView from navigating, so
                        // the instructions stay on screen whether or not an app opened the link.
                        return true
                    }
                })
                if (html.isNullOrEmpty()) {
                    loadUrl("file:///android_asset/html/error_getting_url.html")
                } else {
                    // With a null base URL, the HTML is loaded as inline data decoded as UTF-8,
                    // and no history URL is recorded.
                    loadDataWithBaseURL(
                        null,
                        html,
                        "text/html",
                        "UTF-8",
                        null
                    )
                }
            }
        }

        return AlertDialog.Builder(requireContext(), R.style.FullscreenDialogTheme)
            .setView(root)
            .setCancelable(true)
            .create()
    }

    private fun onProceedClicked(view: View) = dismiss()
}
