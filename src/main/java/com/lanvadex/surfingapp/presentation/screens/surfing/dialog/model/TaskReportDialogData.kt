/*
 * Passes a task report as a hand-written Parcelable. taskId, the flag, the message and the
 * optional screenshot are written and read in exactly that order, so any new field must be added
 * to both sides together.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TaskReportDialogData(
  val taskId: String,
  val isCurrentTaskReport: Boolean,
  val message: String,
  val screenshot: Bitmap?
) : Parcelable {
  override fun describeContents(): Int = 0
  
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(taskId)
    // The Boolean is stored as an int, and createFromParcel maps any non-zero value back to true:
    // 1 gives true and 0 gives false.
    dest.writeInt(if (isCurrentTaskReport) 1 else 0)
    dest.writeString(message)
    // The screenshot may be null, and a null written here comes back as null from readParcelable.
    dest.writeParcelable(screenshot, flags)
  }
  
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<TaskReportDialogData> {
      override fun createFromParcel(source: Parcel) = TaskReportDialogData(
        source.readString()!!,
        source.readInt() != 0,
        source.readString()!!,
        source.readParcelable<Bitmap>(TaskReportDialogData::class.java.classLoader)
      )
      
      override fun newArray(size: Int): Array<out TaskReportDialogData?> {
        return arrayOfNulls(size)
      }
    }
  }
}
