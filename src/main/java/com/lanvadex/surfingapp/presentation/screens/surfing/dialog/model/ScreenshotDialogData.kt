/*
 * Carries a captured bitmap and an optional page URL as a hand-written Parcelable. writeToParcel
 * and CREATOR.createFromParcel must use the same field order, bitmap first and then URL.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ScreenshotDialogData(
  val bitmap: Bitmap,
  val currentUrl: String? = null
) : Parcelable {
  override fun describeContents(): Int = 0
  
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(bitmap, flags)
    dest.writeString(currentUrl)
  }
  
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<ScreenshotDialogData> {
      override fun createFromParcel(source: Parcel): ScreenshotDialogData {
        // The bitmap is read back with !!, so the non-null bitmap field holds only if a bitmap was
        // written first.
        return ScreenshotDialogData(
          source.readParcelable<Bitmap>(ScreenshotDialogData::class.java.classLoader)!!,
          source.readString()
        )
      }
      
      override fun newArray(size: Int): Array<out ScreenshotDialogData?> {
        return arrayOfNulls(size)
      }
    }
  }
}
