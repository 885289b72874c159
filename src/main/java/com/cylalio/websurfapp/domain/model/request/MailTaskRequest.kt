/*
 * Holds a task id and the URL to open for it, parceled by hand. Fields are written id, then
 * openUrl, and read back in that order; a null read makes !! throw.
 */
package com.cylalio.websurfapp.domain.model.request

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MailTaskRequest(
    val id: String = "",
    val openUrl: String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(openUrl)
    }

    companion object CREATOR: Parcelable.Creator<MailTaskRequest> {
        override fun createFromParcel(parcel: Parcel): MailTaskRequest {
            return MailTaskRequest(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MailTaskRequest?> {
            return arrayOfNulls(size)
        }
    }
}
