/*
 * Pairs an id with a URL to open and parcels both as strings, id first.
 */
package com.lanvadex.surfingapp.domain.model.request

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class MailTaskRequest(
    val id: String = "",
    val openUrl: String = "",
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(openUrl)
    }

    override fun describeContents(): Int { return 0 }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MailTaskRequest> {
            override fun createFromParcel(parcel: Parcel): MailTaskRequest {
                // Arguments evaluate left to right, so the first readString fills id and the
                // second fills openUrl, matching the write order. A null read throws at !!.
                return MailTaskRequest(parcel.readString()!!, parcel.readString()!!)
            }
            override fun newArray(size: Int): Array<MailTaskRequest?> { return arrayOfNulls(size) }
        }
    }
}
