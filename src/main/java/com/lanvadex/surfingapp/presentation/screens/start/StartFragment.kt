/*
 * Start screen that checks authorization on open, shows a no-internet banner and a Compose version
 * block, and moves on to the auth web view or to the tabs. State and side effects arrive through
 * observe from the activity-scoped view model. A network monitor pushes connectivity changes into
 * that same view model. The monitor is registered in onResume and unregistered in onPause, and any
 * error snackbar is dismissed on pause.
 */
package com.lanvadex.surfingapp.presentation.screens.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import app.announcement.Surface
import app.databinding.FragmentStartBinding
import app.events.ConnectivityIntent
import app.events.DownloadEvent
import app.events.NavigationEvent
import app.settings.screen.VersionUpdateContent
import app.support.AppUtils.setVisible
import app.support.NetworkMonitor
import app.text.SystemBarColors
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.common.makeErrorSnackBar
import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import app.authwebview.MainViewModel
import com.lanvadex.surfingapp.presentation.screens.SharedState
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import com.lanvadex.surfingapp.presentation.screens.start.StartFragmentDirections
import dagger.hilt.android.AndroidEntryPoint
import androidx.compose.ui.graphics.Color
import org.orbitmvi.orbit.viewmodel.observe

@AndroidEntryPoint(Fragment::class)
class StartFragment : Hilt_StartFragment(R.layout.fragment_start) {

    /**
     * Scoped to the activity, so this screen shares state and side effects with other screens that
     * use the same view model.
     */
    private val viewModel: MainViewModel by activityViewModels()
    private val appInfo by lazy { viewModel.getAppInfo() }

    private var _binding: FragmentStartBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding ?: throw RuntimeException("FragmentStartBinding == null")

    /**
     * Built on first use in onResume, since it needs a context; each online/offline change becomes
     * a ConnectionChanged intent.
     */
    private val connectivityHelper by lazy {
        NetworkMonitor(requireContext()) { isOnline ->
            viewModel.sendEvent(ConnectivityIntent.ConnectionChanged(isOnline))
        }
    }

    /**
     * Held so onPause can dismiss an error that is still showing.
     */
    private var snackbar: Snackbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStartBinding.inflate(inflater, container,false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    override fun onPause() {
        super.onPause()

        snackbar?.dismiss()
        // Paired with register in onResume, so updates are only delivered while the screen is
        // resumed.
        connectivityHelper.unregister()
    }

    override fun onResume() {
        super.onResume()

        connectivityHelper.register()
        connectivityHelper.notifyCurrentState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner so render never touches a binding that has already been
        // cleared.
        viewModel.observe(viewLifecycleOwner, state = ::render,
            sideEffect = ::sideEffect)

        // Sent on every view creation, including a return from the back stack, so the auth check
        // repeats each time the view is rebuilt.
        viewModel.sendEvent(StartIntent.CheckAuthAndGetUserInfo)

        binding.cmpStartScreenContent.setContent {

            Surface(color = Color.Unspecified) {

                SystemBarColors(Color.Transparent, Color.Transparent)

                VersionUpdateContent(
                    appInfo.version,
                    viewModel.isLoggedIn()
                )
            }
        }
    }

    private fun render(state: SharedState) {
        // Of the shared state, only the no-internet flag drives this screen's views.
        binding.llNoInternet.setVisible(state.isNoInternet)
    }

    private fun sideEffect(sideEffect: MviSideEffect) {
        // A side effect of any other type matches no branch and is ignored.
        when (sideEffect) {
            is NavigationEvent.NavigateToAuth -> {
                // Opens the personal web view at the auth host path.
                findNavController().navigate(
                    StartFragmentDirections.actionToWebViewPersonal(UrlContainer(
                        HostBasePath.AUTH)))
            }


            is NavigationEvent.NavigateToTabs -> {
                findNavController().navigate(R.id.action_startFragment_to_tabsFragment)
            }

            is DownloadEvent.ShowToast -> {
                Toast.makeText(context, sideEffect.message, Toast.LENGTH_LONG).show()
            }
            is DownloadEvent.ShowError -> {
                // Stored before showing so that onPause can dismiss it later.
                snackbar = makeErrorSnackBar(requireView(), getString(R.string.ok), sideEffect.message) {}
                snackbar?.show()
            }

        }
    }
}
