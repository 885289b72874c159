/*
 * Previews a screenshot in a dialog and, when the user confirms, sends it back to the parent
 * fragment manager as a fragment result. show stores the ScreenshotDialogData in the arguments,
 * and onCreateDialog reads it back into the inflated preview layout. observeScreenshotResult hands
 * the returned data to a listener registered under the matching request key.
 */
package com.cylalio.websurfapp.presentation.screens.surfing.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

class SendScreenshotDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val arguments = requireArguments()
        // API 33 and later use the typed getParcelable, while older versions use the untyped call
        // with a safe cast. On both paths a missing or wrong-typed argument yields null.
        val bitmapScreenshot = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("bitmap_screenshot", ScreenshotDialogData::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable("bitmap_screenshot") as? ScreenshotDialogData
        }
        // Inflated without a parent. If the fragment has no activity, the view is null and the
        // dialog shows no custom content.
        val view = activity?.layoutInflater?.inflate(R.layout.dialog_preview_content, null)
        view?.findViewById<ImageView>(R.id.screenshot)?.apply {
            bitmapScreenshot?.let { setImageBitmap(it.bitmap) }
        }
        return MaterialAlertDialogBuilder(context, com.google.android.material.R.style.MaterialAlertDialog_MaterialComponents)
            .setView(view)
            .setCancelable(true)
            .setNegativeButton(getString(R.string.keep), null).apply {
                // The confirm button is added only when the screenshot was read, so without data
                // only the keep button can dismiss the dialog.
                bitmapScreenshot?.let {
                    setPositiveButton(getString(R.string.ok)) { _, _ ->
                        returnScreenshot(it, fragmentManager = parentFragmentManager)
                    }
                }
            }.create()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, bitmapScreenshot: ScreenshotDialogData) {
            SendScreenshotDialogFragment().apply {
                arguments = Bundle().apply { putParcelable("bitmap_screenshot", bitmapScreenshot) }
            }.show(fragmentManager, "screenshot_dialog_fragment")
        }

        fun observeScreenshotResult(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (ScreenshotDialogData) -> Unit
        ) {
            fun deliverScreenshotResult(requestKey: String, result: Bundle) {
                // A missing entry gives null, and the listener is then not called.
                val screenshot = result.getParcelable<ScreenshotDialogData>("key_volume_response")
                screenshot?.let { listener(it) }
            }
            fragmentManager.setFragmentResultListener("screenshot_dialog_fragment_default_request_key", lifecycleOwner) { requestKey, result ->
                deliverScreenshotResult(requestKey, result)
            }
        }

        /**
         * Posts a new instance built from the same bitmap and URL under the request key that
         * observeScreenshotResult listens on.
         */
        private fun returnScreenshot(bitmapScreenshot: ScreenshotDialogData, fragmentManager: FragmentManager) {
            fragmentManager.setFragmentResult(
                "screenshot_dialog_fragment_default_request_key",
                bundleOf("key_volume_response" to ScreenshotDialogData(bitmapScreenshot.bitmap, bitmapScreenshot.currentUrl)))
        }
    }
}
