/*
 * Holds the user's report message together with its screenshot, and is parcelable so it can be
 * returned in a result bundle.
 */
package com.cylalio.websurfapp.presentation.screens.surfung.dialog

import android.graphics.Bitmap
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TaskReportDialogData(
    val message: String,
    val screenshot: Bitmap
) : Parcelable
