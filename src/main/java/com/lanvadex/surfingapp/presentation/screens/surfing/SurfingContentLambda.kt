/*
 * Composable body for the screenshot-ways menu. It reads the panel items and the screenshot hint
 * flag from the fragment's UI state and wires each menu action to the fragment or its view model.
 * Most actions send SurfingIntent events or open a dialog or the image picker. Sharing is the
 * exception: it creates a photo file, exposes that file through a FileProvider URI and launches
 * the fragment's permission launcher with the URI.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import L.r_2
import androidx.core.content.FileProvider
import announcement.ScreenshotWaysMenu
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.ScreenshotUrlDialogFragment
import java.io.File
import java.io.IOException

internal class SurfingContentLambda(
    private val fragment: WebSurfingFragment,
    private val expanded: Boolean,
) : Function2<r_2, Int, Unit> {

    override fun invoke(p1: r_2, p2: Int) {
        val composer = p1
        // Skip when the composer reports nothing has changed
        if ((p2 and 0xb) == 2 && composer.t()) {
            composer.B()
        } else {
            // The menu items and hint flag are read from uiState each time this body runs, while
            // expanded stays fixed from the constructor.
            ScreenshotWaysMenu(
                expanded = expanded,
                surfingPanelItems = WebSurfingFragment.getUiState(fragment).value.surfingHelperUiState.panelItems,
                isShowScreenshotButtonHint = WebSurfingFragment.getUiState(fragment).value.isShowScreenshotHint,
                onTmpUrlClicked = {
                    WebSurfingFragment.viewModelOf(fragment)
                        .event(SurfingIntent.SetScreenshotWays)
                },
                onShareUrl = {
                    var photoFile: File? = null
                    try {
                        // Creating the file can fail with IOException, in which case photoFile
                        // stays null and the share flow is skipped.
                        photoFile = WebSurfingFragment.createPhotoFile(fragment)
                    } catch (e: IOException) {
                        photoFile = null
                    }
                    if (photoFile != null) {
                        // The URI is stored on the fragment first and then read back from there as
                        // the launcher's input, so the stored URI and the launched URI are the
                        // same value.
                        WebSurfingFragment.setPhotoUri(
                            fragment,
                            FileProvider.getUriForFile(
                                fragment.requireContext(),
                                "com.cylalio.websurfapp.fileprovider",
                                photoFile
                            )
                        )
                        WebSurfingFragment.getPermissionLauncher(fragment)
                            .launch(WebSurfingFragment.getPhotoUri(fragment))
                    }
                    Unit
                },
                onScreenshotUrlClicked = {
                    ScreenshotUrlDialogFragment.show(fragment.parentFragmentManager)
                },
                onCustomUrlClicked = {
                    WebSurfingFragment.getImagePickerLauncher(fragment).launch("image/*")
                },
                onReloadClicked = {
                    WebSurfingFragment.fadeOutThen(fragment) {
                        // This runs only after the fade-out finishes. It sends the hint text
                        // together with the web view's current URL, which WebView may report as
                        // null.
                        WebSurfingFragment.viewModelOf(fragment).event(
                            SurfingIntent.ViewWithText(
                                text = WebSurfingFragment.getHintView(fragment),
                                url = WebSurfingFragment.bindingOf(fragment).webview.url
                            )
                        )
                        // The notification animation starts right after the reload event is sent,
                        // inside the same fade-out callback.
                        WebSurfingFragment.startNotificationAnimation(fragment)
                    }
                },
                onHideUrl = {
                    WebSurfingFragment.viewModelOf(fragment)
                        .event(SurfingIntent.FlagChanged(false))
                },
                composer = p1,
                changed = 64,
            )
        }
    }

}
