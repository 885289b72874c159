/*
 * Shows a server message and hands a UrlContainer back to the caller when the positive button is
 * pressed. show puts both objects in the arguments, and onCreateDialog reads them back and fills
 * in a default title and button text. The click handler posts the container under a fixed request
 * key to the parent fragment manager. setResultListener registers on that manager, unwraps the
 * container and passes it to the listener.
 */
package com.cylalio.websurfapp.presentation.screens.surfung.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.domain.error.ApiShowMessage
import com.cylalio.websurfapp.presentation.webview.UrlContainer

class RedirectMessageDialog : DialogFragment() {
    companion object {
        private const val DIALOG_DEFAULT_REQUEST_KEY = "redirect_message_dialog_fragment:defaultRequestKey"
        private const val KEY_VOLUME_RESPONSE = "key_volume_response"
        private const val SHOW_MESSAGE = "show_message"
        private const val URL_CONTAINER = "url_container"

        fun show(manager: FragmentManager, apiShowMessage: ApiShowMessage, urlContainer: UrlContainer) {
            val dlg = RedirectMessageDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(SHOW_MESSAGE, apiShowMessage)
                    putParcelable(URL_CONTAINER, urlContainer)
                }
            }
            dlg.show(manager, "redirect_message_dialog_fragment")
        }

        fun setResultListener(manager: FragmentManager, lifecycleOwner: LifecycleOwner, listener: (UrlContainer) -> Unit) {
            manager.setFragmentResultListener(DIALOG_DEFAULT_REQUEST_KEY, lifecycleOwner) { requestKey, result ->
                deliverResult(listener, requestKey, result)
            }
        }

        private fun deliverResult(listener: (UrlContainer) -> Unit, requestKey: String, result: Bundle) {
            // A missing container in the result bundle means the listener is not called.
            result.getParcelable<UrlContainer>(KEY_VOLUME_RESPONSE)?.let(listener)
        }
    }

    /**
     * When a container is present the result is posted; when there is none the dialog is only
     * dismissed.
     */
    private fun onPositiveClick(urlContainer: UrlContainer?, dlg: RedirectMessageDialog, dlgInterface: DialogInterface, which: Int) {
        urlContainer?.also {
            val bundle = bundleOf(
                KEY_VOLUME_RESPONSE to urlContainer
            )
            dlg.parentFragmentManager.setFragmentResult(DIALOG_DEFAULT_REQUEST_KEY, bundle)
        } ?: dlg.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val args = requireArguments()

        // API 33 added the type-checked getParcelable. On older versions the value is read untyped
        // and cast, which gives null if it is stored as some other type.
        val msg = if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelable(SHOW_MESSAGE, ApiShowMessage::class.java)
        } else {
            args.getParcelable<Parcelable>(SHOW_MESSAGE) as? ApiShowMessage
        }
        val urlContainer = if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelable(URL_CONTAINER, UrlContainer::class.java)
        } else {
            args.getParcelable<Parcelable>(URL_CONTAINER) as? UrlContainer
        }

        // A null message or null title leaves the title null, and an empty title is replaced by
        // the attention string.
        val title = msg?.title?.run {
            if (isEmpty()) {
                getString(R.string.attention)
            } else this
        }

        // The button text follows the same rule: empty text becomes Ok and null stays null.
        val buttonName = msg?.buttonName?.run {
            if (isEmpty()) {
                return@run "Ok"
            } else this
        }

        // Tapping outside the dialog does not close it, but back can still cancel it because the
        // fragment stays cancelable.
        return MaterialAlertDialogBuilder(ctx, R.style.RedirectMessageDialogTheme)
            .setTitle(title)
            .setMessage(msg?.text)
            .setPositiveButton(buttonName) { dlgInterface, which ->
                val theDialog = this
                // Here this is the fragment itself, because the click lambda has no receiver.
                onPositiveClick(urlContainer, theDialog, dlgInterface, which)
            }
            .create().also { dlg ->
                dlg.setCanceledOnTouchOutside(false)
            }
    }
}
