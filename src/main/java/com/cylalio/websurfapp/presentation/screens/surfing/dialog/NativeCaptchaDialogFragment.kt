package com.cylalio.websurfapp.presentation.screens.surfing.dialog

import android.app.Dialog
import android.os.Bundle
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

/**
 * Shows two captcha images and reports where the larger one was touched as a fragment result.
 */
class NativeCaptchaDialogFragment : DialogFragment() {

    companion object {
        private const val REQUEST_TAG = "native_captcha_dialog_fragment"
        /**
         * Every result uses this one key, so pending captcha results on the same FragmentManager
         * cannot be told apart.
         */
        private const val REQUEST_KEY = "${REQUEST_TAG}_default_request_key"
        private const val KEY_VOLUME_RESPONSE = "key_volume_response"
        private const val KEY_CAPTCHA_BIG_URL = "captcha_big_url"
        private const val KEY_CAPTCHA_SMALL_URL = "captcha_small_url"

        /**
         * Creates a new instance of this fragment with passed captcha image urls in args.
         *
         * @param manager The FragmentManager this dialog fragment will be added to.
         * @param captchaBigUrl The big image captcha url.
         * @param captchaSmallUrl The small image captcha url.
         */
        fun show(manager: FragmentManager, captchaBigUrl: String, captchaSmallUrl: String) {
            NativeCaptchaDialogFragment()
                .apply {
                    arguments = bundleOf(
                        KEY_CAPTCHA_BIG_URL to captchaBigUrl,
                        KEY_CAPTCHA_SMALL_URL to captchaSmallUrl
                    )
                }.show(manager, REQUEST_TAG)
        }

        /**
         * Sets up a fragment result listener.
         *
         * @param manager The FragmentManager the result listener is registered on.
         * @param lifecycleOwner The LifecycleOwner which controls the lifecycle and dispatches events.
         * @param listener A [NativeCaptchaResult] listener to receive the result.
         */
        fun setResultListener(
            manager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (NativeCaptchaResult) -> Unit
        ) {
            // The FragmentManager keeps one listener per key, so registering again replaces the
            // previous one. Results arrive only while the owner is at least STARTED, and the
            // listener is removed when the owner is destroyed.
            manager.setFragmentResultListener(
                REQUEST_KEY,
                lifecycleOwner
            ) { _, result -> deliverResult(listener, result) }
        }

        private fun deliverResult(
            listener: (NativeCaptchaResult) -> Unit,
            result: Bundle
        ) {
            // A result without a NativeCaptchaResult under this key is dropped, and the listener
            // is not called.
            result.getParcelable<NativeCaptchaResult>(KEY_VOLUME_RESPONSE)?.let(listener)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val args = requireArguments()
        // The cancel button only dismisses and sets no result, so listeners hear nothing on
        // cancel.
        return MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_App_MaterialAlertDialog)
            .setView(setRootView(args))
            .setNegativeButton(getString(R.string.button_cancel), null)
            .create()
    }

    /**
     * Sets view for dialog from xml resource with the given [R.layout.dialog_native_captcha]
     * with passed images.
     *
     * @param args The arguments holding the captcha image urls.
     * @return The view for this fragment dialog.
     */
    private fun setRootView(args: Bundle): View? {
        return activity?.layoutInflater?.inflate(R.layout.dialog_native_captcha, null)?.apply {

            val captchaImageView = findViewById<ImageView>(R.id.imageView_captcha)
            val captchaImageViewBig = findViewById<ImageView>(R.id.imageView_captcha_big)

            // These can be null only if the arguments were built without show, which always sets
            // both.
            val urlBigCaptcha = args.getString(KEY_CAPTCHA_BIG_URL)
            val urlSmallCaptcha = args.getString(KEY_CAPTCHA_SMALL_URL)

            // Captcha images are loaded fresh every time, with a 60 second timeout
            Glide
                .with(requireContext())
                .load(urlSmallCaptcha)
                .timeout(60000)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(captchaImageView)

            Glide
                .with(requireContext())
                .load(urlBigCaptcha)
                .timeout(60000)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(captchaImageViewBig)

            // Coordinates are in the image view's own pixels. They are sent with its current width
            // so the receiver can relate the touch point to the displayed size. The result is set
            // and the dialog dismissed on the first touch event received.
            captchaImageViewBig.setOnTouchListener { _, event ->
                parentFragmentManager.setFragmentResult(
                    REQUEST_KEY,
                    bundleOf(KEY_VOLUME_RESPONSE to NativeCaptchaResult(event.x, event.y, captchaImageViewBig.width))
                )
                dismiss()
                // Returning false leaves the event to the view's own handling.
                false
            }
        }
    }
}
