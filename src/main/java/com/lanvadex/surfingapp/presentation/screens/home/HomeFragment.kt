/*
 * Shows the home tab as a Compose HomeScreen inside a view-binding layout and routes its
 * navigation callbacks to the top-level NavController. The fragment shares an activity-scoped
 * MainViewModel and sends it lifecycle and refresh events. Each rendered SharedState is copied
 * into a local holder that is read when the update entry is tapped. Side effects become message
 * dialogs or toasts, and update dialog results open either the store or the download web page.
 */
package com.lanvadex.surfingapp.presentation.screens.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import app.announcement.Surface
import app.authwebview.MainViewModel
import app.databinding.FragmentHomeBinding
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import app.events.DownloadEvent
import app.events.ScreenLifecycle
import repository.PreferencesRepository
import app.text.SystemBarColors
import app.text.findNavController
import app.text.navigateToWebView
import app.theme.AppTheme
import app.theme.LocalExtraColors
import app.ui.surfing.HomeNavigation
import app.ui.surfing.HomeScreen
import app.update.UpdateType
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.model.update.UpdateAppData
import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import com.lanvadex.surfingapp.presentation.screens.SharedState
import com.lanvadex.surfingapp.presentation.screens.TabsFragmentDirections
import com.lanvadex.surfingapp.presentation.screens.home.dialog.ShowMessageDialogFragment
import com.lanvadex.surfingapp.presentation.screens.home.dialog.UpdateAppDialogFragment
import com.lanvadex.surfingapp.presentation.screens.surfing.TaskType
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.orbitmvi.orbit.viewmodel.observe

@AndroidEntryPoint(Fragment::class)
class HomeFragment : Hilt_HomeFragment(R.layout.fragment_home) {
  /**
   * Injected by Hilt and read only by requestNotificationPermission, to decide whether another
   * request is allowed.
   */
  @Inject
  lateinit var preferencesRepository: PreferencesRepository

  private lateinit var homeNavigation: HomeNavigation

  private var binding: FragmentHomeBinding? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Because this runs in onCreate, the check happens once per fragment instance, not each time
    // the view is recreated.
    requestNotificationPermission()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val topNavController = findNavController()

    WindowCompat.setDecorFitsSystemWindows(requireActivity().window, true)

    // homeNavigation is lateinit and captured by the composable below, so it must be assigned
    // before setContent.
    createHomeNavigation(topNavController)
    // Connects the update dialog's result to handleUpdateDialogResult, with viewLifecycleOwner as
    // the listener's lifecycle.
    showUpdateDialog(topNavController)

    val binding = FragmentHomeBinding.inflate(inflater, container, false)
    binding.composeView.setContent {
      AppTheme {
        SystemBarColors(statusBarColor = LocalExtraColors.current.homeTopBarSurface)
        Surface {
          HomeScreen(
            viewModel = viewModel,
            homeNavigation = homeNavigation,
          )
        }
      }
    }
    this.binding = binding

