/*
 * Immutable snapshot of step progress: a list of steps plus indices that pick the current step and
 * action. currentStep clamps the step index, and its actions and additionalActions feed
 * currentAction and the flag checks. The boolean properties are evaluated once at construction, so
 * moving an index means building a new instance, for example with copy.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import app.surf.task.CheckState
import app.surf.task.Step
import app.surf.task.TimerState

data class StepsUiState(
    val steps: List<Step> = emptyList(),
    val currentStepState: StepState = StepState.Initial,
    val currentStepIndex: Int = 0,
    val currentActionIndex: Int = 0,
    val currentScreenshotIndex: Int = 1,
    val rightUserSearchQuery: String? = null,
    val scrollData: ScrollData = ScrollData(),
    val isRightClickOnUrl: Boolean = true,
) {
    private fun currentActions(): List<CheckState> = currentStep().actions
    fun currentStepFlags(): List<TimerState> = currentStep().additionalActions
    /**
     * Clamps like currentStep does: with actions [a, b], index 0 gives a, index 5 gives b, and an
     * empty list gives CheckState.Initial.
     */
    val currentAction: CheckState
        get() = when {
            currentActions().isEmpty() -> CheckState.Initial
            currentActionIndex <= currentActions().lastIndex -> {
                currentActions()[currentActionIndex]
            }

            currentActionIndex > currentActions().lastIndex -> {
                currentActions().last()
            }

            else -> currentActions()[currentActionIndex - 1]
        }

    /**
     * With no actions lastIndex is -1, so this is false at index 0.
     */
    val isOnLastAction: Boolean = currentActionIndex == currentActions().lastIndex
    val hasFlaggedItem: Boolean = currentStepFlags().any { it is TimerState.Timer }
    val isOnLastStep: Boolean = currentStepIndex == steps.lastIndex

    // An index past the end falls back to the last step; any other invalid index yields an empty step.
    fun currentStep(): Step =
        if (steps.isEmpty()) {
            Step()
        } else {
            when {
                currentStepIndex in steps.indices -> steps[currentStepIndex]
                currentStepIndex > steps.lastIndex -> steps.last()
                else -> Step()
            }
        }
}
