/*
 * Displays an ApiShowMessage in an alert that has a single positive button. showMessage stores the
 * message as a Parcelable argument, so the dialog can rebuild its content after the fragment is
 * recreated. onCreateDialog reads the message back with the getter that suits the running API
 * level, fills in a fallback title and button label for empty strings, and connects the button to
 * handleButtonClick. When the message carries a non-empty link, the button opens it through an
 * ACTION_VIEW intent; otherwise the button just dismisses the dialog.
 */
package com.cylalio.websurfapp.presentation.screens.home.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.domain.error.ApiShowMessage

class ShowMessageDialogFragment : DialogFragment() {
    companion object {
        private fun handleButtonClick(
            message: ApiShowMessage?,
            fragment: ShowMessageDialogFragment,
            dialogInterface: DialogInterface,
            position: Int,
        ) {
            // A null message, a null link and an empty link ("") all take the dismiss branch.
            val url = message?.link
            if (url != null && url.isNotEmpty()) {
                //url not empty
                try {
                    // The system picks the app that handles the parsed URI, and
                    // FLAG_ACTIVITY_NEW_TASK starts that activity in its own task.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    fragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            } else {
                //url is empty, so we need to remove the dialog
                fragment.dismiss()
            }
        }


        fun showMessage(
            fragmentManager: FragmentManager,
            showMessage: ApiShowMessage,
        ) {
            val dialog = ShowMessageDialogFragment()
            val args = Bundle()
            // The key "show_message" must match the key that onCreateDialog reads.
            args.putParcelable("show_message", showMessage)
            dialog.arguments = args
            dialog.show(
                fragmentManager,
                "show_message_dialog_fragment"
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val arguments = requireArguments()
        val message = arguments.let {
            // On API 33 and later the typed getParcelable is used; older versions use the untyped
            // call with a safe cast, which gives null on a type mismatch, so message can be null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(
                    "show_message",
                    ApiShowMessage::class.java
                )
            } else {
                // Diese Verwendung ist veraltet. Stattdessen sollte die Version verwendet werden, die einen `Klasse`-Parameter enthält.
                @Suppress("DEPRECATION")
                it.getParcelable("show_message") as? ApiShowMessage
            }
        }
        // A null message or null title leaves title null; an empty title becomes R.string.info,
        // while "Notice" is kept as is.
        val title = message?.title?.let {
            if (it.isEmpty()) {
                getString(R.string.info)
            } else it
        }
        // An empty button name becomes "Ok"; a null message or null buttonName leaves the label
        // null.
        val buttonTitle = message?.buttonName?.let{
            if (it.isEmpty()) {
                "Ok"
            }else{ it }
        }

        return MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(message?.text)
            .setPositiveButton(
                buttonTitle
            ) { dialogInterface, position ->
                handleButtonClick(message, this, dialogInterface, position)
            }.create().apply {
                // The dialog cannot be closed by tapping outside it, so the user has to use the
                // button or the back action.
                setCanceledOnTouchOutside(false)
            }
    }
}
