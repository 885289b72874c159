/*
 * Previews a captured screenshot and, on send, returns it with its URL through the FragmentManager
 * result API. The ScreenshotDialogData is kept in a companion field rather than in the arguments.
 * show must fill that field before the dialog is created, and onDismiss empties it once the dialog
 * is really gone. The field is shared by every instance, so only one pending screenshot exists at
 * a time. Close dismisses without sending anything.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model.ScreenshotDialogData

internal class SendScreenshotDialogFragment : DialogFragment() {
    companion object {
        /**
         * This is null when no dialog is pending, and also after the process is recreated. In that
         * case onCreateDialog shows no image and gives send no action.
         */
        private var screenshot: ScreenshotDialogData? = null

        fun show(
            fragmentManager: FragmentManager,
            screenshotDialogData: ScreenshotDialogData,
        ) {
            SendScreenshotDialogFragment().apply {
                // The whole ScreenshotDialogData is held, not just a bitmap, outside the arguments
                // so that it is not saved with state.
                screenshot = screenshotDialogData
            }.show(fragmentManager, "screenshot_dialog_fragment")
        }

        fun setResultListener(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            resultListener: (ScreenshotDialogData) -> Unit
        ) {
            fragmentManager.setFragmentResultListener(
                "screenshot_dialog_fragment_default_request_key",
                lifecycleOwner,
                { requestKey, result -> deliverResult(resultListener, requestKey, result) }
            )
        }

        @Suppress("DEPRECATION")
        private fun deliverResult(
            resultListener: (ScreenshotDialogData) -> Unit,
            requestKey: String,
            result: Bundle
        ) {
            // The listener runs only when the bundle carries ScreenshotDialogData under this key.
            result.getParcelable<ScreenshotDialogData>("key_volume_response")?.let {
                resultListener.invoke(it)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Copied into a local so the send lambda keeps the data even after onDismiss clears the
        // shared field.
        val screenshotData = screenshot

        val root = activity?.layoutInflater?.inflate(R.layout.dialog_send_screenshot, null)
        root?.let {
            it.findViewById<ImageView>(R.id.btn_close)
                .setOnClickListener(this::onCloseClicked)
            it.findViewById<ImageView>(R.id.img_screenshot).let { screenshotView ->
                if (screenshotData != null) {
                    screenshotView.setImageBitmap(screenshotData.bitmap)
                    it.findViewById<TextView>(R.id.btn_send)
                        .setOnClickListener {
                            onSendClicked(screenshotData, it)
                        }
                }
            }
        }

        return MaterialAlertDialogBuilder(context, R.style.AppAlertDialogMenu)
            .setView(root)
            .setCancelable(true)
            .create()
    }

    private fun onSendClicked(screenshotData: ScreenshotDialogData, view: View) {
        // A new ScreenshotDialogData with the same bitmap and URL is put under the key
        // deliverResult reads, then the dialog closes.
        parentFragmentManager.setFragmentResult(
            "screenshot_dialog_fragment_default_request_key",
            bundleOf(
                "key_volume_response" to ScreenshotDialogData(
                    screenshotData.bitmap,
                    screenshotData.currentUrl
                )
            )
        )
        dismiss()
    }

    private fun onCloseClicked(view: View) = dismiss()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A configuration change also dismisses the dialog, and the recreated one reads it again.
        if (activity?.isChangingConfigurations != true) screenshot = null
    }
}
