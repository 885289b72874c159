/*
 * Pairs a screenshot bitmap with an optional page URL, and is parcelable so it can travel in
 * fragment argument and result bundles.
 */
package com.cylalio.websurfapp.presentation.screens.surfung.dialog

import android.graphics.Bitmap
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ScreenshotDialogData(
    val bitmap: Bitmap,
    val currentUrl: String? = null
) : Parcelable
