/*
 * Describes a menu entry by drawable and string resource ids, plus an optional HostBasePath, an
 * optional MenuItemEventType and a supportRtl flag that defaults to false.
 */
package app.announcement

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath

data class MenuItemButton(
    @DrawableRes val iconId: Int,
    @StringRes val titleId: Int,
    val utlPath: HostBasePath? = null,
    val menuItemEventType: MenuItemEventType? = null,
    val supportRtl: Boolean = false,
)
