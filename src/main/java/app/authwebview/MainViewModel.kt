package app.authwebview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import app.auth.AuthRequest
import app.events.ConnectivityIntent
import app.events.DownloadEvent
import app.events.MessageEvent
import app.events.NavigationEvent
import app.events.ScreenEvent
import app.http.exception.ApiException
import app.info.AppInfoProvider
import app.repository.LocaleStorage
import app.server.TestingServerProvider
import com.lanvadex.surfingapp.presentation.mvi.MviEvent
import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import com.lanvadex.surfingapp.presentation.screens.SharedState
import com.lanvadex.surfingapp.presentation.screens.home.HomeAction
import com.lanvadex.surfingapp.presentation.screens.start.StartIntent
import com.lanvadex.surfingapp.presentation.screens.webview_personal.WebViewAction
import com.lanvadex.surfingapp.presentation.screens.webview_personal.WebViewCommand
import com.lanvadex.surfingapp.presentation.screens.webview_personal.WebViewMode
import com.lanvadex.surfingapp.presentation.screens.webview_personal.WebViewPersonalUiState
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import errors.ErrorHandler
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.viewmodel.container
import repository.AnnouncementPreferences
import repository.AnnouncementRepository
import repository.PreferencesRepository
import usecase.ViewModelHelper

/**
 * The activity's view model: the sign-in gate of the start screen, and the state the tabs and the
 * personal web view share.
 */
