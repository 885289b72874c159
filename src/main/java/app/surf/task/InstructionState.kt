/*
 * How task instructions are shown: nothing yet, screenshot samples as HTML, one big HTML
 * instruction, or an instruction paired with separate samples.
 */
package app.surf.task

sealed class InstructionState {
    data object Initial : InstructionState()

    data class ScreenshotsSamples(
        val html: String,
    ) : InstructionState()

    data class BigInstruction(
        val html: String,
    ) : InstructionState()
    data class InstructionWithSamples(
        val instruction: String,
        val samples: String,
    ) : InstructionState()
}
