/*
 * Shows a full-screen notification-permission prompt, built in Compose inside a view-binding
 * layout and backed by the activity-scoped MainViewModel. Pressing allow launches the system
 * POST_NOTIFICATIONS request through a launcher registered in onViewCreated. Pressing close, or
 * any permission result, sends ScheduleNextNotificationPermissionRequest to the view model and
 * then pops this screen off the back stack. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.lanvadex.surfingapp.presentation.screens

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.MaterialTheme
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.announcement.Surface
import app.authwebview.MainViewModel
import app.databinding.FragmentNotificationPermissionBinding
import app.settings.screen.PushPermissionDialog
import app.text.SystemBarColors
import app.theme.AppTheme
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.home.HomeAction

class NotificationPermissionFragment : Fragment(R.layout.fragment_notification_permission) {
    /**
     * Non-null only while the view exists; it is cleared in onDestroyView so the fragment keeps no
     * reference to a destroyed view hierarchy.
     */
    private var binding: FragmentNotificationPermissionBinding? = null

    /**
     * Throws a RuntimeException when read before onCreateView sets the binding or after
     * onDestroyView clears it.
     */
    private val binder
        get() = binding ?: throw RuntimeException("FragmentNotificationPermission == null")

    /**
     * Scoped to the hosting activity, so events sent from here reach the same instance that other
     * fragments of that activity obtain.
     */
    private val viewModel by activityViewModels<MainViewModel>()

    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit launcher must be assigned before the allow button can call
        // onRequestPermission. Its callback forwards the granted flag to onPermissionResult.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                onPermissionResult(isGranted)
            }
    }

    @SuppressLint("InlinedApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNotificationPermissionBinding.inflate(inflater, container, false)
        binder.composeView.setContent {
            AppTheme {
                val bg = MaterialTheme.colorScheme.background
                SystemBarColors(bg, bg)
                AppTheme {
                    Surface(color = bg) {
                        PushPermissionDialog(
                            isRussianLocale = viewModel.isRussianLocale(),
                            onClosePressed = { onDismiss() },
                            onAllowPressed = { onRequestPermission() },
                        )
                    }
                }
            }
        }
        return binder.root
    }

    private fun onRequestPermission() {
        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun onDismiss() {
        viewModel.sendEvent(HomeAction.ScheduleNextNotificationPermissionRequest)
        findNavController().popBackStack()
    }

    private fun onPermissionResult(isGranted: Boolean) {
        viewModel.sendEvent(HomeAction.ScheduleNextNotificationPermissionRequest)
        findNavController().popBackStack()
    }
}
