/*
 * Holds the four text fields of a message to show and makes them Parcelable by hand. writeToParcel
 * writes the fields in declaration order, and CREATOR reads them back in that same order, so the
 * two must change together.
 */
package com.cylalio.websurfapp.domain.error

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ApiShowMessage(
    val text: String = "",
    val title: String = "",
    val buttonName: String = "",
    val link: String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(title)
        dest.writeString(buttonName)
        dest.writeString(link)
    }

    companion object CREATOR: Parcelable.Creator<ApiShowMessage> {
        override fun createFromParcel(parcel: Parcel): ApiShowMessage {
            // The reads match the write order text, title, buttonName, link; a null string read
            // from the parcel makes !! throw.
            return ApiShowMessage(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ApiShowMessage?> {
            return arrayOfNulls(size)
        }
    }
}
