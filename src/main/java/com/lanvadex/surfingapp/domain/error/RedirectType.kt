/*
 * Describes five redirect kinds as a sealed Parcelable hierarchy, where each subclass flattens
 * only its own fields and has its own CREATOR. The sealed class writes no marker of the subclass,
 * so a reader must already know which subclass it is restoring. It can do that by calling that
 * subclass's CREATOR, or by parceling through writeParcelable, which records the class name.
 */
package com.lanvadex.surfingapp.domain.error

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import app.redirect.RedirectSite

@Keep
sealed class RedirectType : Parcelable {
    class PathRedirect(val value: String) : RedirectType() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(value)
        }

        override fun describeContents(): Int { return 0 }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<PathRedirect> {
                // value has no default, so a null string in the parcel throws at !!.
                override fun createFromParcel(parcel: Parcel): PathRedirect { return PathRedirect(parcel.readString()!!) }
                override fun newArray(size: Int): Array<PathRedirect?> { return arrayOfNulls(size) }
            }
        }
    }
    /**
     * Writes url then cookie, and createFromParcel reads them in that order, so changing the order
     * on only one side would swap the two values.
     */
    class UrlCookieRedirect(val url: String, val cookie: String) : RedirectType() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
            dest.writeString(cookie)
        }

        override fun describeContents(): Int { return 0 }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<UrlCookieRedirect> {
                override fun createFromParcel(parcel: Parcel): UrlCookieRedirect {
                    return UrlCookieRedirect(parcel.readString()!!, parcel.readString()!!)
                }
                override fun newArray(size: Int): Array<UrlCookieRedirect?> { return arrayOfNulls(size) }
            }
        }
    }
    /**
     * Parcels exactly like PathRedirect, as one string, so only the CREATOR used decides which of
     * the two comes back.
     */
    class ValueRedirect(val value: String) : RedirectType() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(value)
        }

        override fun describeContents(): Int { return 0 }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<ValueRedirect> {
                override fun createFromParcel(parcel: Parcel): ValueRedirect { return ValueRedirect(parcel.readString()!!) }
                override fun newArray(size: Int): Array<ValueRedirect?> { return arrayOfNulls(size) }
            }
        }
    }
    class DefaultUrlRedirect(val defaultUrlRedirectPath: RedirectSite) : RedirectType() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Stores the enum by its name rather than its ordinal, so parceled data survives
            // reordering of RedirectSite constants but not renaming them.
            dest.writeString(defaultUrlRedirectPath.name)
        }

        override fun describeContents(): Int { return 0 }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<DefaultUrlRedirect> {
                override fun createFromParcel(parcel: Parcel): DefaultUrlRedirect {
                    // valueOf throws IllegalArgumentException if the stored name matches no
                    // current RedirectSite constant.
                    return DefaultUrlRedirect(RedirectSite.valueOf(parcel.readString()!!))
                }
                override fun newArray(size: Int): Array<DefaultUrlRedirect?> { return arrayOfNulls(size) }
            }
        }
    }
    class FlagRedirect(val flag: Boolean) : RedirectType() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The Boolean is written as an int, 1 for true and 0 for false, and the reader treats
            // any nonzero value as true.
            dest.writeInt(if(flag) 1 else 0)
        }

        override fun describeContents(): Int { return 0 }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<FlagRedirect> {
                override fun createFromParcel(parcel: Parcel): FlagRedirect { return FlagRedirect(parcel.readInt() != 0) }
                override fun newArray(size: Int): Array<FlagRedirect?> { return arrayOfNulls(size) }
            }
        }
    }
}
