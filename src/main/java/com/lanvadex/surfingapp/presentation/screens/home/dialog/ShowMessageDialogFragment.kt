/*
 * Displays an ApiShowMessage as a one-button alert whose button can open a link. show stores the
 * message in the fragment arguments, so it is rebuilt from the same Bundle after recreation, and
 * onCreateDialog reads it back, substituting defaults for an empty title or button label. Pressing
 * the button dismisses the dialog when there is no link, or fires an ACTION_VIEW intent for it
 * otherwise.
 */
package com.lanvadex.surfingapp.presentation.screens.home.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.error.ApiShowMessage
import app.support.AppUtils
import logging.AppLogger

class ShowMessageDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        val bundle = requireArguments()

        val utils = AppUtils

        // TIRAMISU added the typed getParcelable overload; older releases use the untyped call
        // with a safe cast, which gives null on a type mismatch.
        val showMessage =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                bundle.getParcelable(KEY_PARCELABLE, ApiShowMessage::class.java)
            else @Suppress("DEPRECATION") bundle.getParcelable(KEY_PARCELABLE) as? ApiShowMessage

        // Only an empty string is replaced; if showMessage is null the title stays null, and the
        // same holds for buttonName below.
        val title = showMessage?.title?.ifEmpty { getString(R.string.attention) }

        val buttonName = showMessage?.buttonName?.ifEmpty { "Ok" }

        val dialog = MaterialAlertDialogBuilder(
            context,
            R.style.AppAlertDialogSimple
        )
                .setTitle(title)
            .setMessage(showMessage?.text)
            .setPositiveButton(buttonName)
            { _, _ ->
                val link = showMessage?.link

                // When a link is present this branch does not call dismiss, and a device with no
                // app for the link only gets a log entry.
                if (link.isNullOrEmpty()) {
                    dismiss()

                } else try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).also {
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)

                } catch (e: ActivityNotFoundException) {
                    AppLogger.d(e, "Activity error")
                }
            }.create()

        // Back press still cancels; only taps outside the dialog are ignored.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    companion object {

        private const val KEY_PARCELABLE: String =
            "show_message"
        private const val TAG: String =
            "show_message_dialog_fragment"

        fun show(manager: FragmentManager, apiShowMessage: ApiShowMessage) {
            ShowMessageDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_PARCELABLE, apiShowMessage)
                }
            }.show(manager, TAG)
        }
    }
}
