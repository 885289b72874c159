/*
 * Bundles a report message with its screenshot so TaskReportDialogFragment can return both as one
 * Parcelable. Fields are written message first, then bitmap, and createFromParcel must read them
 * in that same order.
 */
package com.cylalio.websurfapp.presentation.screens.surfing.dialog

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TaskReportDialogData(
    val message: String,
    val screenshot: Bitmap
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        dest.writeParcelable(screenshot, flags)
    }

    companion object CREATOR : Parcelable.Creator<TaskReportDialogData> {
        override fun createFromParcel(parcel: Parcel): TaskReportDialogData {
            // Both reads assert non-null, so a parcel lacking either value throws instead of
            // yielding a partial object.
            val message = parcel.readString()!!
            val screenshot = parcel.readParcelable<Bitmap>(TaskReportDialogData::class.java.classLoader)!!
            return TaskReportDialogData(message, screenshot)
        }

        override fun newArray(size: Int): Array<TaskReportDialogData?> {
            return arrayOfNulls(size)
        }
    }
}
