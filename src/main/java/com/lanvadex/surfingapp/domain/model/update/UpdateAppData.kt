/*
 * Holds update details (version name and number, file URL and file size) and parcels them as
 * string, int, string, string. createFromParcel reads them back in exactly that sequence.
 */
package com.lanvadex.surfingapp.domain.model.update

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class UpdateAppData(
    val versionName: String = "",
    val versionNumber: Int = 0,
    val fileUrl: String = "",
    val fileSize: String = ""
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(versionName)
        dest.writeInt(versionNumber)
        dest.writeString(fileUrl)
        dest.writeString(fileSize)
    }

    override fun describeContents(): Int { return 0 }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<UpdateAppData> {
            override fun createFromParcel(parcel: Parcel): UpdateAppData {
                // Each read must match the type written at its position. Reading versionNumber
                // with readString, for example, would misalign every field after it.
                return UpdateAppData(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }
            override fun newArray(size: Int): Array<UpdateAppData?> { return arrayOfNulls(size) }
        }
    }
}
