/*
 * Hosts the Compose SupportScreen inside a view-binding layout themed with AppTheme, and paints
 * the surface and navigation bar in the theme's background colour. When the screen asks for a web
 * destination, the request is forwarded to navigateToWebView on a navigation controller that is
 * resolved before composition. The binding exists only between onCreateView and onDestroyView, and
 * binder throws outside that window.
 */
package com.lanvadex.surfingapp.presentation.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.MaterialTheme
import androidx.fragment.app.Fragment
import app.announcement.Surface
import app.databinding.FragmentSupportBinding
import app.settings.screen.SupportScreen
import app.text.SystemBarColors
import app.text.findNavController
import app.text.navigateToWebView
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
        // Resolved once before composing; the openWebWithBasePath lambda captures this controller,
        // so destinations open on it rather than on this fragment's own host.
        val topNavController = findNavController()
        binding = FragmentSupportBinding.inflate(inflater, container, false)
        binder.composeView.setContent {
            AppTheme {
                val bg = MaterialTheme.colorScheme.background
                // Only the navigation bar colour is passed here, whereas the notification prompt
                // passes the background colour twice.
                SystemBarColors(navigationBarColor = bg)
                Surface(color = bg) {
                    SupportScreen(
                        openWebWithBasePath = { destination ->
                            topNavController.navigateToWebView(destination)
                        },
                    )
                }
            }
        }
        return binder.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the old view hierarchy alive after its view is
        // destroyed.
        binding = null
    }
}
