/*
 * Lets the user write a message about a task and send it back to the parent fragment manager
 * together with a screenshot. showDialog puts the raw Bitmap into the fragment arguments.
 * onCreateDialog reads the bitmap back, shows it next to the message field in the report layout
 * and, on Send, wraps the typed text and the bitmap into a TaskReportDialogData result.
 * setResultListener delivers that result to the caller under a private request key, which keeps it
 * apart from the other dialogs that share the same bundle key.
 */
package com.cylalio.websurfapp.presentation.screens.surfung.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.EditText
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

class TaskReportDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val args = requireArguments()
        // The typed lookup is used on API 33 and later, and the deprecated lookup plus a safe cast
        // below that. In both cases a missing entry gives null.
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable(BITMAP_SCREENSHOT, Bitmap::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable<Parcelable>(BITMAP_SCREENSHOT) as? Bitmap
        }

        val layout = activity?.layoutInflater?.inflate(R.layout.report_task_dialog_fragment, null)
        if (layout != null) {
            val imageView = layout.findViewById<ImageView>(R.id.screenshot_image)
            bitmap?.let {
                imageView.setImageBitmap(it)
            }
        }

        // This is null when the layout could not be inflated, and the sent message then falls back
        // to an empty string.
        val editextMessage = layout?.findViewById<EditText>(R.id.message)

        // The negative button has no handler, so choosing No or dismissing the dialog posts
        // nothing.
        val builder = MaterialAlertDialogBuilder(ctx, R.style.Base_Theme_CylaLioApp)
            .setTitle(getString(R.string.report_task_title))
            .setView(layout)
            .setCancelable(true)
            .setNegativeButton(getString(R.string.No), null)

        // The Send button is added only when a bitmap was read, because TaskReportDialogData needs
        // a non-null screenshot.
        if (bitmap != null) {
            builder.setPositiveButton(getString(R.string.send)) { _, _ ->
                parentFragmentManager.setFragmentResult(
                    DIALOG_REQUEST_KEY,
                    bundleOf(
                        KEY_DIALOG_RES to TaskReportDialogData(
                            message = (editextMessage?.text ?: "").toString(),
                            screenshot = bitmap
                        )
                    )
                )
            }
        }

        return builder.create()
    }

    companion object Companion {
        private const val DIALOG_REQUEST_KEY = "report_task_dialog_fragment_default_request_key"
        private const val KEY_DIALOG_RES = "key_volume_response"
        private const val BITMAP_SCREENSHOT = "bitmap_screenshot"

        /**
         * The bitmap is stored in the arguments bundle, so it is restored with the fragment after
         * recreation.
         */
        fun showDialog(manager: FragmentManager, bitmapScreenshot: Bitmap) {
            TaskReportDialogFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelable(BITMAP_SCREENSHOT, bitmapScreenshot)
                }
            }.show(manager, "report_task_dialog_fragment")
        }

        fun setResultListener(
            manager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (TaskReportDialogData) -> Unit
        ) {
            manager.setFragmentResultListener(
                DIALOG_REQUEST_KEY,
                lifecycleOwner
            ) { _, bundle ->
                @Suppress("DEPRECATION")
                val res = bundle.getParcelable<TaskReportDialogData>(
                    KEY_DIALOG_RES
                )
                // Bundles without a TaskReportDialogData are ignored, so the listener only ever
                // sees complete reports.
                res?.let(listener)
            }
        }
    }
}
