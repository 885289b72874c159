/*
 * Lets the user write a report about a task, optionally with a screenshot, and returns it as
 * TaskReportDialogData through the FragmentManager result API. show puts the task id and the
 * current-task flag into the arguments. The bitmap goes into a companion field, which onDismiss
 * clears unless the activity is changing configuration. onCreateDialog reads all three back, shows
 * or hides the screenshot area, and wires the send and close buttons. Send packs the report text,
 * id, flag and bitmap into one result and dismisses. Callers register setResultListener on the
 * parent FragmentManager to receive it.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model.TaskReportDialogData

import app.support.AppUtils.setVisible

internal class TaskReportDialogFragment : DialogFragment() {
    companion object {
        /**
         * This is shared by every instance, so it holds only the bitmap of the most recently shown
         * dialog.
         */
        private var screenshot: Bitmap? = null

        fun show(
            fragmentManager: FragmentManager,
            bitmap: Bitmap?,
            taskId: String,
            isCurrentTaskReport: Boolean
        ) {
            TaskReportDialogFragment().apply {
                // A null bitmap is kept as null, which onCreateDialog reads back as having
                // no screenshot. It is held outside the arguments so it is not saved with state.
                screenshot = bitmap
                arguments = Bundle().apply {
                    putString("task_id", taskId)
                    putBoolean("is_current_task_report", isCurrentTaskReport)
                }
            }.show(fragmentManager, "report_task_dialog_fragment")
        }

        fun setResultListener(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            resultListener: (TaskReportDialogData) -> Unit
        ) {
            fragmentManager.setFragmentResultListener(
                "report_task_dialog_fragment_default_request_key",
                lifecycleOwner,
                { requestKey, result -> deliverResult(resultListener, requestKey, result) }
            )
        }

        @Suppress("DEPRECATION")
        private fun deliverResult(
            resultListener: (TaskReportDialogData) -> Unit,
            requestKey: String,
            result: Bundle
        ) {
            // A bundle without TaskReportDialogData under this key is ignored.
            result.getParcelable<TaskReportDialogData>("key_volume_response")?.let {
                resultListener.invoke(it)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val args = requireArguments()

        // This is null only when the key is absent, and onSendClicked then turns it into an empty
        // string.
        val taskId = args.getString("task_id")
        val bitmap = screenshot
        val isCurrentTaskReport = args.getBoolean("is_current_task_report")

        val root = activity?.layoutInflater?.inflate(R.layout.dialog_task_report, null)
        // This is a var so the send lambda can read the field found inside let.
        var reportInput: TextInputEditText? = null
        root?.let {
            reportInput = it.findViewById(R.id.et_report)
            it.findViewById<ImageView>(R.id.btn_close).setOnClickListener(this::onCloseClicked)
            // With no bitmap, the whole bordered screenshot area is hidden instead of showing an
            // empty image.
            it.findViewById<ImageView>(R.id.img_screenshot).let { screenshotView ->
                if (bitmap != null) {
                    screenshotView.setImageBitmap(bitmap)
                } else {
                    it.findViewById<LinearLayout>(R.id.bg_screenshot_border).setVisible(false)
                }
            }
            it.findViewById<TextView>(R.id.btn_send)
                .let { sendButton ->
                    sendButton.setOnClickListener {
                        // The bitmap and task data passed here were read when the dialog was
                        // created, so the result still carries them after onDismiss clears the
                        // shared field.
                        onSendClicked(
                            reportInput,
                            taskId,
                            isCurrentTaskReport,
                            bitmap,
                            sendButton
                        )
                    }
                }
        }

        return MaterialAlertDialogBuilder(context, R.style.AppAlertDialogMenu)
            .setView(root)
            .setCancelable(true)
            .create()
    }

    private fun onSendClicked(
        reportInput: TextInputEditText?,
        taskId: String?,
        isCurrentTaskReport: Boolean,
        bitmap: Bitmap?,
        view: View
    ) {
        // Nothing is checked, so an empty report is sent too. For example, id "42", flag true,
        // text "Broken link" and no screenshot give TaskReportDialogData("42", true, "Broken
        // link", null).
        parentFragmentManager.setFragmentResult(
            "report_task_dialog_fragment_default_request_key",
            bundleOf(
                "key_volume_response" to TaskReportDialogData(
                    taskId.orEmpty(),
                    isCurrentTaskReport,
                    (reportInput?.text ?: "").toString(),
                    bitmap
                )
            )
        )
        // Dismiss comes after setting the result, so the field is cleared only once the report has
        // been handed over.
        dismiss()
    }

    private fun onCloseClicked(view: View) = dismiss()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A configuration change also dismisses the dialog, and the recreated one reads it again.
        if (activity?.isChangingConfigurations != true) screenshot = null
    }
}
