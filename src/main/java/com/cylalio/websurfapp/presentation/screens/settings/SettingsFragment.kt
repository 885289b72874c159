/*
 * Builds the settings screen: it shows four switches, a message, the app version and a loading
 * indicator from the view model's state, and turns user clicks into view model actions. In
 * onViewCreated the fragment subscribes render and sideEffect to the view model, asks it to load
 * settings and then wires the click listeners. The language button opens a dialog, and its result
 * comes back through a listener that is registered in onCreateView. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.cylalio.websurfapp.presentation.screens.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.cylalio.websurfapp.presentation.IpWebApplication
import com.cylalio.websurfapp.presentation.screens.settings.dialog.LanguageMenuDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentSettingsBinding
import effects.ToastEffects
import extensions.observeMvi
import language.LanguageId
import locale.LanguageTag
import mvi.MviSideEffect
import ui.ResultVisibility

@AndroidEntryPoint
class SettingsFragment : Fragment() {

    /**
     * Nullable so the fragment can drop its view references in onDestroyView while the fragment
     * itself lives on.
     */
    private var binding: FragmentSettingsBinding? = null
    private val viewModel: SettingsViewModel by viewModels()

    /**
     * Throws if it is used outside the view's lifetime, so render and click handlers must only run
     * while the view exists.
     */
    private val dataBinding get() = binding ?: throw RuntimeException("SettingsFragment == null")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every onCreateView and passes viewLifecycleOwner, so the dialog-result
        // registration follows each new view rather than the fragment.
        observeLanguageSelection()
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return dataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to viewLifecycleOwner, so state and side effects are delivered only while this
        // view exists.
        viewModel.observeMvi(
            viewLifecycleOwner,
            render = ::render,
            sideEffect = ::sideEffect,
        )
        // Called after the observers are attached, so the screen receives the state changes
        // produced by loading.
        viewModel.loadSettings()
        bindClicks()
    }

    private fun render(state: SettingsState) {
        // A switch toggles itself when clicked, but this line sets it back to whatever the state
        // holds on the next render.
        dataBinding.firstSwitch.isChecked = state.switches.first
        dataBinding.secondSwitch.isChecked = state.switches.second
        dataBinding.thirdSwitch.isChecked = state.switches.third
        dataBinding.fourthSwitch.isChecked = state.switches.fourth
        dataBinding.messageText.text = state.message
        dataBinding.versionText.text = IpWebApplication.versionName
        // While loading, the progress card is shown and the primary button is disabled, which
        // blocks a repeated PrimaryAction.
        ResultVisibility.update(dataBinding.pbCircularProgressCard, state.isLoading)
        dataBinding.primaryActionButton.isEnabled = !state.isLoading
    }

    private fun bindClicks() {
        dataBinding.firstSwitch.setOnClickListener(::onFirstItemClick)
        dataBinding.secondSwitch.setOnClickListener(::onSecondItemClick)
        dataBinding.thirdSwitch.setOnClickListener(::onThirdItemClick)
        dataBinding.fourthSwitch.setOnClickListener(::onFourthItemClick)
        dataBinding.languageButton.setOnClickListener(::onLanguageClick)
        dataBinding.primaryActionButton.setOnClickListener(::onPrimaryActionClick)
    }

    /**
     * The unused view parameter lets this method serve as a View.OnClickListener reference.
     */
    private fun onFirstItemClick(view: View) {
        viewModel.onAction(SettingsAction.Dispatch(SettingsEvent.FirstItem))
    }

    private fun onSecondItemClick(view: View) {
        viewModel.onAction(SettingsAction.Dispatch(SettingsEvent.SecondItem))
    }

    private fun onThirdItemClick(view: View) {
        viewModel.onAction(SettingsAction.Dispatch(SettingsEvent.ThirdItem))
    }

    private fun onFourthItemClick(view: View) {
        viewModel.onAction(SettingsAction.Dispatch(SettingsEvent.FourthItem))
    }

    private fun onLanguageClick(view: View) {
        LanguageMenuDialogFragment.show(parentFragmentManager)
    }

    private fun onPrimaryActionClick(view: View) {
        viewModel.onAction(SettingsAction.PrimaryAction)
    }

    private fun observeLanguageSelection() {
        LanguageMenuDialogFragment.registerListener(
            manager = parentFragmentManager,
            lifecycleOwner = viewLifecycleOwner,
            listener = { onLanguageSelected(it) }
        )
    }

    // Maps the selected menu language id to its language tag, English by default
    private fun onLanguageSelected(languageId: Int) {
        // Any id outside the five listed, for example one added to the menu later, falls through
        // to English.
        val languageTag = when (languageId) {
            LanguageId.RUSSIAN.code -> LanguageTag.RUSSIAN.code
            LanguageId.ENGLISH.code -> LanguageTag.ENGLISH.code
            LanguageId.SPANISH.code -> LanguageTag.SPANISH.code
            LanguageId.PORTUGUESE.code -> LanguageTag.PORTUGUESE.code
            LanguageId.UKRAINIAN.code -> LanguageTag.UKRAINIAN.code
            else -> LanguageTag.ENGLISH.code
        }
        viewModel.onAction(SettingsAction.Dispatch(SettingsEvent.LanguageSelected(languageTag)))
    }

    private fun sideEffect(sideEffect: MviSideEffect) {
        // Only toast effects are handled here; every other side effect is ignored.
        when (sideEffect) {
            is ToastEffects.ShowToast -> {
                Toast.makeText(context, sideEffect.message, Toast.LENGTH_LONG).show()
            }
            else -> Unit
        }
    }
}
