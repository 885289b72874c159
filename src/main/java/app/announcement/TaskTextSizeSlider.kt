/*
 * Draws a settings card where the user picks the task text size on a stepped slider, with sample
 * instruction text shown below at the chosen size. The composable holds no state of its own: the
 * caller supplies `value` and gets each change through `onValueChange`. The caller must pass the
 * new value back in, or neither the thumb nor the preview will move.
 */
package app.announcement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.theme.LocalExtraColors
import app.theme.SpacingTokens

import com.lanvadex.surfingapp.R

/**
 * With the default range and 5 steps the slider stops at seven values, 2 apart: 8, 10, 12, 14, 16,
 * 18, 20. Changing `steps` or `valueRange` changes that spacing.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TaskTextSizeSlider(
    title: String,
    value: Float,
    valueRange: ClosedFloatingPointRange<Float> = 8f..20f,
    steps: Int = 5,
    onValueChange: (Float) -> Unit
) {
    val padding = SpacingTokens.sectionPadding
    // Tick colours come from the app's extra theme colours, because the Material colour scheme has
    // no slot for them.
    val sliderColors = LocalExtraColors.current.sliderTickColors
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        modifier = Modifier
            .clip(MaterialTheme.shapes.large)
            .background(MaterialTheme.colorScheme.surfaceContainer)
    ) {
        // Only the top and sides are padded here; the bottom padding on the Surface below closes
        // the card, and `spacedBy(6.dp)` separates the rows.
        Text(
            text = title,
            modifier = Modifier
                .padding(horizontal = padding)
                .padding(top = padding),
            style = MaterialTheme.typography.titleMedium
        )
        // The inactive track uses the same `surfaceContainer` colour as the card background, so
        // the unfilled part of the track blends into the card and only its ticks show.
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .padding(horizontal = padding),
            valueRange = valueRange,
            steps = steps,
            colors = SliderDefaults.colors(
                thumbColor = MaterialTheme.colorScheme.primary,
                activeTrackColor = MaterialTheme.colorScheme.primary,
                activeTickColor = sliderColors.activeTickColor,
                inactiveTrackColor = MaterialTheme.colorScheme.surfaceContainer,
                inactiveTickColor = sliderColors.inactiveTickColor,
            )
        )
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = padding)
                .padding(bottom = padding),
            color = LocalExtraColors.current.taskTextBackground
        ) {
            // The preview gets the same `value` the slider shows, so it redraws at each selected
            // size.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(SpacingTokens.contentPadding)
            ) {
                // Sample instruction text shown at the currently selected size
                InstructionTextPreview(
                    stringResource(R.string.example_of_instruction_text_from_the_task),
                    value,
                    { }
                )
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    itemVerticalAlignment = Alignment.CenterVertically
                ) {
                }
            }
        }
    }
}
