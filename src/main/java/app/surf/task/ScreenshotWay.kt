package app.surf.task

/** Ways to give a screenshot as proof; [mask] is the bit of each in the task's screenshots_mode. */
enum class ScreenshotWay(val mask: Int) {
    NATIVE(1),
    GALLERY(2),
    CAMERA(4),
    URL(8),
}
