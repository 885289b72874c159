/*
 * Carries a touch point on the captcha image plus the image view's width, and is parceled so it
 * can travel in a fragment result bundle.
 */
package com.cylalio.websurfapp.presentation.screens.surfung.dialog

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
     * Parcelable needs a static CREATOR field, and a companion object named CREATOR supplies it.
     */
    companion object CREATOR : Parcelable.Creator<NativeCaptchaResult> {
        override fun createFromParcel(parcel: Parcel): NativeCaptchaResult {
            return NativeCaptchaResult(parcel)
        }

        override fun newArray(size: Int): Array<NativeCaptchaResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them, two floats and then an int.
     * Changing one side without the other misreads the data.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeFloat(coordX)
            writeFloat(coordY)
            writeInt(imageWidth)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
