/*
 * Builds a TaskInfo from the current surfing state and a task action, then submits it through
 * emitAction as a TaskCommand.Submit. The task type sets the base fields, and the action adds at
 * most one group of optional fields.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import actions.TaskAction
import commands.TaskCommand
import requests.TaskInfo

internal fun SurfingViewModel.taskStateJob(action: TaskAction, st: SurfingState) {
    val taskType = st.taskType

    // Surfing and social tasks take login from the browser domain and carry the steps. Mail tasks
    // take login from the mail request id and pass no steps. With no steps, networkName falls back
    // to an empty string.
    var taskInfo: TaskInfo = when (taskType) {
        is TaskType.SurfingTaskType -> TaskInfo(
            source = st.browserOptions.source,
            login = st.browserOptions.domain,
            networkName = st.taskData.steps.firstOrNull()?.value
                ?: "",
            steps = st.taskData.steps
        )

        is TaskType.SocialTaskType -> TaskInfo(
            source = st.browserOptions.source,
            login = st.browserOptions.domain,
            networkName = st.taskData.steps.firstOrNull()?.value
                ?: "",
            steps = st.taskData.steps
        )

        is TaskType.MailTaskType -> TaskInfo(
            source = st.browserOptions.source,
            login = taskType.mailTaskRequest.getId(),
            networkName = st.taskData.steps.firstOrNull()?.value
                ?: ""
        )
    }

    // A Counter with count 3 sets counter to "3", while Empty leaves the info unchanged.
    taskInfo = when (action) {
        is TaskAction.Description -> taskInfo.copy(
            description = action.text
        )
        is TaskAction.TimeRange -> taskInfo.copy(
            startTime = action.start,
            endTime = action.end
        )
        is TaskAction.Counter -> taskInfo.copy(
            counter = action.count.toString()
        )
        is TaskAction.Empty -> taskInfo
    }

    emitAction(TaskCommand.Submit(taskType, taskInfo))
}
