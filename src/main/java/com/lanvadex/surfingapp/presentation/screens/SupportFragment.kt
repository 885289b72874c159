package com.lanvadex.surfingapp.presentation.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.announcement.Surface
import app.databinding.FragmentSupportBinding
import app.settings.screen.SupportScreen
import app.style.SurfingTheme
import app.text.SystemBarColors
import app.text.findTopNavController
import app.text.navigateTo
import app.theme.AppTheme
import com.lanvadex.surfingapp.R

class SupportFragment : Fragment(R.layout.fragment_support) {
    private var binding: FragmentSupportBinding? = null

    private val binder
        get() = binding ?: throw RuntimeException("SupportFragment == null")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Resolved once before composing; the onNavigate lambda captures this controller, so
        // destinations open on it rather than on this fragment's own host.
        val topNavController = findTopNavController()
        binding = FragmentSupportBinding.inflate(inflater, container, false)
        binder.composeView.setContent {
            AppTheme {
                val bg = SurfingTheme.colors.bg
                SystemBarColors(navigationBarColor = bg)
                Surface(color = bg) {
                    SupportScreen(
                        onNavigate = { destination ->
                            topNavController.navigateTo(destination)
                        },
                    )
                }
            }
        }
        return binder.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }
}
