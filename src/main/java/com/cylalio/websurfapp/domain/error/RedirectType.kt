/*
 * Models the kinds of redirect target as a sealed hierarchy of four subclasses, each parceled by
 * its own CREATOR. Each subclass writes its fields with writeString and reads them back in the
 * same order. No type tag is written, so whoever unpacks a parcel must already know which subclass
 * it holds.
 */
package com.cylalio.websurfapp.domain.error

import redirect.RedirectPath
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
sealed class RedirectType: Parcelable {
    /**
     * Parcels url, then cookie; createFromParcel must read them in that order, and a null read
     * makes !! throw.
     */
    class UrlRedirect(val url: String, val cookie: String): RedirectType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
            dest.writeString(cookie)
        }

        companion object CREATOR: Parcelable.Creator<UrlRedirect> {
            override fun createFromParcel(parcel: Parcel): UrlRedirect {
                return UrlRedirect(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<UrlRedirect?> {
                return arrayOfNulls(size)
            }
        }
    }
    class DefaultPathRedirect(val defaultUrlRedirectPath: RedirectPath): RedirectType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, i: Int) {
            // Storing the enum constant's name rather than its ordinal means reordering
            // RedirectPath constants leaves parcels readable. Renaming a constant makes valueOf
            // throw IllegalArgumentException on a parcel written with the old name.
            dest.writeString(defaultUrlRedirectPath.name)
        }

        companion object CREATOR: Parcelable.Creator<DefaultPathRedirect> {
            override fun createFromParcel(parcel: Parcel): DefaultPathRedirect {
                return DefaultPathRedirect(RedirectPath.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<DefaultPathRedirect?> {
                return arrayOfNulls(size)
            }
        }
    }
    class ValueRedirect(val value: String): RedirectType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, i: Int) {
            dest.writeString(value)
        }

        companion object CREATOR: Parcelable.Creator<ValueRedirect> {
            override fun createFromParcel(parcel: Parcel): ValueRedirect {
                return ValueRedirect(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ValueRedirect?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * ValueRedirect and LinkRedirect share the same single-string layout, so only the CREATOR used
     * to read a parcel decides which of the two comes back.
     */
    class LinkRedirect(val value: String): RedirectType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, i: Int) {
            dest.writeString(value)
        }

        companion object CREATOR: Parcelable.Creator<LinkRedirect> {
            override fun createFromParcel(parcel: Parcel): LinkRedirect {
                return LinkRedirect(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<LinkRedirect?> {
                return arrayOfNulls(size)
            }
        }
    }
}
