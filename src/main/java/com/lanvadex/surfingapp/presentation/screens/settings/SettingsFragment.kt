/*
 * Shows the settings screen as Compose content inside an inflated view binding, and sends links
 * from the screen to a web view on the top navigation controller. onCreateView builds the binding
 * and its content. onViewCreated then starts collecting view model side effects and asks for the
 * settings to load. onDestroyView drops the binding, so the binding property works only between
 * those two calls.
 */
package com.lanvadex.surfingapp.presentation.screens.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.material3.MaterialTheme
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.announcement.Surface
import app.events.DownloadEvent
import app.text.SystemBarColors
import app.text.findNavController
import app.text.navigateToWebView
import com.lanvadex.surfingapp.R
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.FragmentSettingsBinding
import app.settings.screen.SettingsScreen
import app.theme.AppTheme
import org.orbitmvi.orbit.viewmodel.observe

@AndroidEntryPoint(Fragment::class)
class SettingsFragment : Hilt_SettingsFragment(R.layout.fragment_settings) {

    /**
     * Cleared in onDestroyView so the binding is not held past the view's lifetime; read it
     * through binding, which throws while it is null.
     */
    private var _binding: FragmentSettingsBinding? = null

    // Only available between onCreateView and onDestroyView.
    @Suppress("TooGenericExceptionThrown")
    private val binding: FragmentSettingsBinding
        get() = _binding ?: throw RuntimeException("SettingsFragment == null")

    private val viewModel: SettingsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Resolved once, before setContent, so the content lambda captures this controller for
        // each link the screen passes out.
        val topNavController = findNavController()
        // With true, the activity window lays its content out inside the system bars rather than
        // behind them.
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, true)
        val settingsBinding = FragmentSettingsBinding.inflate(inflater, container, false)
        settingsBinding.composeView.setContent {
            AppTheme {
                val backgroundColor = MaterialTheme.colorScheme.background

                // Passes the theme background for both arguments, so the bars match the surface
                // below.
                SystemBarColors(backgroundColor, backgroundColor)

                Surface(color = backgroundColor) {
                    SettingsScreen(viewModel) {
                        topNavController.navigateToWebView(it)
                    }
                }
            }
        }
        // Assigned only after the content is set, so the binding getter on the next line cannot
        // throw.
        _binding = settingsBinding

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to viewLifecycleOwner rather than to the fragment, so it ends with
        // the view.
        viewModel.observe(viewLifecycleOwner, sideEffect = ::sideEffect)
        viewModel.loadSettings()
    }

    /**
     * Only ShowToast is acted on; every other DownloadEvent is ignored.
     */
    private fun sideEffect(sideEffect: DownloadEvent) {
        when (sideEffect) {
            is DownloadEvent.ShowToast -> Toast.makeText(
                context,
                sideEffect.message,
                sideEffect.duration
            ).show()
            else -> {}
        }
    }
}