    // getBinding throws when binding is null, but the binding was assigned on the line above.
    return getBinding().root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Clearing the binding after the view is gone stops the fragment from keeping destroyed views,
    // and getBinding throws from here on.
    binding = null
  }

  override fun onResume() {
    super.onResume()

    // These three events go out on every resume, so the version check and the balance refresh
    // repeat each time the tab returns to view.
    viewModel.sendEvent(ScreenLifecycle.Resumed)
    viewModel.sendEvent(HomeAction.CheckNewAppVersion)
    viewModel.sendEvent(HomeAction.GetBalanceAndStats)
  }

  override fun onStop() {
    super.onStop()

    viewModel.sendEvent(ScreenLifecycle.Stopped)
  }

  private fun requestNotificationPermission() {
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older versions
    // return here without navigating.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

    // This screen opens only while the permission is not granted and the stored preference still
    // allows another request.
    if (ContextCompat.checkSelfPermission(
        requireContext(),
        Manifest.permission.POST_NOTIFICATIONS,
      ) != PackageManager.PERMISSION_GRANTED &&
      preferencesRepository.shouldRequestNotificationsPermission()
    ) {
      navigateToNotificationPermission(topNavController = findNavController())
    }
  }

  private fun createHomeNavigation(topNavController: NavController) {
    homeNavigation =
      object : HomeNavigation {
        override fun openWebWithExternalUrl(url: String) {
          topNavController.navigateToWebView(url = url)
        }

        override fun openWebWithUrlPath(path: String) {
          topNavController.navigateToWebView(partialUrl = path)
        }

        override fun openWebWithBasePath(path: HostBasePath) {
          topNavController.navigateToWebView(hostBasePath = path)
        }

        override fun openUpdateScreen() {
          // Reads the latest rendered state when tapped. Before the first render this is the
          // default SharedState. Without a file to download, the market or the site is offered.
          val updateAppData = state.value.userInfo.updateAppData
          // For example, with fileUrl "" the update dialog opens, while any non-empty fileUrl
          // passes the whole UpdateAppData to the update screen.
          if (updateAppData.fileUrl.isEmpty()) {
            UpdateAppDialogFragment.showDialog(parentFragmentManager)
          } else {
            navigateToUpdate(topNavController, updateAppData)
          }
        }

        override fun openTaskScreen(taskType: TaskType) {
          navigateToWebSurfing(topNavController, taskType)
        }
      }
  }

  private fun showUpdateDialog(topNavController: NavController) {
    UpdateAppDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { result ->
      handleUpdateDialogResult(
        topNavController,
        result,
      )
    }
  }

  private fun handleUpdateDialogResult(
    topNavController: NavController,
    result: Int,
  ) {
    // Any result code that matches neither update type is ignored.
    when (result) {
      UpdateType.UPDATE_FROM_MARKET.code -> openMarket()
      UpdateType.UPDATE_FROM_SITE.code -> {
        topNavController.navigateToWebView(
          hostBasePath = HostBasePath.APP_DOWNLOAD,
        )
      }
    }
  }

  private fun navigateToUpdate(
    topNavController: NavController,
    updateAppData: UpdateAppData?,
  ) {
    // The directions object stores updateAppData in the argument Bundle under "updateAppData".
    val action = TabsFragmentDirections.actionToUpdate(updateAppData)
    topNavController.navigate(action)
  }

  private fun navigateToWebSurfing(
    topNavController: NavController,
    taskType: TaskType,
  ) {
    val action = TabsFragmentDirections.actionToWebSurfing(taskType)
    topNavController.navigate(action)
  }

  private fun navigateToNotificationPermission(topNavController: NavController) {
    val action = TabsFragmentDirections.actionToNotificationPermission()
    topNavController.navigate(action)
  }

  private fun getBinding(): FragmentHomeBinding {
    // Throws a RuntimeException when called outside the span between onCreateView and
    // onDestroyView.
    return binding ?: throw RuntimeException("FragmentHomeBinding == null")
  }

  /**
   * Scoped to the activity, so this fragment shares one MainViewModel with others in the same
   * activity, and it is created lazily on first access.
   */
  private val viewModel: MainViewModel by activityViewModels()

  /**
   * Holds a default SharedState until the first render, and openUpdateScreen reads it.
   */
  private val state = mutableStateOf(SharedState())

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)

    // Delivery of state and side effects is tied to viewLifecycleOwner, so it follows the current
    // view rather than the fragment.
    viewModel.observe(
      lifecycleOwner = viewLifecycleOwner,
      state = ::render,
      sideEffect = ::sideEffect,
    )
  }

  private fun render(state: SharedState) {
    this.state.value = state
  }

  private fun sideEffect(sideEffect: MviSideEffect) {
    // Only API messages and toasts are handled, and every other side effect is ignored.
    when (sideEffect) {
      is DownloadEvent.ShowApiMessage -> {
        ShowMessageDialogFragment.show(
          parentFragmentManager,
          sideEffect.apiShowMessage,
        )
      }

      is DownloadEvent.ShowToast -> {
        Toast.makeText(context, sideEffect.message, sideEffect.duration).show()
      }
      else -> {}
    }
  }

  private fun openMarket() {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.storeUrl))
    // Uses the nullable context, so nothing is started while the fragment is detached.
    context?.startActivity(intent)
  }
}
