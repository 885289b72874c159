package com.cylalio.websurfapp.presentation.screens.surfing.dialog

import android.app.Dialog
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
import com.cylalio.websurfapp.presentation.webview.data.UrlContainer

/**
 * A dialog fragment for displaying a redirection message with customizable text and buttons.
 * On confirmation the passed [UrlContainer] is delivered as a fragment result.
 */
class RedirectMessageDialog : DialogFragment() {

    companion object {

        private const val REQUEST_TAG = "redirect_message_dialog_fragment"
        /**
         * Result key. deliverResult reads the payload from under KEY_VOLUME_RESPONSE inside it.
         */
        private const val REQUEST_KEY = "$REQUEST_TAG:defaultRequestKey"
        private const val KEY_VOLUME_RESPONSE = "key_volume_response"
        private const val KEY_SHOW_MESSAGE = "show_message"
        private const val KEY_URL_CONTAINER = "url_container"

        /**
         * Creates a new instance of this fragment with passed arguments in args.
         *
         * @param manager The FragmentManager this dialog fragment will be added to.
         * @param apiShowMessage The [ApiShowMessage] object containing the message text, title, and button name.
         * @param urlContainer An [UrlContainer] object to be used after the dialog is completed.
         */
        fun show(
            manager: FragmentManager,
            apiShowMessage: ApiShowMessage,
            urlContainer: UrlContainer
        ) {
            RedirectMessageDialog()
                .apply {
                    arguments = bundleOf(
                        KEY_SHOW_MESSAGE to apiShowMessage,
                        KEY_URL_CONTAINER to urlContainer
                    )
                }
                .show(manager, REQUEST_TAG)
        }

        /**
         * Sets up a fragment result listener.
         *
         * @param manager The FragmentManager the result listener is registered on.
         * @param lifecycleOwner The LifecycleOwner which controls the lifecycle and dispatches events.
         * @param listener A [UrlContainer] listener to receive the result.
         */
        fun setResultListener(
            manager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (UrlContainer) -> Unit
        ) {
            // Replaces any earlier listener for this key on the same manager. Delivery waits until
            // the owner is at least STARTED.
            manager.setFragmentResultListener(REQUEST_KEY, lifecycleOwner) { _, result ->
                deliverResult(listener, result)
            }
        }

        private fun deliverResult(
            listener: (UrlContainer) -> Unit,
            result: Bundle
        ) {
            result.getParcelable<UrlContainer>(KEY_VOLUME_RESPONSE)?.let(listener)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val args = requireArguments()

        // API 33 and later use the typed overload. Older versions use the untyped call, where the
        // safe cast yields null for a value of another type.
        val showMessage: ApiShowMessage? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable(KEY_SHOW_MESSAGE, ApiShowMessage::class.java)
        } else {
            args.getParcelable<Parcelable>(KEY_SHOW_MESSAGE) as? ApiShowMessage
        }

        val urlContainer: UrlContainer? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable(KEY_URL_CONTAINER, UrlContainer::class.java)
        } else {
            args.getParcelable<Parcelable>(KEY_URL_CONTAINER) as? UrlContainer
        }

        // A null message leaves the title unset, and an empty title falls back to the redirect
        // label.
        val dialogTitle = showMessage?.title?.run {
            takeIf { it.isNotEmpty() } ?: getString(R.string.label_redirect)
        }

        // The button follows the same rule: empty text becomes "Ok", and a null message leaves it
        // null.
        val dialogButtonName = showMessage?.buttonName?.run {
            takeIf { it.isNotEmpty() } ?: "Ok"
        }

        // Taps outside do not close this dialog. Back still can, and that sets no result.
        return MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_App_MaterialAlertDialog_Centered)
            .setTitle(dialogTitle)
            .setMessage(showMessage?.text)
            .setPositiveButton(dialogButtonName) { _, _ ->
                if (urlContainer != null) {
                    // Only a non-null container is delivered. Without one the dialog closes and
                    // listeners receive nothing.
                    parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(KEY_VOLUME_RESPONSE to urlContainer))
                } else {
                    dismiss()
                }
            }
            .create()
            .apply { setCanceledOnTouchOutside(false) }
    }
}
