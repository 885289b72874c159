/*
 * Builds the tappable header cards for the home screen. PageCard sets the card colors, an optional
 * gradient and fixed padding. TopCard adds a drop shadow and a row that ends in a layout-aware
 * arrow. homeButtonHeader and pagerButtons fill TopCard's slots with pageHeader, subTitleText and
 * captionText. In the pager variant, one PagerState is shared by the HorizontalPager, the dot
 * indicators and the click handler, so a tap acts on the page currently in view.
 */
package app.announcement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.icons.AppIcons
import app.text.dropShadow
import app.text.jumpingDotTransition
import app.text.rtlRotation
import app.theme.GradientColors
import app.theme.LocalExtraColors
import app.theme.LocalGradientColors
import app.theme.SpacingTokens
import app.theme.toGradientColors

@Composable
fun PageCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.Transparent,
    contentColor: Color = contentColorFor(containerColor),
    useGradient: Boolean = false,
    content: @Composable () -> Unit,
) {
    val extraColors = LocalExtraColors.current
    // Without the gradient flag, an argument-less GradientColors is provided instead of the
    // theme's home-button surface, so LocalGradientColors always holds a value inside the card.
    val bg = if (useGradient) extraColors.surfHomeButton.toGradientColors() else GradientColors()
    // With the gradient on, the text uses onPrimary and any contentColor passed in is ignored.
    val textColor = if (useGradient) MaterialTheme.colorScheme.onPrimary
    else contentColor
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(
            containerColor = containerColor,
            contentColor = textColor,
        ),
        onClick = onClick,
        shape = MaterialTheme.shapes.small
    ) {
        // The gradient is handed to the card content through a composition local
        CompositionLocalProvider(LocalGradientColors provides bg) {
            CardContent {
                Column(
                    modifier = Modifier.padding(start = 20.dp, top = 25.dp, end = 20.dp, bottom = 20.dp)
                ) {
                    // Every caller's content goes inside fixed padding of 20dp on the start, end
                    // and bottom and 25dp on the top.
                    content()
                }
            }
        }
    }
}


@Composable
fun TopCard(
    modifier: Modifier = Modifier,
    topContent: @Composable () -> Unit,
    content: @Composable (() -> Unit)? = null,
    containerColor: Color = MaterialTheme.colorScheme.surfaceContainer,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    shadowColor: Color = LocalExtraColors.current.homeButtonShadow,
    useGradient: Boolean = false,
    onClick: () -> Unit,
) {
    val extraColors = LocalExtraColors.current
    // With the gradient on, the shadowColor argument is ignored and the theme's homeButtonShadow
    // is used instead.
    val cardShadow = if (useGradient) extraColors.homeButtonShadow else shadowColor
    // The shadow modifier sits before clip, and a Compose clip only affects the modifiers after
    // it, so the shadow can draw outside the rounded shape.
    PageCard(
        modifier = modifier
            .dropShadow(
                MaterialTheme.shapes.small,
                cardShadow,
                15.dp,
                offsetY = 5.dp,
                offsetX = (-2).dp
            )
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.small),
        onClick = onClick,
        content = {
            topContent()
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (content != null) {
                    content()
                } else {
                    // A zero-size Spacer keeps the Row at two children. Under SpaceBetween, a
                    // single child would sit at the start, so this spacer is what pushes the arrow
                    // to the far end.
                    Spacer(modifier = Modifier.size(0.dp))
                }
                // Arrow icon, rotated to follow the layout direction
                Icon(
                    painter = painterResource(AppIcons.arrow),
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .rotate(LocalLayoutDirection.current.rtlRotation())
                )
            }
        },
        containerColor = containerColor,
        contentColor = contentColor,
        useGradient = useGradient
    )
}


