package app.icons

import androidx.annotation.DrawableRes
import com.lanvadex.surfingapp.R

/** The drawables of the home screen. */
object AppIcons {
    @DrawableRes
    val arrow: Int = R.drawable.ic_arrow

    @DrawableRes
    val placeholder: Int = R.drawable.img_placeholder
}
