/*
 * Displays a task's web page in a custom web view, along with a timer, a visit counter, a scroll
 * hint and a proceed button, all driven by the activity-scoped SurfingViewModel. The URL is read
 * from the arguments in onCreate. onViewCreated subscribes render to the state, installs a
 * listener that turns scrolls and navigation requests into intents and drives the progress bar,
 * then loads the URL and dispatches PageStarted and LoadUrl. Back presses are consumed, so
 * btnProceed, shown once the timer reports finished, pops the screen. onDestroyView detaches the
 * listener before dropping the binding.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.databinding.FragmentTargetUrlBinding
import com.cylalio.websurfapp.logger.Logger
import com.cylalio.websurfapp.presentation.utils.ResultVisibility
import com.cylalio.websurfapp.presentation.webview.WebViewListener
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.orbitmvi.orbit.viewmodel.observe

@AndroidEntryPoint(Fragment::class)
class TargetUrlFragment : Hilt_TargetUrlFragment() {

    @Inject
    lateinit var logger: Logger

    private var binding: FragmentTargetUrlBinding? = null
    private val safeBinding: FragmentTargetUrlBinding
        get() = binding ?: throw RuntimeException("TargetUrlFragment == null")

    private val viewModel: SurfingViewModel by activityViewModels()

    /**
     * Assigned in onCreate only when arguments exist, and read in onViewCreated, so the fragment
     * must be created with arguments.
     */
    private lateinit var url: String

    //region renders
    private fun renderTimerText(state: SurfingState) {
        safeBinding.apply {
            val timer = state.timerInfo.timerState
            // Text changes only while the timer is ticking; in any other state the last shown text
            // remains.
            if (timer is TimerState.Ticking) {
                tvTimer.text = timer.timeText
            }
        }
    }

    private fun renderVisibility(state: SurfingState) {
        safeBinding.apply {
            val timer = state.timerInfo.timerState
            ResultVisibility.setVisible(llTimerPauseField, timer is TimerState.Ticking)
            ResultVisibility.setVisible(btnProceed, state.timerInfo.isFinished)
            // Example: requiresScroll true and not finished shows the hint; once isFinished turns
            // true it hides and btnProceed appears.
            ResultVisibility.setVisible(
                llScrollField,
                state.task.requiresScroll && !state.timerInfo.isFinished
            )

            // Read from the web view at render time rather than from state, so the labels update
            // only when a new state arrives.
            val allowInteractions = webView.isTrackingEnabled()
            tvVisitCountTitle.isEnabled = allowInteractions
            tvVisitCount.isEnabled = allowInteractions
        }
    }

    private fun renderCounter(state: SurfingState) {
        safeBinding.apply {
            val template = resources.getString(R.string.target_url_visits_count)
            // Formats with the default locale, filling the template's placeholder with
            // visitedCount.
            tvVisitCount.text = String.format(
                template,
                state.task.progress.visitedCount
            )
        }
    }

    /**
     * Each state emission redraws the timer text, the visibilities and the counter, in that order.
     */
    private fun render(state: SurfingState) {
        renderTimerText(state)
        renderVisibility(state)
        renderCounter(state)
    }
    //endregion

    private fun bindButtons() {
        safeBinding.btnProceed.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
    }

    // Swallows back presses while this screen is shown
    private fun registerBackCallback() {
        // Bound to this fragment's lifecycle, so it is active only while the fragment is started
        // and is removed on destroy; the empty body swallows the press.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A missing key gives an empty string.
            url = it.getString(KEY_URL) ?: ""
        }

        registerBackCallback()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTargetUrlBinding.inflate(inflater, container, false)
        return safeBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        logger.log("onDestroyView")
        // Detached before the binding is nulled, so later web view callbacks cannot reach
        // safeBinding and throw.
        binding?.webView?.setWebViewListener(null)

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.observe(
            lifecycleOwner = viewLifecycleOwner,
            state = ::render
        )

        logger.setTag(TargetUrlFragment::class.java)
        bindButtons()

        // setup webview
        safeBinding.webView.setWebViewListener(
            object : WebViewListener {
                override fun onScroll(x: Int, y: Int, oldY: Int) {
                    // Scrolls are forwarded only while the web view reports tracking as enabled.
                    if (safeBinding.webView.isTrackingEnabled()) {
                        viewModel.dispatch(SurfingIntent.Scrolled(x, y, oldY))
                    }
                }

                override fun shouldOverrideUrlLoading(request: WebResourceRequest?): Boolean {
                    // Every navigation request dispatches RequestBlocked whatever its target, and
                    // the listener returns false for all of them.
                    viewModel.dispatch(SurfingIntent.RequestBlocked)
                    return false
                }

                override fun onProgressChanged(progress: Int) {
                    // Example: 5 shows an indeterminate bar, 50 shows a determinate bar at 50, and
                    // 0 or 100 hide it; the progress value is set in every case.
                    if (progress in 1..10) {
                        ResultVisibility.show(safeBinding.pbWebviewProgressBar)
                        safeBinding.pbWebviewProgressBar.isIndeterminate = true
                    } else if (progress in 11..99) {
                        ResultVisibility.show(safeBinding.pbWebviewProgressBar)
                        safeBinding.pbWebviewProgressBar.isIndeterminate = false
                    } else {
                        ResultVisibility.hide(safeBinding.pbWebviewProgressBar)
                    }
                    safeBinding.pbWebviewProgressBar.progress = progress
                }
            }
        )

        // set default url
        safeBinding.webView.loadUrl(url)

        // set event
        viewModel.dispatch(SurfingIntent.PageStarted)
        // Both intents follow the loadUrl call, with PageStarted dispatched before LoadUrl.
        viewModel.dispatch(SurfingIntent.LoadUrl(url))
    }

    companion object {
        /**
         * Argument key under which callers must put the URL to open.
         */
        const val KEY_URL = "target_url"
    }
}
