package app.ui.surfing

import app.account.AccountInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.mvi.MviEvent
import com.lanvadex.surfingapp.presentation.screens.home.HomeAction
import com.lanvadex.surfingapp.presentation.screens.surfing.TaskType
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import app.announcement.HomeButtonTopContent
import app.announcement.ScrollableColumn
import app.announcement.alerts
import app.announcement.Announcements
import app.announcement.balanceDisplay
import app.announcement.linkText as copyableText
import app.announcement.homeButtonHeader
import app.announcement.pagerButtons
import app.announcement.styledButton
import app.announcement.userAvatar
import app.icons.AppIcons
import app.compose.collectAsState
import app.theme.LocalExtraColors
import app.theme.SpacingTokens
import app.user.UserInfo
import app.user.UserSocialsInfo
import app.authwebview.MainViewModel
import app.announcement.clickableCard

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(viewModel: MainViewModel, homeNavigation: HomeNavigation) {
    val state by viewModel.collectAsState()
    // The delegate exposes the current screen state, and every field below is read from it during
    // composition.
    val userInfo = state.userInfo
    // The pull-to-refresh state is remembered so the same instance is shared by the box and by its
    // custom indicator below.
    val pullToRefreshState = rememberPullToRefreshState()

    // The box counts as refreshing while either the initial load or a refresh is running, but the
    // indicator's spinner follows isLoading alone. A pull sends the same GetUserInfo action that
    // the first-entry effect at the bottom uses.
    PullToRefreshBox(
        isRefreshing = state.isLoading || state.isRefreshing,
        onRefresh = { viewModel.sendEvent(HomeAction.GetUserInfo) },
        state = pullToRefreshState,
        indicator = {
            PullToRefreshDefaults.Indicator(
                state = pullToRefreshState,
                isRefreshing = state.isLoading,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = MaterialTheme.colorScheme.background,
                color = LocalExtraColors.current.refreshIndicator,
            )
        },
    ) {
        // HomeBody gets plain values and a bound sendEvent reference rather than the view model,
        // so its children only emit MviEvents and call navigation.
        HomeBody(
            userInfo,
            state.isUpdateAvailable,
            homeNavigation,
            state.isLoading,
            viewModel::sendEvent,
        )
    }

    // With the Unit key this effect starts once when HomeScreen enters composition and is not
    // restarted by later state changes. It reads the userInfo captured in that first composition,
    // so user info is fetched automatically only when the letters count was empty at that moment.
    // Otherwise new data arrives only through pull-to-refresh.
    LaunchedEffect(Unit) { if (userInfo.isLettersCountEmpty) viewModel.sendEvent(HomeAction.GetUserInfo) }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun HomeBody(
    userInfo: UserInfo,
    isUpdateAvailable: Boolean,
    homeNavigation: HomeNavigation,
    isLoading: Boolean,
    event: (MviEvent) -> Unit,
) {
    // When vipTask is null only the letters button is left. When a VIP task exists it sits before
    // the letters button.
    val buttons =
        listOfNotNull(userInfo.vipTask?.let {
            // stringResource can be called inside let because let is inline, so the call still
            // runs in the composable scope. The payment value is substituted into the localized
            // template with String.format.
            HomeButtonTopContent(
                String.format(stringResource(R.string.s_right_now), it.payment),
                stringResource(R.string.a_new_premium_task_is_available_for_you),
            ) {
                // The VIP card opens the task's own URL path, while the letters card opens the
                // fixed mailbox base path.
                homeNavigation.openWebWithUrlPath(it.urlPath)
            }
        }, HomeButtonTopContent(stringResource(R.string.paid_letters), stringResource(R.string.new_letters), userInfo.lettersCount) {
            homeNavigation.openWebWithBasePath(HostBasePath.EARNINGS_MAIL_BOX)
        })
    // ReferralSection sits outside the scrollable column, so it stays fixed at the top while
    // everything after it scrolls.
    Column {
        ReferralSection(userInfo.accountInfo, homeNavigation::openWebWithBasePath, isLoading, event)
        ScrollableColumn(rememberScrollState()) {
            if (isUpdateAvailable) {
                // The banner is composed only when an update is flagged. Passing isLoading as the
                // downloading flag disables its button while home data loads.
                UpdateBanner(userInfo.updateAppData.versionName, isLoading, homeNavigation::openUpdateScreen)
            }

            // Alerts are skipped entirely when the list is empty. Dismissal goes through the same
            // DismissMessage action that announcements use.
            if (userInfo.alerts.isNotEmpty()) {
                alerts(
                    alerts = userInfo.alerts,
                    onEvent = { id -> event(HomeAction.DismissMessage(id)) },
                    onUrlClick = { url -> homeNavigation.openWebWithExternalUrl(url) },
                )
            }

            // SocialsSection is not composed directly here. It is handed to Announcements as that
            // call's trailing content lambda.
            Announcements(
                userInfo.announcements,
                { id -> event(HomeAction.DismissMessage(id)) },
                { url -> homeNavigation.openWebWithExternalUrl(url) },
            ) {
                SocialsSection(userInfo.userSocials, isLoading, homeNavigation::openWebWithExternalUrl)
            }

            // The subtitle substitutes today's paid visit count into the localized template.
            // Tapping the card opens the surfing task screen, not a web page.
            val earningsButton = HomeButtonTopContent(
                stringResource(R.string.earnings),
                String.format(stringResource(R.string.tasks_completed_today), userInfo.surfUsersCount.paidVisitsToday),
            ) {
                homeNavigation.openTaskScreen(TaskType.SurfingTaskType)
            }
            val otherUsersCount = userInfo.surfUsersCount.paidVisitsTodayMoreThanOtherUsers
            // Only a positive count gets the comparison text: a count of 12 yields the formatted
            // "more than" string with 12, while 0 or a negative value falls back to the
            // ready-to-earn prompt.
            val moreInfo = if (otherUsersCount > 0) {
                String.format(stringResource(R.string.more_than_s_other_users), otherUsersCount)
            } else stringResource(R.string.ready_to_earn_tap_here)
            homeButtonHeader(earningsButton, moreInfo)

            // Receives the one- or two-item list built at the top of HomeBody.
            pagerButtons(buttons)

            // The title and the button share one row when they fit. The weighted button then takes
            // the leftover width. If the title is too wide, the button wraps onto a new line
            // spaced by the medium token.
            FlowRow(
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.medium),
                itemVerticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.how_to_get_more_tasks),
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.size(SpacingTokens.large))
                styledButton(
                    modifier = Modifier.weight(1f),
                    content = { Text(stringResource(R.string.earn_more)) },
                    onClick = { homeNavigation.openWebWithBasePath(HostBasePath.EARN_MORE) },
                )
            }
            // Fixed bottom padding inside the scroll area, so the last row is not flush with the
            // bottom edge.
            Spacer(Modifier.height(50.dp))
        }
    }
}

