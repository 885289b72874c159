/*
 * Builds the navigation actions that leave the tabs screen. Each action pairs an action id from R
 * with the arguments its destination expects. Callers use only the companion factories. The
 * private data classes build a new Bundle each time arguments is read and store their single
 * argument under a fixed key.
 */
package com.lanvadex.surfingapp.presentation.screens

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.model.update.UpdateAppData
import com.lanvadex.surfingapp.presentation.screens.surfing.TaskType
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import java.io.Serializable

/**
 * The private constructor means no instance is ever created, so only the companion functions are
 * reachable.
 */
abstract class TabsFragmentDirections private constructor() {
  companion object {
    /**
     * The notification permission destination takes no arguments, so an ActionOnlyNavDirections
     * holding just the action id is enough.
     */
    public fun actionToNotificationPermission(): NavDirections =
        ActionOnlyNavDirections(R.id.action_tabsFragment_to_notificationPermissionFragment)

    public fun actionToUpdate(updateAppData: UpdateAppData?): NavDirections =
        ActionTabsFragmentToUpdateFragment(updateAppData)

    public fun actionToWebSurfing(taskType: TaskType?): NavDirections =
        ActionTabsFragmentToWebSurfingFragment(taskType)

    public fun actionToWebViewPersonal(urlContainer: UrlContainer?): NavDirections =
        ActionTabsFragmentToWebViewPersonalFragment(urlContainer)
  }

  /**
   * As a data class, two of these with equal updateAppData compare equal, and the action id is the
   * same for every instance.
   */
  private data class ActionTabsFragmentToUpdateFragment(
    val updateAppData: UpdateAppData?,
  ) : NavDirections {
    override val actionId: Int = R.id.action_tabsFragment_to_updateFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The put method is chosen by checking the declared class at runtime. A Parcelable type
        // goes through putParcelable, otherwise a Serializable type goes through putSerializable,
        // and a type that is neither leaves the Bundle empty. A null updateAppData is stored as a
        // null value under "updateAppData".
        if (Parcelable::class.java.isAssignableFrom(UpdateAppData::class.java)) {
          result.putParcelable("updateAppData", this.updateAppData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UpdateAppData::class.java)) {
          result.putSerializable("updateAppData", this.updateAppData as Serializable?)
        }
        return result
      }
  }

  private data class ActionTabsFragmentToWebSurfingFragment(
    val taskType: TaskType?,
  ) : NavDirections {
    override val actionId: Int = R.id.action_tabsFragment_to_webSurfingFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Follows the same rule as the update action, so actionToWebSurfing(taskType) yields a
        // Bundle holding the value under "taskType".
        if (Parcelable::class.java.isAssignableFrom(TaskType::class.java)) {
          result.putParcelable("taskType", this.taskType as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TaskType::class.java)) {
          result.putSerializable("taskType", this.taskType as Serializable?)
        }
        return result
      }
  }

  private data class ActionTabsFragmentToWebViewPersonalFragment(
    val urlContainer: UrlContainer?,
  ) : NavDirections {
    override val actionId: Int = R.id.action_tabsFragment_to_webViewPersonalFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Follows the same rule again, storing the value under "urlContainer" for the personal web
        // view destination.
        if (Parcelable::class.java.isAssignableFrom(UrlContainer::class.java)) {
          result.putParcelable("urlContainer", this.urlContainer as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UrlContainer::class.java)) {
          result.putSerializable("urlContainer", this.urlContainer as Serializable?)
        }
        return result
      }
  }
}
