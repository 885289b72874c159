/*
 * Shows two captcha images and reports where the user touched the larger one. show passes both
 * image URLs through arguments, and onCreateDialog loads them and attaches a touch listener to the
 * big image. That listener posts a NativeCaptchaResult under a fixed request key to the parent
 * fragment manager and closes the dialog. Callers register through setResultListener on the same
 * manager and receive the result once their lifecycle owner is started.
 */
package com.cylalio.websurfapp.presentation.screens.surfung.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylalio.websurfapp.R

class NativeCaptchaDialogFragment : DialogFragment() {
    companion object {
        private const val DIALOG_DEFAULT_REQUEST_KEY = "native_captcha_dialog_fragment_default_request_key"
        private const val KEY_VOLUME_RESPONSE = "key_volume_response"
        private const val KEY_CAPTCHA_BIG_URL = "captcha_big_url"
        private const val KEY_CAPTCHA_SMALL_URL = "captcha_small_url"

        fun show(manager: FragmentManager, captchaBigUrl: String, captchaSmallUrl: String) {
            NativeCaptchaDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_CAPTCHA_BIG_URL, captchaBigUrl)
                    putString(KEY_CAPTCHA_SMALL_URL, captchaSmallUrl)
                }
            }.show(manager, "native_captcha_dialog_fragment")
        }

        fun setResultListener(manager: FragmentManager, lifecycleOwner: LifecycleOwner, listener: (NativeCaptchaResult) -> Unit) {
            // The request key is the same for every instance, so one listener per manager receives
            // results from any captcha dialog shown there. Registering again for the key replaces
            // the earlier listener.
            manager.setFragmentResultListener(DIALOG_DEFAULT_REQUEST_KEY, lifecycleOwner) { requestKey, result ->
                deliverResult(listener, requestKey, result)
            }
        }

        private fun deliverResult(listener: (NativeCaptchaResult) -> Unit, requestKey: String, result: Bundle) {
            // A bundle without a NativeCaptchaResult under KEY_VOLUME_RESPONSE is ignored and the
            // listener is not called. requestKey is not used.
            result.getParcelable<NativeCaptchaResult>(KEY_VOLUME_RESPONSE)?.let(listener)
        }
    }

    private fun onTouchCaptcha(ivBigCaptcha: ImageView, view: View, event: MotionEvent): Boolean {
        // Runs on the first touch event that reaches the image, normally the press. The point is
        // given in the image view's own pixel coordinates and is sent together with the view's
        // current width.
        parentFragmentManager.setFragmentResult(
            DIALOG_DEFAULT_REQUEST_KEY,
            bundleOf(
                KEY_VOLUME_RESPONSE to NativeCaptchaResult(event.x, event.y, ivBigCaptcha.width)
            )
        )

        dismiss()

        // Returning false leaves the event unconsumed; the dialog is already dismissing at this
        // point.
        return false
    }

    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val args = requireArguments()

        val rootView = activity?.layoutInflater?.inflate(R.layout.dlg_native_captcha, null)?.also { view ->
            val ivSmallCaptcha = view.findViewById<ImageView>(R.id.imgSmall)
            val ivBigCaptcha = view.findViewById<ImageView>(R.id.imgBig)
            val imgBigUrl = args.getString(KEY_CAPTCHA_BIG_URL)
            val imgSmallUrl = args.getString(KEY_CAPTCHA_SMALL_URL)

            // Both loads skip the memory and disk caches, so each dialog fetches the images from
            // the network again, with a 60-second timeout (60 * 1000 ms).
            Glide.with(requireContext())
                .load(imgSmallUrl)
                .timeout(60 * 1000)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ivSmallCaptcha)

            Glide.with(requireContext())
                .load(imgBigUrl)
                .timeout(60 * 1000)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ivBigCaptcha)

            ivBigCaptcha.setOnTouchListener { v, event ->
                onTouchCaptcha(ivBigCaptcha, v, event)
            }
        }

        // The cancel button has no listener, so cancelling only closes the dialog and posts no
        // result.
        return MaterialAlertDialogBuilder(ctx, R.style.AlertDialogWithoutPadding_Dark)
            .setView(rootView)
            .setNegativeButton(getString(R.string.general_cancel), null)
            .create()
    }
}
