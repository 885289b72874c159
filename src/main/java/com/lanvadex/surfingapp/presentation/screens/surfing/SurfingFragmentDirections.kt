/*
 * Builds the navigation actions that lead away from the web surfing screen. Each companion factory
 * wraps one nullable argument in a private NavDirections data class. Its actionId picks the action
 * in the navigation graph, and its arguments getter packs the argument into a new Bundle on every
 * read.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.error.ApiShowMessage
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import java.io.Serializable

abstract class SurfingFragmentDirections private constructor() {
  /**
   * As a data class, two instances that carry equal messages compare equal and have the same hash
   * code.
   */
  private data class ActionWebSurfingFragmentToTabsFragment(
    public val apiShowMessage: ApiShowMessage?,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_webSurfingFragment_to_tabsFragment

    public override val arguments: Bundle
      get() {
        val `result` = Bundle()
        // The declared class picks the branch, not the value, so a null message is still stored
        // under the key. If ApiShowMessage were neither Parcelable nor Serializable, the Bundle
        // would come back empty.
        if (Parcelable::class.java.isAssignableFrom(ApiShowMessage::class.java)) {
          // This key string must match the name the destination uses to read the argument back.
          `result`.putParcelable("apiShowMessage", this.apiShowMessage as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ApiShowMessage::class.java)) {
          `result`.putSerializable("apiShowMessage", this.apiShowMessage as Serializable?)
        }
        return result
      }
  }

  private data class ActionWebSurfingFragmentToWebViewPersonalFragment(
    public val urlContainer: UrlContainer?,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_webSurfingFragment_to_webViewPersonalFragment

    public override val arguments: Bundle
      get() {
        val `result` = Bundle()
        // Same rule as the message action: the class decides between putParcelable and
        // putSerializable, and a null container is still written under urlContainer.
        if (Parcelable::class.java.isAssignableFrom(UrlContainer::class.java)) {
          `result`.putParcelable("urlContainer", this.urlContainer as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UrlContainer::class.java)) {
          `result`.putSerializable("urlContainer", this.urlContainer as Serializable?)
        }
        return result
      }
  }

  public companion object {
    /**
     * Callers get only the NavDirections interface, so the concrete action classes can stay
     * private.
     */
    public fun actionToTabsFragment(apiShowMessage: ApiShowMessage?): NavDirections =
        ActionWebSurfingFragmentToTabsFragment(apiShowMessage)

    public fun actionToWebViewPersonalFragment(urlContainer: UrlContainer?): NavDirections =
        ActionWebSurfingFragmentToWebViewPersonalFragment(urlContainer)
  }
}
