/*
 * Defines the surfing screen's task kinds as a parcelable sealed type: a mail task carrying its
 * request, plus two argument-free singletons.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import android.os.Parcelable
import androidx.annotation.Keep
import com.cylalio.websurfapp.domain.model.request.MailTaskRequest
import kotlinx.parcelize.Parcelize

@Keep
sealed class TaskType : Parcelable {
    @Parcelize
    class MailTaskType(val request: MailTaskRequest) : TaskType()

    @Parcelize
    object SocialTaskType : TaskType() {
        /**
         * Equality is by type, so any SocialTaskType instance, such as one rebuilt from a parcel,
         * equals this object.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is SocialTaskType
        }

        override fun hashCode(): Int = -532286235

        override fun toString(): String = "Social"
    }

    @Parcelize
    object SurfingTaskType : TaskType() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is SurfingTaskType
        }

        override fun hashCode(): Int = 864542100

        override fun toString(): String = "Surfing"
    }
}