class MainViewModel(
    private val announcementRepository: AnnouncementRepository,
    private val errorHandler: ErrorHandler,
    private val preferencesRepository: PreferencesRepository,
    private val announcementPreferences: AnnouncementPreferences,
    private val localeStorage: LocaleStorage,
    private val appInfoProvider: AppInfoProvider,
    private val context: Context,
    private val viewModelHelper: ViewModelHelper,
    private val testingServerProvider: TestingServerProvider,
) : ViewModel(), ContainerHost<SharedState, MviSideEffect> {

    override val container: Container<SharedState, MviSideEffect> = container(SharedState())

    val storeUrl: String = "https://play.google.com/store/apps/details?id=" + context.packageName

    fun getAppInfo(): AppInfoProvider = appInfoProvider

    fun isLoggedIn(): Boolean = preferencesRepository.isAuthenticated()

    fun isRussianLocale(): Boolean = localeStorage.currentLocale() == "ru"

    /** The site's address, as the app's API base URL setting gives it. */
    fun getBaseUrl(): String = preferencesRepository.apiBaseUrl

    fun getUserAgent(): String = viewModelHelper.getUserAgent()

    fun sendEvent(event: MviEvent) {
        when (event) {
            is StartIntent.CheckAuthAndGetUserInfo -> checkAuthAndGetUserInfo()
            is StartIntent.UserInfoLoaded -> intent { reduce { state.copy(userInfo = event.userInfo) } }
            is ConnectivityIntent.ConnectionChanged -> setOnline(event.isOnline)
            is ScreenEvent.NetworkStateChanged -> setOnline(event.isConnected)
            is WebViewAction -> onWebViewEvent(event)
            is HomeAction -> onHomeAction(event)
            // Messages and navigation sent by a screen go back to it as side effects.
            is MviSideEffect -> intent { postSideEffect(event) }
            else -> {}
        }
    }

    /** The home dashboard and its notification prompt. */
    private fun onHomeAction(action: HomeAction) = intent {
        when (action) {
            is HomeAction.GetUserInfo -> loadUserInfo(isLoading = true)
            is HomeAction.GetBalanceAndStats -> loadUserInfo(isLoading = false)
            // The server sends the update info only to an older app.
            is HomeAction.CheckNewAppVersion -> reduce {
                state.copy(isUpdateAvailable = state.userInfo.updateAppData.versionName.isNotEmpty())
            }
            is HomeAction.DismissMessage -> {
                // Snoozed in the store, so the next user info leaves it out too.
                announcementPreferences.snooze(action.id)
                reduce {
                    val userInfo = state.userInfo
                    state.copy(
                        userInfo = userInfo.copy(
                            announcements = userInfo.announcements.filter { it.id != action.id },
                            alerts = userInfo.alerts.filter { it.id != action.id },
                        ),
                    )
                }
            }
            is HomeAction.ShowMessage -> {
                val clipboard = context.getSystemService(ClipboardManager::class.java)
                clipboard.setPrimaryClip(ClipData.newPlainText(action.id, action.text))
                postSideEffect(DownloadEvent.ShowToast(action.message))
            }
            is HomeAction.ScheduleNextNotificationPermissionRequest ->
                preferencesRepository.postponeNotificationsPermission()
            else -> {}
        }
    }

    /** Balance, stats, announcements and alerts: [isLoading] shows the refresh indicator. */
    private suspend fun Syntax<SharedState, MviSideEffect>.loadUserInfo(isLoading: Boolean) {
        reduce { state.copy(isLoading = isLoading, isRefreshing = true) }
        announcementRepository.getUserInfo()
            .onSuccess { userInfo -> reduce { state.copy(userInfo = userInfo) } }
            .onFailure { postSideEffect(DownloadEvent.ShowToast(errorHandler.toMessage(it))) }
        reduce { state.copy(isLoading = false, isRefreshing = false) }
    }

    private fun setOnline(isOnline: Boolean) = intent {
        reduce { state.copy(isNoInternet = !isOnline) }
    }

    private fun onWebViewEvent(event: WebViewAction) = intent {
        when (event) {
            is WebViewAction.Reset -> reduce { state.copy(uiState = WebViewPersonalUiState()) }
            is WebViewAction.Enabled ->
                reduce { state.copy(uiState = state.uiState.copy(isShowLoadScreen = event.enabled)) }
            is WebViewAction.SessionCookie -> onSessionCookie(event.sessionCookie)
            is WebViewAction.Logout -> {
                preferencesRepository.clearCookies()
                preferencesRepository.setAuthStatus(false)
                reduce { state.copy(uiState = state.uiState.copy(webViewMode = WebViewMode.Auth, isLogout = true)) }
            }
            is WebViewAction.HostUrlPath -> {
                // The login page puts the screen in Auth mode, where a login is waited for.
                if (event.hostUrlPath == HostBasePath.AUTH.path) {
                    reduce { state.copy(uiState = state.uiState.copy(webViewMode = WebViewMode.Auth)) }
                }
                postSideEffect(WebViewCommand.LoadPath(event.hostUrlPath))
            }
            is WebViewAction.UserAgent -> viewModelHelper.saveRealUserAgent(event.userAgent)
            is WebViewAction.Cookie -> CookieManager.getInstance().setCookie(getBaseUrl(), event.cookie)
            is WebViewAction.Url -> postSideEffect(WebViewCommand.OpenUrl(event.url))
            // Nothing in the app sends these to the personal web view.
            is WebViewAction.AuthRequested, WebViewAction.Cancel -> Unit
        }
    }

    /**
     * A new `session` cookie in the site's cookies is a finished login: it is saved, the app signs
     * in with it and the screen goes back to the tabs.
     */
    private suspend fun Syntax<SharedState, MviSideEffect>.onSessionCookie(cookies: String) {
        val values = cookies.split(";").associate { it.substringBefore("=").trim() to it.substringAfter("=", "").trim() }
        val session = values["session"].orEmpty()
        if (session.isEmpty() || session == state.uiState.sessionCookie) return
        val login = values["login"].orEmpty()
        preferencesRepository.accessCookie = session
        preferencesRepository.saveLoginCookie(login)
        preferencesRepository.hostCookie = cookies
        reduce { state.copy(uiState = state.uiState.copy(sessionCookie = session, allCookies = cookies, login = login)) }
        val error = signIn() ?: return postSideEffect(NavigationEvent.Back)
        reduce { state.copy(uiState = state.uiState.copy(isShowLoadScreen = false)) }
        postSideEffect(MessageEvent.ShowError(errorHandler.toMessage(error)))
    }

    /**
     * The server check first: while the server can't be reached, the start screen shows why. Then
     * the saved session signs in and the tabs open; without a session, or when the server refuses
     * it, the site's login page opens instead.
     */
    private fun checkAuthAndGetUserInfo() = intent {
        announcementRepository.fetchServerDate().onFailure {
            postSideEffect(DownloadEvent.ShowError(errorHandler.toMessage(it)))
            return@intent
        }
        if (preferencesRepository.accessCookie.isNullOrEmpty()) {
            postSideEffect(NavigationEvent.NavigateToAuth)
            return@intent
        }
        when (val error = signIn()) {
            null -> postSideEffect(NavigationEvent.NavigateToTabs)
            is ApiException -> {
                postSideEffect(DownloadEvent.ShowToast(errorHandler.toMessage(error)))
                postSideEffect(NavigationEvent.NavigateToAuth)
            }
            else -> postSideEffect(DownloadEvent.ShowError(errorHandler.toMessage(error)))
        }
    }

    /** Signs in with the saved session and loads the user info: the failure, or null when done. */
    private suspend fun Syntax<SharedState, MviSideEffect>.signIn(): Throwable? {
        val session = preferencesRepository.accessCookie.orEmpty()
        val request = AuthRequest(
            userId = preferencesRepository.loginCookie.orEmpty(),
            secret = session,
            session = session,
        )
        val authData = announcementRepository.authenticate(request).getOrElse { return signedOut(it) }
        viewModelHelper.applyAuthData(authData)
        val userInfo = announcementRepository.getUserInfo().getOrElse { return signedOut(it) }
        preferencesRepository.setAuthStatus(true)
        reduce { state.copy(userInfo = userInfo, uiState = state.uiState.copy(isLogout = false)) }
        return null
    }

    /** A refusal by the server (its error text) signs the user out; other failures leave it be. */
    private fun signedOut(error: Throwable): Throwable {
        if (error is ApiException) preferencesRepository.setAuthStatus(false)
        return error
    }
}
