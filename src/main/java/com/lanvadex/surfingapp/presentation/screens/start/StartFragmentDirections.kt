/*
 * Navigation action from the start screen to the personal web view, with an optional UrlContainer
 * as its only argument. The companion factory builds the action, and arguments packs the container
 * into a Bundle under "urlContainer".
 */
package com.lanvadex.surfingapp.presentation.screens.start

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import java.io.Serializable

class StartFragmentDirections private constructor() {
  private data class ActionStartFragmentToWebViewPersonalFragment(
    public val urlContainer: UrlContainer?,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_startFragment_to_webViewPersonalFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Checked at runtime. Parcelable wins if UrlContainer is both, and if it is neither the
        // bundle stays empty. A null container is stored as null.
        if (Parcelable::class.java.isAssignableFrom(UrlContainer::class.java)) {
          result.putParcelable("urlContainer", this.urlContainer as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UrlContainer::class.java)) {
          result.putSerializable("urlContainer", this.urlContainer as Serializable?)
        }
        return result
      }
  }

  public companion object {
    public fun actionToWebViewPersonal(urlContainer: UrlContainer?): NavDirections =
        ActionStartFragmentToWebViewPersonalFragment(urlContainer)
  }
}
