/*
 * Shows a captured screenshot in a confirmation dialog and, on OK, returns it with its optional
 * page URL to the parent fragment manager. showDialog stores a ScreenshotDialogData in the
 * fragment arguments. onCreateDialog reads that data back, previews the bitmap in an inflated
 * layout and builds the buttons. setResultListener then receives the data on the caller's side
 * under a private request key. Because the data lives in the arguments, the preview is rebuilt
 * from them when the fragment is recreated.
 */
package com.cylalio.websurfapp.presentation.screens.surfung.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

class SendScreenshotDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val args = requireArguments()
        // API 33 and later use the typed getParcelable. Older versions use the deprecated untyped
        // call with a safe cast, so an entry of the wrong type gives null instead of throwing.
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable(BITMAP_SCREENSHOT, ScreenshotDialogData::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable<Parcelable>(BITMAP_SCREENSHOT) as? ScreenshotDialogData
        }

        // The layout is inflated without a parent. With no attached activity it is null, and the
        // dialog then shows only its buttons.
        val layout = activity?.layoutInflater?.inflate(R.layout.screenshot_dialog_fragment, null)
        if (layout != null) {
            val imageView = layout.findViewById<ImageView>(R.id.screenshot_image)
            bitmap?.let {
                imageView.setImageBitmap(it.bitmap)
            }
        }

        val builder = MaterialAlertDialogBuilder(ctx, R.style.Base_Theme_CylaLioApp)
            .setView(layout)
            .setCancelable(true)
            .setNegativeButton(getString(R.string.cancel), null)

        // Without screenshot data no OK button is added, so only Cancel remains and no result can
        // be posted.
        if (bitmap != null) {
            builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
                parentFragmentManager.setFragmentResult(
                    DIALOG_REQUEST_KEY,
                    bundleOf(
                        KEY_DIALOG_RES to ScreenshotDialogData(
                            bitmap.bitmap,
                            bitmap.currentUrl
                        )
                    )
                )
            }
        }

        return builder.create()
    }

    companion object {
        private const val DIALOG_REQUEST_KEY = "screenshot_dialog_fragment_default_request_key"
        private const val KEY_DIALOG_RES = "key_volume_response"
        private const val BITMAP_SCREENSHOT = "bitmap_screenshot"

        fun showDialog(manager: FragmentManager, screenshotDialogData: ScreenshotDialogData) {
            SendScreenshotDialogFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelable(BITMAP_SCREENSHOT, screenshotDialogData)
                }
            }.show(manager, "screenshot_dialog_fragment")
        }

        fun setResultListener(
            manager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (ScreenshotDialogData) -> Unit
        ) {
            manager.setFragmentResultListener(
                DIALOG_REQUEST_KEY,
                lifecycleOwner
            ) { _, bundle ->
                @Suppress("DEPRECATION")
                val res = bundle.getParcelable<ScreenshotDialogData>(
                    KEY_DIALOG_RES
                )
                // A missing or unreadable parcel is dropped silently instead of reaching the
                // listener.
                res?.let(listener)
            }
        }
    }
}
