/*
 * Carries four display strings between Android components as a Parcelable. writeToParcel writes
 * them in declaration order, and CREATOR reads them back in that same order.
 */
package com.lanvadex.surfingapp.domain.error

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ApiShowMessage(
    val text: String = "",
    val title: String = "",
    val buttonName: String = "",
    val link: String = ""
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(title)
        dest.writeString(buttonName)
        dest.writeString(link)
    }

    override fun describeContents(): Int { return 0 }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ApiShowMessage> {
            override fun createFromParcel(parcel: Parcel): ApiShowMessage {
                // Reads must follow writeToParcel's order exactly. A null string read from the
                // parcel throws a NullPointerException at !! instead of falling back to the empty
                // default.
                return ApiShowMessage(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }
            override fun newArray(size: Int): Array<ApiShowMessage?> { return arrayOfNulls(size) }
        }
    }
}
