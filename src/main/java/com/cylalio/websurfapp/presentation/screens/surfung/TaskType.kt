/*
 * A parcelable sealed set of task kinds that can travel in Bundles. Both objects carry no data,
 * while MailTask carries a MailTaskRequest.
 */
package com.cylalio.websurfapp.presentation.screens.surfung

import android.os.Parcelable
import androidx.annotation.Keep
import com.cylalio.websurfapp.domain.model.request.MailTaskRequest
import kotlinx.parcelize.Parcelize

@Keep
sealed class TaskType : Parcelable {
    @Parcelize
    object SurfingTask : TaskType()

    @Parcelize
    object SimpleTask : TaskType()

    @Parcelize
    class MailTask(val mailTaskRequest: MailTaskRequest) : TaskType()
}