@Composable
fun UpdateBanner(version: String, isDownloading: Boolean, onDownloadClick: () -> Unit) {
    // The same color is set as the card's content color and passed explicitly to the title.
    val textColor = MaterialTheme.colorScheme.onSurface
    val extraColors = LocalExtraColors.current
    Card(
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
            contentColor = textColor,
        ),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(SpacingTokens.large)) {
            Text(
                text = String.format(stringResource(R.string.a_new_version_of_the_app_s_is_available), version),
                color = textColor,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.size(SpacingTokens.extraSmall))
            // The caller in this file passes isLoading here, so download is blocked while home
            // data is loading.
            styledButton(
                enabled = !isDownloading,
                contentColor = MaterialTheme.colorScheme.primary,
                containerColor = extraColors.tertiaryBright,
                content = { Text(stringResource(R.string.download)) },
                onClick = onDownloadClick,
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ReferralSection(
    accountInfo: AccountInfo,
    openWebWithBasePath: (HostBasePath) -> Unit,
    isLoading: Boolean,
    event: (MviEvent) -> Unit,
) {
    // The message is resolved during composition because stringResource cannot be called inside
    // the non-composable click lambda further down.
    val clipMessage = stringResource(R.string.link_copied)
    // The medium shape has its top corners reset to zero, so this header panel is rounded only at
    // the bottom.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                LocalExtraColors.current.homeTopBarSurface,
                MaterialTheme.shapes.medium.copy(topStart = CornerSize(0.dp), topEnd = CornerSize(0.dp)),
            )
            .padding(SpacingTokens.large),
    ) {
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.medium),
            itemVerticalAlignment = Alignment.CenterVertically,
        ) {
            // Both the card and the avatar inside it open the USERNAME path, so either tap lands
            // on the same page.
            clickableCard(onClick = { openWebWithBasePath(HostBasePath.USERNAME) }) {
                Row(
                    modifier = Modifier.padding(vertical = SpacingTokens.small),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    userAvatar(accountInfo.avatar) {
                        openWebWithBasePath(HostBasePath.USERNAME)
                    }
                    Spacer(Modifier.size(SpacingTokens.small))
                    Column {
                        Text(
                            text = accountInfo.login,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // The reduced alpha dims the mail status relative to the login shown above
                        // it.
                        Text(
                            text = accountInfo.mailStatus,
                            modifier = Modifier.alpha(0.87f),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            // The balance widget is kept between 100 and 170 dp wide. Tapping it opens the
            // MONEY_OUT path.
            balanceDisplay(Modifier.widthIn(100.dp, 170.dp), accountInfo.balance) {
                openWebWithBasePath(HostBasePath.MONEY_OUT)
            }
        }
        Spacer(Modifier.size(SpacingTokens.small))
        // A tap on the link sends ShowMessage carrying the link, a fixed id string and the
        // localized confirmation from clipMessage.
        linkText(accountInfo.referalLink, isLoading, {
            event(HomeAction.ShowMessage(accountInfo.referalLink, "copy_id_referral", clipMessage))
        }) {
            openWebWithBasePath(HostBasePath.PARTNERSHIP)
        }
    }
}

/**
 * This local linkText differs from the imported app.announcement.linkText, which is aliased to
 * copyableText to avoid the name clash. It lays out a title above a row holding the referral link
 * and a read-more button.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun linkText(
    referralUrl: String,
    isLoading: Boolean,
    onClickOnReferral: () -> Unit,
    onClickOnReadMore: () -> Unit,
) {
    Column {
        Text(
            text = stringResource(R.string.invite_friends_and_earn),
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.size(SpacingTokens.extraSmall))
        FlowRow(verticalArrangement = Arrangement.spacedBy(SpacingTokens.medium)) {
            // While loading, blank text keeps the link's width
            copyableText(
                text = if (isLoading) " ".repeat(18) else referralUrl,
                shape = MaterialTheme.shapes.small,
                maxLength = 18,
                onClick = onClickOnReferral,
            )
            // The weighted spacer pushes the read-more button to the row's end when both fit on
            // one line. Its maxLength of 18 matches the 18 blank characters used while loading.
            Spacer(Modifier.size(SpacingTokens.extraSmall).weight(1f))
            styledButton(
                containerColor = MaterialTheme.colorScheme.secondaryContainer,
                content = { Text(stringResource(R.string.read_more)) },
                onClick = onClickOnReadMore,
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SocialsSection(
    userSocials: List<UserSocialsInfo>,
    isLoading: Boolean,
    openWebWithExternalUrl: (String) -> Unit,
) {
    val extraColors = LocalExtraColors.current
    // Each UserSocialsInfo becomes a SocialNetwork built from its name, icon URL, color, URL and
    // content description, in that order.
    val buttons = userSocials.map { social ->
        SocialNetwork(social.name, social.iconUrl, social.color, social.url, social.contentDescription)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(extraColors.socialNetworkContainer, MaterialTheme.shapes.medium)
            .padding(SpacingTokens.large),
    ) {
        Text(
            text = stringResource(R.string.follow_us_on_social_media),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.size(SpacingTokens.extraSmall))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.extraSmall),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.medium),
        ) {
            // Disabled placeholder buttons while the socials load
            if (isLoading) {
                // The real buttons below are still composed while loading, so any socials already
                // present follow the four placeholders. An empty list leaves only the
                // placeholders.
                repeat(4) {
                    styledButton(
                        enabled = false,
                        content = { },
                        icon = { },
                        onClick = { },
                    )
                }
            }
            // Each button is tinted with the network's own color and shows its name. Its 16 dp
            // icon is loaded from the icon URL with a crossfade, and the placeholder painter is
            // shown until the image arrives. Tapping opens the network's external URL.
            buttons.forEach { button ->
                styledButton(
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    containerColor = button.color,
                    content = { Text(text = button.name) },
                    icon = {
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(button.iconUrl)
                                .crossfade(true)
                                .build(),
                            contentDescription = button.contentDescription,
                            modifier = Modifier.size(16.dp),
                            placeholder = painterResource(AppIcons.placeholder),
                        )
                    },
                    onClick = { openWebWithExternalUrl(button.url) },
                )
            }
        }
    }
}
