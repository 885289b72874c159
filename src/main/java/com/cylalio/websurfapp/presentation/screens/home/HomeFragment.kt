/*
 * Shows the home screen, which displays the user's name and balances from a StartViewModel shared
 * with the hosting activity, and routes button presses to task screens, web pages or menu dialogs.
 * State emissions flow through render, which toggles loading shimmers and fills text fields, while
 * one-off side effects open intents, show the update dialog or show toasts. Menu dialogs report a
 * chosen item id through fragment results, and the listeners map each id to a page path or an
 * event. Lifecycle callbacks send load, refresh, stop and clear events, so the view model's state
 * follows this screen's view.
 */
package com.cylalio.websurfapp.presentation.screens.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.presentation.screens.home.dialog.AccountMenuDialogFragment
import com.cylalio.websurfapp.presentation.screens.home.dialog.ShowMessageDialogFragment
import com.cylalio.websurfapp.presentation.screens.home.dialog.SupportMenuDialogFragment
import com.cylalio.websurfapp.presentation.screens.home.dialog.UpdateAppDialogFragment
import com.cylalio.websurfapp.presentation.screens.start.StartSideEffect
import com.cylalio.websurfapp.presentation.screens.surfing.TaskType
import com.cylalio.websurfapp.presentation.webview.data.UrlContainer
import common.CommonEvent
import common.CommonSideEffect
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentHomeBinding
import extensions.observeState
import host.HostBasePath
import menu.AccountMenuItem
import menu.SupportMenuItem
import menu.UpdateAppItem
import mvi.MviSideEffect
import screens.SharedState
import screens.StartViewModel
import ui.ResultVisibility

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {
    /**
     * Holds a value only between onCreateView and onDestroyView, so views cannot be reached once
     * the view is gone.
     */
    private var binding: FragmentHomeBinding? = null
    /**
     * Fails fast with an exception when a view is touched outside the view lifecycle, rather than
     * returning null.
     */
    private val b get() = binding ?: throw RuntimeException("FragmentHomeBinding == null")
    /**
     * Scoped to the activity, so this instance and its state are shared with anything else that
     * uses the same activity scope, including the ClearState sent when this view is destroyed.
     */
    private val viewModel: StartViewModel by activityViewModels()

    private fun openPlayStore() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.cylalio.websurfapp")
        )
        // Does nothing when the fragment is detached and context is null.
        context?.startActivity(intent)
    }

    private fun navigateToPage(path: HostBasePath) {
        // Wraps the path in a UrlContainer so the page destination receives it as a navigation
        // argument.
        findNavController().navigate(HomeFragmentDirections.actionToPage(UrlContainer(path)))
    }

    private fun navigateToTask(taskType: TaskType) {
        findNavController().navigate(HomeFragmentDirections.actionToTask(taskType))
    }

    private fun render(state: SharedState) {
        // Runs first, so the shimmers change with the same state that supplies the text.
        updateShimmer(state)
        val profile = state.profile
        // Name and summary balance come from the nested summary, while the main balance is read
        // from the profile itself.
        b.textName.text = profile.summary.name
        b.textBalance.text = profile.balance
        b.textSummaryBalance.text = profile.summary.balance
    }

    private fun updateShimmer(state: SharedState) {
        with(b) {
            val isLoading = state.isLoading
            // Visibility and animation follow the same isLoading flag, so a shimmer is never shown
            // without running.
            ResultVisibility.setVisible(shimmerLettersCount, isLoading)
            ResultVisibility.setVisible(shimmerLogin, isLoading)
            ResultVisibility.setVisible(shimmerBalance, isLoading)
            if (isLoading) {
                shimmerLettersCount.startShimmer()
                shimmerLogin.startShimmer()
                shimmerBalance.startShimmer()
            } else {
                shimmerLettersCount.stopShimmer()
                shimmerLogin.stopShimmer()
                shimmerBalance.stopShimmer()
            }
        }
    }

    /**
     * Each handler plays the click animation first and then navigates or opens a dialog.
     */
    private fun setClickListeners() = with(b) {
        buttonSurfing.setOnClickListener { onTaskOneClick(it) }
        buttonSocial.setOnClickListener { onTaskTwoClick(it) }
        buttonMailBox.setOnClickListener { onMailBoxClick(it) }
        buttonAccount.setOnClickListener { onAccountClick(it) }
        buttonMoneyOut.setOnClickListener { onActionClick(it) }
        buttonNavigate.setOnClickListener { onNavigationClick(it) }
        buttonSupport.setOnClickListener { onSupportClick(it) }
        buttonExit.setOnClickListener { onExitClick(it) }
    }

    private fun onSupportClick(v: View) {
        v.animateClick()
        SupportMenuDialogFragment.showDialog(parentFragmentManager)
    }

    private fun onExitClick(v: View) {
        v.animateClick()
        // Sends the task to the background before finishing, so the activity closes without
        // showing the previous screen.
        activity?.moveTaskToBack(true)
        activity?.finish()
    }

    private fun onTaskOneClick(v: View) {
        v.animateClick()
        navigateToTask(TaskType.SurfingTaskType)
    }

    private fun onTaskTwoClick(v: View) {
        v.animateClick()
        navigateToTask(TaskType.SocialTaskType)
    }

    private fun onMailBoxClick(v: View) {
        v.animateClick()
        navigateToPage(HostBasePath.EARNINGS_MAIL_BOX)
    }

    private fun onAccountClick(v: View) {
        v.animateClick()
        AccountMenuDialogFragment.showDialog(parentFragmentManager)
    }

    private fun onActionClick(v: View) {
        v.animateClick()
        navigateToPage(HostBasePath.MONEY_OUT)
    }

    private fun onNavigationClick(v: View) {
        v.animateClick()
        // Destination id from the navigation graph
        findNavController().navigate(2131361855)
    }

    private fun observeAccountMenu() {
        // Registered against the view lifecycle, so it is added again each time the view is
        // recreated; an id that matches no branch is ignored.
        AccountMenuDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { id ->
            when (id) {
                AccountMenuItem.ACCOUNT.id -> navigateToPage(HostBasePath.ACCOUNT)
                AccountMenuItem.MONEY_OUT.id -> navigateToPage(HostBasePath.MONEY_OUT)
                // Share is the only item handled as an event; the view model answers with an
                // OpenIntent side effect or otherwise.
                AccountMenuItem.SHARE.id -> viewModel.send(HomeEvent.Share)
                AccountMenuItem.REFERRALS.id -> navigateToPage(HostBasePath.EARNINGS_REFERALS)
                AccountMenuItem.MAIN.id -> navigateToPage(HostBasePath.MAIN)
                AccountMenuItem.PROMOTION.id -> navigateToPage(HostBasePath.PROMOTION_YOUR_SITES)
                AccountMenuItem.PARTNERSHIP.id -> navigateToPage(HostBasePath.PARTNERSHIP)
                AccountMenuItem.VIP.id -> navigateToPage(HostBasePath.EARNINGS_VIP_TASKS)
            }
        }
    }

    private fun observeSupportMenu() {
        SupportMenuDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { id ->
            when (id) {
                SupportMenuItem.HELP.id -> navigateToPage(HostBasePath.HELP)
                SupportMenuItem.SUPPORT_SERVICE.id -> navigateToPage(HostBasePath.SUPPORT)
            }
        }
    }

    private fun observeUpdateDialog() {
        UpdateAppDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { id ->
            when (id) {
                // One choice opens the app's store listing and the other loads the download page
                // inside the app.
                UpdateAppItem.UPDATE_FROM_MARKET.id -> openPlayStore()
                UpdateAppItem.UPDATE_FROM_SITE.id -> navigateToPage(HostBasePath.APP_DOWNLOAD)
            }
        }
    }

    private fun handleSideEffect(sideEffect: MviSideEffect) {
        // Side effects not listed here fall through without any action.
        when (sideEffect) {
            is HomeSideEffect.OpenIntent -> {
                // The intent is started exactly as the view model built it.
                context?.startActivity(sideEffect.intent)
            }

            is HomeSideEffect.ShowUpdateDialog -> {
                UpdateAppDialogFragment.showDialog(parentFragmentManager)
            }

            is CommonSideEffect.ShowToast -> {
                Toast.makeText(context, sideEffect.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun View.animateClick() {
        // Reloads the animation resource on every click.
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click_effect))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Listeners are set up before the binding is inflated, since they rely only on the
        // fragment manager and the view lifecycle owner.
        observeAccountMenu()
        observeSupportMenu()
        observeUpdateDialog()
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared state because the view model outlives this view.
        viewModel.send(HomeEvent.ClearState)
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning from a task or a page refreshes the profile and
        // balances.
        viewModel.send(StartSideEffect.Resume)
        viewModel.send(HomeEvent.Refresh)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the Resume sent in onResume.
        viewModel.send(CommonEvent.Stop)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Render and action callbacks are tied to the view lifecycle, so they stop after
        // onDestroyView, when binding becomes null.
        viewModel.observeState(viewLifecycleOwner, render = {
            render(it)
        }, action = {
            handleSideEffect(it)
        })
        // Requests loading each time the view is created, before the click listeners are attached.
        viewModel.send(CommonEvent.Load)
        setClickListeners()
        arguments?.let {
            // Shows an optional message passed as a navigation argument.
            HomeFragmentArgs.fromBundle(it).message?.let { message ->
                ShowMessageDialogFragment.showMessage(parentFragmentManager, message)
                // Clearing the arguments bundle stops the same message from appearing again when
                // the view is recreated, for example after returning through back navigation.
                it.clear()
            }
        }
    }
}
