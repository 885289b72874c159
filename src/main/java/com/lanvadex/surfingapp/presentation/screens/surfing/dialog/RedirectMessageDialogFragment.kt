/*
 * Shows a message dialog built from an ApiShowMessage. When the user confirms, it hands a
 * UrlContainer back to the caller through the FragmentManager result API. show stores both objects
 * as parcelable arguments, and onCreateDialog reads them back. setResultListener must be
 * registered on the FragmentManager that is this dialog's parent and must use the same request
 * key, or deliverResult never sees the container. The title and button name fall back to defaults
 * only when they are empty strings, not when they are null.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.error.ApiShowMessage
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer

internal class RedirectMessageDialogFragment : DialogFragment() {
    companion object {
        fun show(
            fragmentManager: FragmentManager,
            showMessage: ApiShowMessage,
            containerWithUrl: UrlContainer
        ) {
            RedirectMessageDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("show_message", showMessage)
                    putParcelable("url_container", containerWithUrl)
                }
            }.show(fragmentManager, "redirect_message_dialog_fragment")
        }

        fun setResultListener(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            resultListener: (UrlContainer) -> Unit
        ) {
            // The listener is bound to lifecycleOwner. Results are delivered only while it is at
            // least started, and the registration is removed when it is destroyed.
            fragmentManager.setFragmentResultListener(
                "redirect_message_dialog_fragment:defaultRequestKey",
                lifecycleOwner,
                { requestKey, result -> deliverResult(resultListener, requestKey, result) }
            )
        }

        @Suppress("DEPRECATION")
        private fun deliverResult(
            resultListener: (UrlContainer) -> Unit,
            requestKey: String,
            result: Bundle
        ) {
            // A result bundle without a UrlContainer under this key is dropped without calling the
            // listener.
            result.getParcelable<UrlContainer>("key_volume_response")?.let {
                resultListener.invoke(it)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val args = requireArguments()

        // TIRAMISU is API 33, where the class-typed getParcelable exists. Older versions use the
        // untyped getter with a safe cast, so a value of another type becomes null instead of
        // throwing.
        val inputShowMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("show_message", ApiShowMessage::class.java)
        } else {
            args.getParcelable<Parcelable>("show_message") as? ApiShowMessage
        }
        val urlContainer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("url_container", UrlContainer::class.java)
        } else {
            args.getParcelable<Parcelable>("url_container") as? UrlContainer
        }

        // For example, a title of "" becomes the attention string and "Notice" stays as is. A null
        // message object or null title leaves the title null.
        val title: CharSequence? = inputShowMessage?.title?.let {
            if (it.isEmpty()) getString(R.string.attention) else it
        }
        // An empty button name becomes "Ok", while a null name is passed on as null.
        val buttonName: CharSequence? = inputShowMessage?.buttonName?.let {
            if (it.isEmpty()) "Ok" else it
        }

        return MaterialAlertDialogBuilder(context, R.style.AppAlertDialogSimple)
            .setTitle(title)
            .setMessage(inputShowMessage?.text)
            .setPositiveButton(buttonName) {_, _ ->
                if (urlContainer != null) {
                    // A result is sent only when a container was supplied. It goes to the parent
                    // FragmentManager under the key setResultListener listens on.
                    parentFragmentManager.setFragmentResult(
                        "redirect_message_dialog_fragment:defaultRequestKey",
                        bundleOf("key_volume_response" to urlContainer)
                    )
                } else {
                    dismiss()
                }
            }
            .create()
            .apply { setCanceledOnTouchOutside(false) }
    }
}
