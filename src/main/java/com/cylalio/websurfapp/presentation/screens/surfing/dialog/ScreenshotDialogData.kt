/*
 * Carries a captured bitmap and an optional page URL through a Bundle using hand-written
 * parceling. writeToParcel and CREATOR must keep the same field order: the bitmap first, then the
 * nullable URL.
 */
package com.cylalio.websurfapp.presentation.screens.surfing.dialog

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ScreenshotDialogData(
    val bitmap: Bitmap,
    val currentUrl: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(bitmap, flags)
        dest.writeString(currentUrl)
    }

    companion object CREATOR : Parcelable.Creator<ScreenshotDialogData> {
        override fun createFromParcel(parcel: Parcel): ScreenshotDialogData {
            // The non-null assertion makes a parcel without a bitmap throw here rather than build
            // the object.
            val bitmap = parcel.readParcelable<Bitmap>(ScreenshotDialogData::class.java.classLoader)!!
            val url = parcel.readString()
            return ScreenshotDialogData(bitmap, url)
        }

        override fun newArray(size: Int): Array<ScreenshotDialogData?> {
            return arrayOfNulls(size)
        }
    }

}
