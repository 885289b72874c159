package app.icons

import androidx.annotation.DrawableRes
import com.lanvadex.surfingapp.R

/** The drawables of the update, push permission, support and start screens. */
object UpdateIconProvider {
    @DrawableRes
    fun updateIcon(): Int = R.drawable.ic_update

    @DrawableRes
    fun downloadIcon(): Int = R.drawable.ic_download

    @DrawableRes
    fun permissionIcon(): Int = R.drawable.ic_permission

    @DrawableRes
    fun closeIcon(): Int = R.drawable.ic_close

    @DrawableRes
    fun supportIcon(): Int = R.drawable.ic_support

    @DrawableRes
    fun pushNotificationsImage(): Int = R.drawable.img_push_notifications

    /** The app's icon on the start screen. */
    @DrawableRes
    fun iconRes(): Int = R.drawable.ic_app

    @DrawableRes
    val topIllustration: Int = R.drawable.img_update_top

    @DrawableRes
    val icon: Int = R.drawable.ic_arrow

    @DrawableRes
    val bottomIllustration: Int = R.drawable.img_update_bottom

    @DrawableRes
    val instructionsIcon: Int = R.drawable.ic_instructions

    @DrawableRes
    val externalBrowserIcon: Int = R.drawable.ic_external_browser
}
