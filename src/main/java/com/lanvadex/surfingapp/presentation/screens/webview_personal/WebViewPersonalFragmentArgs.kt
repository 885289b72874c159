/*
 * Rebuilds the personal web view screen's navigation arguments from a Bundle, in which
 * urlContainer is optional.
 */
package com.lanvadex.surfingapp.presentation.screens.webview_personal

import androidx.navigation.NavArgs

import android.os.Bundle
import android.os.Parcelable

import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer

import java.io.Serializable

data class WebViewPersonalFragmentArgs(
    val urlContainer: UrlContainer?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewPersonalFragmentArgs {
            // Setting the class loader first lets the Bundle unmarshal the app's UrlContainer
            // type.
            bundle.classLoader = WebViewPersonalFragmentArgs::class.java.classLoader
            val tmpUrlContainer: UrlContainer? = if (bundle.containsKey("urlContainer")) {
                // Only Parcelable or Serializable types pass, since those are what a Bundle can
                // hold. Any other type throws UnsupportedOperationException, but only when the key
                // is present.
                if (Parcelable::class.java.isAssignableFrom(UrlContainer::class.java) || Serializable::class.java.isAssignableFrom(UrlContainer::class.java)) {
                    bundle.get("urlContainer") as UrlContainer?
                } else {
                    throw UnsupportedOperationException(
                        UrlContainer::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                // A missing key gives a null urlContainer instead of an error.
                null
            }
            return WebViewPersonalFragmentArgs(tmpUrlContainer)
        }
    }
}
