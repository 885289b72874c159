/*
 * Carries a web view's target (an enum base path or a custom path, an external URL and a redirect
 * cookie) between Android components as a Parcelable, written and read in one fixed field order.
 */
package com.cylalio.websurfapp.presentation.webview

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import v2.HostBasePathType

@Keep
data class UrlContainer(
    private val hostBasePath: HostBasePathType? = null,
    private val hostCustomPath: String? = null,
    val externalUrl: String? = null,
    val redirectCookie: String? = null
) : Parcelable {

    fun getPath(): String? {
        // The custom path wins whenever it is set, and the result is null only when both paths are
        // null.
        return this.hostCustomPath ?: this.hostBasePath?.getPath()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 or 1 flag comes before the enum name, so the reader knows whether a name string
        // follows.
        if (hostBasePath == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeString(hostBasePath.name)
        }
        dest.writeString(hostCustomPath)
        dest.writeString(externalUrl)
        dest.writeString(redirectCookie)
    }

    class UrlContainerCreator : Parcelable.Creator<UrlContainer> {
        override fun createFromParcel(parcel: Parcel): UrlContainer {
            // Reads must follow the exact write order: flag, optional name, custom path, external
            // URL, cookie.
            return UrlContainer(
                if (parcel.readInt() == 0) null else HostBasePathType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UrlContainer?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UrlContainer> = UrlContainerCreator()
    }
}
