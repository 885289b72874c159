/*
 * Rebuilds the update screen's navigation arguments from a Bundle, reading the optional
 * updateAppData entry.
 */
package com.lanvadex.surfingapp.presentation.screens.update

import androidx.navigation.NavArgs

import android.os.Bundle
import android.os.Parcelable

import com.lanvadex.surfingapp.domain.model.update.UpdateAppData

import java.io.Serializable

data class UpdateFragmentArgs(
    val updateAppData: UpdateAppData?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UpdateFragmentArgs {
            // The class loader is set before reading so the Bundle can unmarshal the app's own
            // UpdateAppData class.
            bundle.classLoader = UpdateFragmentArgs::class.java.classLoader
            val tmpUpdateAppData: UpdateAppData? = if (bundle.containsKey("updateAppData")) {
                // The type check runs only when the key is present. A type that is neither
                // Parcelable nor Serializable throws instead of being read.
                if (Parcelable::class.java.isAssignableFrom(UpdateAppData::class.java) || Serializable::class.java.isAssignableFrom(UpdateAppData::class.java)) {
                    bundle.get("updateAppData") as UpdateAppData?
                } else {
                    throw UnsupportedOperationException(
                        UpdateAppData::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                // A missing key yields null rather than an error, so the argument is optional.
                null
            }
            return UpdateFragmentArgs(tmpUpdateAppData)
        }
    }
}
