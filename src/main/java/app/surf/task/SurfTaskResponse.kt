/*
 * Bundles all parts of one surf task: money info, task ids, timers, options, browser settings,
 * steps and the confirmation mode.
 */
package app.surf.task

data class SurfTaskResponse(
    val moneyInfo: MoneyInfo,
    val taskData: TaskMetadata,
    val taskTimers: TaskTimers,
    val taskOptions: TaskOptions,
    val browserOptions: BrowserOptions,
    val steps: List<Step>,
    val confirmType: ConfirmType,
)
