/*
 * Rebuilds the tabs screen's navigation arguments from a Bundle, yielding a single optional
 * ApiShowMessage. fromBundle returns null for that argument when its key is absent. Otherwise it
 * reads the stored value after confirming the type is Parcelable or Serializable.
 */
package com.lanvadex.surfingapp.presentation.screens

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanvadex.surfingapp.domain.error.ApiShowMessage
import java.io.Serializable

data class TabsFragmentArgs(
    val apiShowMessage: ApiShowMessage?
) : NavArgs {
    @Suppress("CyclomaticComplexMethod")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TabsFragmentArgs {
            // Set first so that a Parcelable value is unparcelled with this module's class loader
            // when the bundle is read.
            bundle.classLoader = TabsFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return TabsFragmentArgs(
                apiShowMessage =
                    if (bundle.containsKey("apiShowMessage")) {
                        if (Parcelable::class.java.isAssignableFrom(ApiShowMessage::class.java) ||
                            Serializable::class.java.isAssignableFrom(ApiShowMessage::class.java)
                        ) {
                            // The cast is to the nullable type, so a key stored with a null value
                            // yields null rather than failing.
                            bundle.get("apiShowMessage") as ApiShowMessage?
                        } else {
                            throw UnsupportedOperationException(
                                ApiShowMessage::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum.",
                            )
                        }
                    } else {
                        null
                    },
            )
        }
    }
}