@Composable
fun homeButtonHeader(top: HomeButtonTopContent, buttonText: String?) {
    // This header always uses the gradient. Its title and subtitle come from top, and the row
    // below shows buttonText when it is present.
    TopCard(
        onClick = top.onClick,
        topContent = {
            pageHeader(top.title, top.subTitle)
            Spacer(modifier = Modifier.size(20.dp))
        },
        content = {
            buttonText?.let {
                // subTitleText returns Unit, which is non-null, so the elvis branch runs only when
                // buttonText is null and a small spacer takes its place.
                subTitleText(
                    subTitle = it,
                )
            } ?: Spacer(modifier = Modifier.width(SpacingTokens.small))
        },
        useGradient = true
    )
}

@Composable
fun pageHeader(
    title: String,
    subTitle: String,
    captionText: (@Composable () -> Unit)? = null
) {
    Column {
        Text(
            text = title,
            style = MaterialTheme.typography.headlineMedium,
        )
        Spacer(modifier = Modifier.height(5.dp))
        // captionText is passed through as the trailing content of the subtitle row, next to the
        // subtitle text.
        subTitleText(subTitle, captionText)
    }

}


@Composable
fun pagerButtons(
    buttons: List<HomeButtonTopContent>
) {
    // The page count is read through a lambda over buttons.size, so the pager follows the list it
    // was composed with.
    val pagerState = rememberPagerState(pageCount = { buttons.size })
    TopCard(
        topContent = {
            HorizontalPager(
                state = pagerState
            ) { index ->
                val info = buttons[index]
                pageHeader(
                    title = info.title,
                    subTitle = info.subTitle
                ) {
                    // When mailCount is null, an empty caption with a plain BackGroundStyle is
                    // still drawn. Its padded box keeps the subtitle row the same height on every
                    // page.
                    if (info.mailCount != null) {
                        captionText(info.mailCount)
                    } else {
                        captionText("", BackGroundStyle())
                    }
                }
            }
        },
        content = {
            if (buttons.size > 1) {
                pagerIndicators(pagerState = pagerState)
            } else {
                Spacer(modifier = Modifier.width(SpacingTokens.small))
            }
        },
        // The card click follows the page currently shown
        onClick = { buttons[pagerState.currentPage].onClick() },
        useGradient = false
    )

}


@Composable
fun pagerIndicators(
    modifier: Modifier = Modifier,
    pagerState: PagerState,

    ) {
    val indicatorColor = LocalExtraColors.current.pagerIndicator
    // One modifier, a circle of SpacingTokens.medium, is shared by the track dots and the
    // highlight so both match exactly.
    val dotModifier = Modifier
        .size(SpacingTokens.medium)
        .clip(CircleShape)
    // The highlight Box is stacked on top of the dot Row. CenterStart alignment lines its starting
    // position up with the first dot.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.indicatorGap),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One half-transparent dot is drawn per page, spaced by indicatorGap. For three pages
            // that is three faint dots with two gaps.
            repeat(pagerState.pageCount) {
                Box(
                    modifier = Modifier
                        .then(dotModifier)
                        .background(indicatorColor.copy(alpha = 0.5f))
                )
            }
        }
        // Highlighted dot that moves with the pager
        Box(
            modifier = Modifier
                .jumpingDotTransition(pagerState, 0.8f, SpacingTokens.indicatorGap)
                .then(dotModifier)
                .background(indicatorColor)
        )
    }
}

@Composable
fun subTitleText(
    subTitle: String,
    content: @Composable (() -> Unit)? = null
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = subTitle,
            modifier = Modifier.padding(end = if (content != null) 5.dp else 0.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
        // Trailing content such as a caption badge is centered vertically against the subtitle
        // text.
        content?.invoke()
    }
}

@Composable
fun captionText(
    text: String,
    background: BackGroundStyle = BackGroundStyle(
        color = LocalExtraColors.current.attention,
        shape = CircleShape
    ),
) {
    Box(
        modifier = Modifier.background(background.color, background.shape),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(
                start = SpacingTokens.medium,
                top = SpacingTokens.small,
                end = SpacingTokens.medium,
                bottom = SpacingTokens.small
            ),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
