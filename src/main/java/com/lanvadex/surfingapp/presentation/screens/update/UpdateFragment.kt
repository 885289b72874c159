/*
 * Hosts the app-update screen by inflating a layout whose ComposeView renders UpdateRoute from the
 * navigation arguments and an activity-scoped view model. The view model's state goes through
 * render into a Compose state holder, and its side effects go to sideEffect, which shows an error
 * snackbar. Both the close button and a back press send CancelDownload before popping the back
 * stack, and onStop reports ScreenEvent.Stopped to the same view model.
 */
package com.lanvadex.surfingapp.presentation.screens.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import app.announcement.Surface
import app.databinding.FragmentUpdateBinding
import app.events.DownloadEvent
import app.events.ScreenEvent
import app.settings.screen.UpdateRoute
import app.text.SystemBarColors
import app.theme.AppTheme
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.model.update.UpdateAppData
import com.lanvadex.surfingapp.presentation.common.makeErrorSnackBar
import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import dagger.hilt.android.AndroidEntryPoint
import org.orbitmvi.orbit.viewmodel.observe

@AndroidEntryPoint(Fragment::class)
class UpdateFragment : Hilt_UpdateFragment(R.layout.fragment_update) {
  
  private val viewModel: DownloadUpdateViewModel by activityViewModels()
  
  private val args: UpdateFragmentArgs by navArgs()
  
  private var snackbar: Snackbar? = null
  
  private var binding: FragmentUpdateBinding? = null
  
  /**
   * Throws when accessed outside the span between onCreateView and onDestroyView, because binding
   * is null there.
   */
  private val requiredBinding: FragmentUpdateBinding
    get() = binding
      ?: throw RuntimeException("FragmentUpdateBinding == null")
  
  private val uiState = mutableStateOf(
    UpdateAppUiState()
  )
  
  private fun sideEffect(sideEffect: MviSideEffect) {
    when (sideEffect) {
      is DownloadEvent.ShowError -> {
        // The snackbar is kept in a field so onPause can dismiss it; only DownloadEvent.ShowError
        // is handled, and other side effects are ignored.
        snackbar = makeErrorSnackBar(
          view = requiredBinding.composeView,
          actionName = getString(R.string.skip),
          message = sideEffect.message,
          onAction = {
            onSnackBarAction()
          }
        )
        
        snackbar?.show()
      }
    }
  }
  
  private fun onSnackBarAction() {
    
  }
  
  private fun render(uiState: UpdateAppUiState) {
    this.uiState.value = uiState
  }
  
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val binding = FragmentUpdateBinding.inflate(inflater, container, false)
    
    binding.composeView.setContent {
      AppTheme {
        
        val backgroundColor = MaterialTheme.colorScheme.background

        SystemBarColors(
          statusBarColor = backgroundColor,
          navigationBarColor = backgroundColor
        )
        
        AppTheme {
          Surface(color = backgroundColor) {
            UpdateRoute(
              updateAppData = args.updateAppData ?: UpdateAppData(),
              viewModel = viewModel,
              onClosePressed = {
                viewModel.onEvent(UpdateAction.CancelDownload)
                findNavController().popBackStack()
              }
            )
          }
        }
      }
    }
    
    // Stored after setContent so requiredBinding works from onViewCreated onward; onDestroyView
    // clears it again.
    this.binding = binding
    
    setupBackHandler()
    
    return binding.root
  }
  
  private fun setupBackHandler() {
    // The callback is bound to the fragment's lifecycle, so it is removed when the fragment is
    // destroyed; a back press cancels the download before leaving.
    requireActivity().onBackPressedDispatcher.addCallback(this) {
      viewModel.onEvent(UpdateAction.CancelDownload)
      
      findNavController().popBackStack()
    }
  }
  
  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }
  
  override fun onPause() {
    super.onPause()
    snackbar?.dismiss()
  }
  
  override fun onStop() {
    super.onStop()
    
    viewModel.onEvent(ScreenEvent.Stopped)
  }
  
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    
    // Observing with viewLifecycleOwner ties state and side-effect delivery to the view's
    // lifecycle, which is the span when requiredBinding has a value.
    viewModel.observe(
      lifecycleOwner = viewLifecycleOwner,
      state = ::render,
      sideEffect = ::sideEffect
    )
  }
}
