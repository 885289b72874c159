/*
 * Shows the page at a URL taken from the fragment arguments in a WebView, and feeds the page's
 * navigation and scroll callbacks to a SurfingViewModel shared with the activity. Each state the
 * view model emits is drawn back onto the title, timer, proceed, scroll and percent views.
 * Dependencies are injected in onAttach, before the view model is first read. onViewCreated
 * attaches the WebView listener, loads the URL and then sends Start and Init(url), in that order.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.cylalio.websurfapp.presentation.screens.surfung

import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.presentation.IpWebApplication
import databinding.FragmentTargetUrlBinding
import di.AppComponent
import factory.ViewModelFactory
import javax.inject.Inject
import logging.Logger
import mvi.observe
import utils.ViewUtils
import webview.WebViewListener

class TargetUrlFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var logger: Logger

    private val appComponent: AppComponent by lazy {
        (requireActivity().application as IpWebApplication).appComponent
    }

    /**
     * Assigned in onCreate only when arguments exist; a missing key gives an empty string.
     */
    private lateinit var url: String

    private var _binding: FragmentTargetUrlBinding? = null

    /**
     * Throws when read outside the view lifecycle, so every render and callback path relies on the
     * view still existing.
     */
    private val binding: FragmentTargetUrlBinding
        get() = _binding ?: throw RuntimeException("TargetUrlFragment == null")

    /**
     * The activity scope gives sibling fragments the same instance. The lateinit factory must be
     * injected before first access, which onAttach does.
     */
    private val viewModel: SurfingViewModel by activityViewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(ARGUMENT_TARGET_URL) ?: ""
        }
        registerBackHandler()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTargetUrlBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logger.log("onDestroyView")

        // Clearing the listener first stops late WebView callbacks from reaching the binding
        // getter after it is nulled, where they would throw.
        _binding?.webView?.setWebViewListener(null)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.observe(viewLifecycleOwner, state = ::render)

        logger.register(TargetUrlFragment::class.java)
        setupClickListeners()


        binding.webView.setWebViewListener(object : WebViewListener {
            override fun shouldOverrideUrlLoading(request: WebResourceRequest?): Boolean {
                // Each navigation request from the page reports Proceed before returning false.
                viewModel.onEvent(SurfingEvent.Proceed)
                return false
            }

            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                return false
            }

            override fun onPageFinished(url: String) {
                logger.log("onPageFinished: $url")
            }

            override fun onReceivedSslError(error: SslError?) {
                logger.log("onReceivedSslError: $error")
            }

            override fun onReceivedError(uri: Uri, code: Int) {
                logger.log("onReceivedError: $url, error_code: $code")
            }

            override fun onScrolled(dx: Int, dy: Int) {
                // Scroll deltas are forwarded together with the current page height, but only
                // while the page can scroll.
                if (binding.webView.isScrollable()) {
                    viewModel.onEvent(
                        SurfingEvent.Scroll(
                            dx = dx,
                            dy = dy,
                            webPageHeight = binding.webView.getPageHeight()
                        )
                    )
                }
            }

            override fun onProgressChanged(progress: Int) {
                // For example, 5 shows an indeterminate bar, 50 shows a determinate bar, and 0 or
                // 100 hides it. The value is still assigned below, even when the bar is hidden.
                when (progress) {
                    in 1..10 -> {
                        ViewUtils.show(binding.pbWebviewProgressBar)
                        binding.pbWebviewProgressBar.isIndeterminate = true
                    }

                    in 11..99 -> {
                        ViewUtils.show(binding.pbWebviewProgressBar)
                        binding.pbWebviewProgressBar.isIndeterminate = false
                    }

                    else -> {
                        ViewUtils.hide(binding.pbWebviewProgressBar)
                    }
                }
                binding.pbWebviewProgressBar.progress = progress
            }
        })

        // The URL is loaded before the view model receives Start and then Init with the same URL.
        binding.webView.loadUrl(url)

        viewModel.onEvent(SurfingEvent.Start)
        viewModel.onEvent(SurfingEvent.Init(url))
    }

    private fun registerBackHandler() {
        // Registering with the fragment as owner ties the callback to its lifecycle, so back
        // handling returns once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            // Back presses are swallowed while this screen is shown
        }
    }

    private fun render(state: SurfingState) {
        renderTitle(state)
        renderControls(state)
        renderProgress(state)
    }

    private fun renderProgress(state: SurfingState) {
        // The percent value is inserted into the format string from resources.
        binding.tvPercent.text = resources
            .getString(R.string.percent)
            .format(state.progress.percent.value)
    }

    private fun renderTitle(state: SurfingState) {
        // When the timer is not active the title keeps its previous text.
        state.controls.timerState.let {
            if (it is TimerState.Active) {
                binding.tvTitle.text = it.text
            }
        }
    }

    private fun renderControls(state: SurfingState) {
        val isTimerActive = state.controls.timerState is TimerState.Active

        ViewUtils.setVisible(binding.llTimerPauseField, isTimerActive)
        ViewUtils.setVisible(binding.btnProceed, state.controls.isProceedEnabled)

        // For example, canScroll true with proceed enabled hides the scroll field, so the two
        // controls are never shown together.
        val canScroll = state.progress.canScroll && state.controls.isProceedEnabled.not()
        ViewUtils.setVisible(binding.llScrollField, canScroll)

        // Read from the WebView itself rather than from state, so it reflects the page as it is at
        // render time.
        val isWebViewScrollable = binding.webView.isScrollable()
        binding.btnScrollUp.isEnabled = isWebViewScrollable
        binding.tvPercent.isEnabled = isWebViewScrollable

    }

    private fun setupClickListeners() {
        binding.btnProceed.setOnClickListener {
            // Popping the back stack leaves this screen and returns to whatever is beneath it.
            parentFragmentManager.popBackStack()
        }
    }

    companion object {
        const val ARGUMENT_TARGET_URL = "target_url"
    }

}
