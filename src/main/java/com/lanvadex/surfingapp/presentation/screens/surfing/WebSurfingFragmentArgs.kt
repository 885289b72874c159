/*
 * Holds the argument passed to the web surfing screen and rebuilds it from a navigation Bundle,
 * where a missing taskType entry becomes null.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class WebSurfingFragmentArgs(
  val taskType: TaskType?,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WebSurfingFragmentArgs {
      // The class loader must be set before reading so the Bundle can unparcel the app's TaskType
      // classes.
      bundle.setClassLoader(WebSurfingFragmentArgs::class.java.getClassLoader());
      val taskType: TaskType?
      if (bundle.containsKey("taskType")) {
        // TaskType is Parcelable, so this branch is taken; a value of another type stored under
        // the key would fail the cast with ClassCastException.
        if (Parcelable::class.java.isAssignableFrom(TaskType::class.java) ||
            Serializable::class.java.isAssignableFrom(TaskType::class.java)) {
          taskType = bundle.get("taskType") as TaskType?
        } else {
          throw UnsupportedOperationException(TaskType::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        taskType = null
      }
      return WebSurfingFragmentArgs(taskType)
    }
  }
}
