/*
 * Shows a screenshot with a description field in an error-report dialog and, on send, returns the
 * typed text and the bitmap as a TaskReportDialogData fragment result. show puts the Bitmap
 * straight into the arguments, and onCreateDialog reads it and inflates the report layout.
 * submitReport posts the result under the request key that observeReportResult listens on, using
 * the same FragmentManager.
 */
package com.cylalio.websurfapp.presentation.screens.surfing.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

class TaskReportDialogFragment: DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val arguments = requireArguments()
        // Reads the raw Bitmap, not a wrapper. A missing or wrong-typed argument gives null on
        // either API path.
        val bitmapScreenshot = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("bitmap_screenshot", Bitmap::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable("bitmap_screenshot") as? Bitmap
        }
        val view = activity?.layoutInflater?.inflate(R.layout.dialog_task_report, null)
        view?.findViewById<ImageView>(R.id.screenshot)?.apply {
            bitmapScreenshot?.let { setImageBitmap(it) }
        }
        // Null when the view did not inflate or the layout lacks the field; submitReport then
        // sends an empty message.
        val editText: EditText? = view?.findViewById(R.id.description)
        return MaterialAlertDialogBuilder(context, com.google.android.material.R.style.MaterialAlertDialog_MaterialComponents)
            .setTitle(getString(R.string.error_report_title))
            .setView(view)
            .setCancelable(true)
            .setNegativeButton(getString(R.string.close), null).apply {
                // Without a bitmap no send button is added, so the dialog can only be closed and
                // no report is produced.
                bitmapScreenshot?.let {
                    setPositiveButton(getString(R.string.send)) { _, _ ->
                        submitReport(editText, it, fragmentManager = parentFragmentManager)
                    }
                }
            }.create()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, bitmapScreenshot: Bitmap) {
            TaskReportDialogFragment().apply {
                arguments = Bundle().apply { putParcelable("bitmap_screenshot", bitmapScreenshot) }
            }.show(fragmentManager, "report_task_dialog_fragment")
        }

        fun observeReportResult(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (TaskReportDialogData) -> Unit
        ) {
            fun deliverScreenshotResult(requestKey: String, result: Bundle) {
                // A missing entry gives null, and the listener is then not called.
                val screenshot = result.getParcelable<TaskReportDialogData>("key_volume_response")
                screenshot?.let { listener(it) }
            }
            fragmentManager.setFragmentResultListener("report_task_dialog_fragment_default_request_key", lifecycleOwner) { requestKey, result ->
                deliverScreenshotResult(requestKey, result)
            }
        }

        private fun submitReport(editText: EditText?, bitmapScreenshot: Bitmap, fragmentManager: FragmentManager) {
            // The text is read when the button is pressed, and a null field gives an empty message
            // rather than failing.
            val result = editText?.text?.toString() ?: ""
            fragmentManager.setFragmentResult("report_task_dialog_fragment_default_request_key", bundleOf("key_volume_response" to TaskReportDialogData(result, bitmapScreenshot)))
        }
    }
}
