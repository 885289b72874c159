/*
 * Carries a tap position and the width of the image it was measured on as a Parcelable, so it can
 * travel inside a Bundle.
 */
package com.cylalio.websurfapp.presentation.screens.surfing.dialog

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class NativeCaptchaResult(
    val coordX: Float,
    val coordY: Float,
    val imageWidth: Int
) : Parcelable {

    /**
     * Fields are written in the same order createFromParcel reads them; changing one order without
     * the other swaps the values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(coordX)
        dest.writeFloat(coordY)
        dest.writeInt(imageWidth)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NativeCaptchaResult> {
        override fun createFromParcel(parcel: Parcel) = NativeCaptchaResult(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<NativeCaptchaResult>(size)
    }
}
