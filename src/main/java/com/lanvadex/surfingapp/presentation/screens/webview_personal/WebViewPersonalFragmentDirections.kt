/*
 * Supplies the navigation action from the personal web view screen to the web surfing screen,
 * packing an optional TaskType into the argument Bundle.
 */
package com.lanvadex.surfingapp.presentation.screens.webview_personal

import androidx.navigation.NavDirections

import android.os.Bundle
import android.os.Parcelable

import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.surfing.TaskType

import java.io.Serializable

/**
 * The private constructor leaves this class as a holder for the companion factory only.
 */
abstract class WebViewPersonalFragmentDirections private constructor() {
    private data class ActionWebViewPersonalFragmentToWebSurfingFragment(
        val taskType: TaskType?
    ) : NavDirections {
        override val actionId: Int = R.id.action_webViewPersonalFragment_to_webSurfingFragment

        /**
         * A new Bundle is built on each read, with taskType under the key taskType. It is stored
         * as Parcelable if TaskType implements that, otherwise as Serializable, and a type that is
         * neither leaves the Bundle empty.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(TaskType::class.java)) {
                    result.putParcelable("taskType", this.taskType as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(TaskType::class.java)) {
                    result.putSerializable("taskType", this.taskType as Serializable?)
                }
                return result
            }
    }

    companion object {
        /**
         * Callers get the action only as NavDirections, since the data class behind it is private.
         */
        fun actionWebViewPersonalFragmentToWebSurfingFragment(taskType: TaskType?): NavDirections =
            ActionWebViewPersonalFragmentToWebSurfingFragment(taskType)
    }
}
