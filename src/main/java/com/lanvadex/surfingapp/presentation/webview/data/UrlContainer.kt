/*
 * Carries a web view's load target through a Parcel: a HostBasePath or custom path, an external
 * URL and a redirect cookie. Parcelling is written by hand, so createFromParcel must read the
 * fields in the order writeToParcel writes them.
 */
package com.lanvadex.surfingapp.presentation.webview.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class UrlContainer(private val hostBasePath: HostBasePath? = null, private val hostCustomPath: String? = null, val externalUrl: String? = null, val redirectCookie: String? = null) : Parcelable {

    /**
     * The custom path wins over the base path; with neither set the result is null.
     */
    fun getPath() = hostCustomPath ?: hostBasePath?.path


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 1 flag precedes the enum name and a lone 0 marks null, so the reader knows whether a
        // name follows.
        hostBasePath?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)

        dest.writeString(hostCustomPath)
        dest.writeString(externalUrl)
        dest.writeString(redirectCookie)
    }


    class UrlContainerCreator : Parcelable.Creator<UrlContainer> {

        override fun createFromParcel(parcel: Parcel): UrlContainer {
            return UrlContainer(
                parcel.readInt().takeIf { it != 0 }?.let { HostBasePath.valueOf(parcel.readString()!!) },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UrlContainer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UrlContainer> = UrlContainerCreator()
    }
}
