/*
 * Start screen that shows an offline banner and navigates when the shared StartViewModel emits
 * side effects. The view model is activity-scoped, so the same instance and state are shared with
 * other fragments in the activity. A connectivity monitor, registered in onResume and unregistered
 * in onPause, turns network changes into ConnectivityChanged intents. onViewCreated subscribes
 * rendering and side effects to the view lifecycle, then dispatches the load intent and shows the
 * app version.
 */
package com.cylalio.websurfapp.presentation.screens.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.databinding.FragmentStartBinding
import com.cylalio.websurfapp.presentation.IpWebApplication
import com.cylalio.websurfapp.presentation.mvi.MviSideEffect
import com.cylalio.websurfapp.presentation.screens.SharedState
import com.cylalio.websurfapp.presentation.screens.StartViewModel
import com.cylalio.websurfapp.presentation.screens.contract.CommonSideEffect
import com.cylalio.websurfapp.presentation.screens.contract.SharedIntent
import com.cylalio.websurfapp.presentation.screens.contract.StartSideEffect
import com.cylalio.websurfapp.presentation.utils.ConnectivityMonitor
import com.cylalio.websurfapp.presentation.utils.ResultVisibility
import com.cylalio.websurfapp.presentation.webview.data.HostBasePath
import com.cylalio.websurfapp.presentation.webview.data.UrlContainer
import dagger.hilt.android.AndroidEntryPoint
import org.orbitmvi.orbit.viewmodel.observe

@AndroidEntryPoint(Fragment::class)
class StartFragment : Hilt_StartFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment never keeps views past
     * their lifecycle.
     */
    private var binding: FragmentStartBinding? = null

    /**
     * Throws when used outside the view lifecycle, such as after onDestroyView.
     */
    private val safeBinding: FragmentStartBinding
        get() = binding ?: throw RuntimeException("FragmentStartBinding == null")

    // viewModels
    private val viewModel: StartViewModel by activityViewModels()

    // connectivity
    private val connectivityMonitor by lazy {
        // Lazy, so requireContext runs on first use in onResume, when the fragment is attached;
        // building it at construction would throw.
        ConnectivityMonitor(requireContext()) { connected ->
            viewModel.dispatch(SharedIntent.ConnectivityChanged(connected))
        }
    }

    //region Handle Side Effects
    private fun sideEffect(sideEffect: MviSideEffect) {
        // Only these three effect types are handled; any other side effect is ignored.
        when (sideEffect) {
            is StartSideEffect.NavigateToAuth -> {
                // Opens the web view screen, passing the auth path wrapped in a UrlContainer as
                // the navigation argument.
                findNavController().navigate(
                    StartFragmentDirections.actionStartFragmentToWebViewFragment(
                        UrlContainer(HostBasePath.AUTH)
                    )
                )
            }

            is StartSideEffect.NavigateToHome -> {
                findNavController().navigate(R.id.homeFragment)
            }

            is CommonSideEffect.ShowToast -> {
                Toast.makeText(context, sideEffect.message, Toast.LENGTH_LONG).show()
            }
        }
    }
    //endregion

    //region Handle State Rendering
    private fun render(state: SharedState) {
        // The only thing rendered is the no-internet layout, which is visible while
        // state.isOffline is true.
        safeBinding.apply {

            // region Connectivity
            ResultVisibility.setVisible(llNoInternet, state.isOffline)
            //endregion

        }
    }
    //endregion

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = FragmentStartBinding.inflate(inflater, container, false)
        return safeBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Mirrors the register in onResume, so network callbacks are only live while the screen is
        // resumed.
        connectivityMonitor.unregister()
    }

    override fun onResume() {
        super.onResume()
        connectivityMonitor.register()
        connectivityMonitor.checkConnection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so render stops before the binding is cleared and resumes on
        // a new view.
        viewModel.observe(
            lifecycleOwner = viewLifecycleOwner,
            state = ::render,
            sideEffect = ::sideEffect
        )

        // set event
        viewModel.dispatch(StartIntent.Load)

        // set texts
        safeBinding.tvVersion.text = IpWebApplication.version
    }

}
