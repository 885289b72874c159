package com.lanvadex.surfingapp.presentation.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.authwebview.MainViewModel
import app.databinding.FragmentTabsBinding
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import app.events.DownloadEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer

class TabsFragment : Fragment(R.layout.fragment_tabs) {
    private var binding: FragmentTabsBinding? = null

    private val binder
        get() = binding ?: throw RuntimeException("TabsFragment == null")

    private val viewModel by activityViewModels<MainViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentTabsBinding.inflate(inflater, container, false)
        return binder.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child host in tabs_container owns per-tab navigation; the cast throws if that
        // container holds anything else.
        val navHost = childFragmentManager.findFragmentById(R.id.tabs_container) as NavHostFragment
        val tabsNavController: NavController = navHost.navController

        setupBottomNavigation(tabsNavController)
        registerBackCallback(tabsNavController)

        handleArguments()
    }

    private fun registerBackCallback(tabsNavController: NavController) {
        val activity = requireActivity()

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again with a new view.
        activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (tabsNavController.isNotStartDestination()) {
                // Not on a start destination -> navigate back within the tab
                tabsNavController.popBackStack()
            } else {
                // We are at the start of the tab -> allow default behavior
                isEnabled = false
                activity.onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    private fun setupBottomNavigation(tabsNavController: NavController) {
        val bottomNav: BottomNavigationView = binder.bottomNavigation
        bottomNav.setupWithNavController(tabsNavController)

        setupMenuItemListeners()
    }

    private fun setupMenuItemListeners() {
        binder.bottomNavigation.menu
            .findItem(R.id.webSurfingFragment)
            .setOnMenuItemClickListener {
                // findNavController() here is the outer controller that hosts this fragment, not
                // tabsNavController.
                findNavController().navigate(
                    TabsFragmentDirections.actionToWebViewPersonal(
                        UrlContainer(HostBasePath.ACCOUNT),
                    ),
                )
                // Returning false leaves the click unconsumed, so the bottom bar's normal item
                // handling still runs.
                false
            }
    }

    private fun handleArguments() {
        val args = arguments ?: return
        val message = TabsFragmentArgs.fromBundle(args).apiShowMessage
        message?.let {
            viewModel.sendEvent(DownloadEvent.ShowApiMessage(apiShowMessage = it))
            // Cleared so the message is sent once and not again when the view is recreated from
            // the same arguments.
            args.clear()
        }
    }

    /**
     * Checks if the current navigation is away from the tab's start destination.
     *
     * Compares the current destination ID from the [NavController] with the start
     * destination ID of its graph.
     *
     * @receiver The [NavController] for the tab's navigation host.
     * @return `true` if there is no current destination or it is not the start destination
     * of the tab, `false` otherwise.
     */
    private fun NavController.isNotStartDestination(): Boolean {
        val startDestinationId = graph.startDestinationId
        val currentDestinationId = currentDestination?.id ?: return true
        return currentDestinationId != startDestinationId
    }
}
