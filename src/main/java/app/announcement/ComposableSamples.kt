/*
 * Holds a set of composable lambdas, each drawing one surfing-screen component with fixed
 * arguments inside a Surface of fixed dp size. Each lambda is self-contained: no state is shared
 * between them and none depends on another having run, so they can be invoked in any order. They
 * read string resources, MaterialTheme colors and extra colors from the current composition, so
 * they can only be called from inside a composition. Every click or tab callback passed in is an
 * empty lambda, so interacting with the drawn components changes nothing.
 */
package app.announcement

import actions.SurfingActions
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.surfing.StepState
import com.lanvadex.surfingapp.presentation.screens.surfing.StepsUiState
import com.lanvadex.surfingapp.presentation.screens.surfing.SurfingHelperUiState
import com.lanvadex.surfingapp.presentation.screens.surfing.SurfingLoadingState
import icons.UpdateIconProvider
import app.surf.task.Step
import theme.LocalExtraColors
import app.theme.SpacingTokens

/** Shared composable lambdas with sample content for the surfing screen components. */
object ComposableSamples {

    val ProgressIndicatorScope_Overview: @Composable BoxScope.() -> Unit = {
    }

    /**
     * The string is resolved through stringResource at composition time, so it follows the device
     * locale, and the text color comes from the theme's color scheme rather than a fixed value.
     */
    val TaskProblem_Overview: @Composable () -> Unit = {
        Text(stringResource(R.string.problem_with_this_task), color = MaterialTheme.colorScheme.o())
    }

    val PreviousTaskProblem_Overview: @Composable () -> Unit = {
        Text(stringResource(R.string.problem_with_the_previous_task), color = MaterialTheme.colorScheme.o())
    }

    val NavigationBar_Overview: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.size(150.dp, 150.dp),
            content = {
                Box {
                    // The menu gets a true flag, an empty list and a false flag positionally, and
                    // all six tab callbacks are no-ops, so selecting a tab does nothing.
                    ScreenshotWaysMenu(
                        true,
                        emptyList(),
                        false,
                        onFirstTab = {},
                        onSecondTab = {},
                        onThirdTab = {},
                        onFourthTab = {},
                        onFifthTab = {},
                        onSixthTab = {}
                    )
                }
            }
        )
    }

    val StepProgressLabel_Overview: @Composable () -> Unit = {
        Surface(
            Modifier.size(150.dp, 24.dp)
        ) {
            // Shows the label for the fixed progress pair 8 and 4 in the StepState.Initial state.
            StepProgressLabel(StepProgress(8, 4), StepState.Initial)
        }
    }

    val ProgressBar_Overview: @Composable () -> Unit = {
        Surface(
            modifier = Modifier
                .size(150.dp, 15.dp)
        ) {
            // The Box fills the 15dp-high surface and centers the bar, so the bar's own height
            // need not match the surface.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // A fixed progress value of 0.4f is passed, so the bar shows the same level on
                // every composition.
                ProgressBar(progress = 0.4f)
            }
        }
    }

    val Title_Overview: @Composable () -> Unit = {
        Surface(
            Modifier.size(150.dp, 24.dp)
        ) {
            // CountText receives the single fixed value 1.
            CountText(1)
        }
    }

    val PriceLabel_Overview: @Composable () -> Unit = {
        Surface(
            Modifier.size(100.dp, 24.dp),
        ) {
            // The price is a literal string, not a formatted number; only its color comes from
            // LocalExtraColors, so it tracks the theme while the text stays constant.
            PrimaryButton(text = "0.688₽", color = LocalExtraColors.current.priceColor)
        }
    }

    val TimerLabel_Overview: @Composable () -> Unit = {
        Surface(
            Modifier.size(75.dp, 24.dp),
            MaterialTheme.colorScheme.a0()
        ) {
            // The trailing lambda supplies the timer icon; its content description is null, so
            // accessibility services treat the icon as decorative.
            CaptionSampleText(text = "29:53") {
                Icon(painterResource(UpdateIconProvider.timerIcon), null)
            }
        }
    }

    val OpenInBrowserDialog_Overview: @Composable () -> Unit = {
        Surface(
            Modifier.size(75.dp, 24.dp),
            MaterialTheme.colorScheme.a()
        ) {
            // Drawn enabled with the external-browser label and icon, so it shows the active look,
            // but the click does nothing.
            on_WaySelected_open_website(
                icon = UpdateIconProvider.browserIcon,
                enabled = true,
                text = stringResource(R.string.open_in_external_browser),
                onClick = {}
            )
        }
    }

    /**
     * Same 175x28dp surface and color as the continue-earning sample below, but this badge also
     * passes an icon.
     */
    val InstructionsDialog_Overview: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.size(175.dp, 28.dp),
            color = MaterialTheme.colorScheme.a(),
            content = {
                CountBadge(
                    text = stringResource(R.string.show_instructions),
                    icon = UpdateIconProvider.instructionsIcon,
                    onClick = {}
                )
            }
        )
    }

    /**
     * Badge without an icon, for comparison with the instructions badge above.
     */
    val ContinueEarningDialog_Overview: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.size(175.dp, 28.dp),
            color = MaterialTheme.colorScheme.a(),
            content = {
                CountBadge(text = stringResource(R.string.continue_earning), onClick = {})
            }
        )
    }

    val SurfingScreen_Overview: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.size(500.dp, 200.dp),
            color = MaterialTheme.colorScheme.Q(),
            content = {
                Box(Modifier.padding(SpacingTokens.screenPadding)) {
                    // The card gets a text loading state with long placeholder text, a steps list
                    // holding one default Step, the value 12f, SurfingActions built from nine
                    // no-op callbacks, three false flags and an empty trailing lambda.
                    TaskTextCard(
                        SurfingHelperUiState(
                            SurfingLoadingState.TextState(
                                "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eo"
                            )
                        ),
                        StepsUiState(listOf(Step())),
                        12f,
                        SurfingActions({}, {}, {}, {}, {}, {}, {}, {}, {}),
                        false,
                        false,
                        false
                    ) {}
                }
            }
        )
    }

    /**
     * The screen gets null, the text "2 Р", progress pair 5 and 3, StepState.Browsing, two no-op
     * callbacks, two false flags and a WebView built from the composition's Context.
     */
    val WebView_Overview: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.size(500.dp, 50.dp),
            color = MaterialTheme.colorScheme.Q(),
            content = {
                WebViewScreen(
                    null,
                    "2 Р",
                    StepProgress(5, 3),
                    false,
                    StepState.Browsing,
                    {},
                    {},
                    false,
                    false,
                    WebView(LocalContext.current)
                )
            }
        )
    }
}
