package repository

import app.auth.AuthData
import app.auth.AuthRequest
import app.network.request.CheckImplementationParams
import app.network.request.ReportParams
import app.network.request.ReportWithScreenshotParams
import app.network.request.ScreenshotParams
import app.network.request.SettingsUpdate
import app.network.request.WaitingParams
import app.redirect.RedirectResult
import app.surf.task.SurfTaskResponse
import app.user.UserInfo
import com.lanvadex.surfingapp.domain.model.request.MailTaskRequest

/**
 * The site's API as the app uses it ([app.preferences.SurfingApiClient]). A redirect reply fails
 * with a [RedirectResult]; an `error` reply fails with an ApiException.
 */
interface AnnouncementRepository {
    suspend fun downloadBytes(url: String): Result<ByteArray>

    suspend fun updateSettings(settings: SettingsUpdate): Result<Unit>

    suspend fun fetchServerDate(): Result<String>

    suspend fun updateMessageToken(token: String): Result<Unit>

    suspend fun checkSurfTaskImplementation(request: CheckImplementationParams): Result<SurfTaskResponse>

    suspend fun submitBlockCheck(text: String): Result<Unit>

    suspend fun uploadScreenshot(request: ReportWithScreenshotParams): Result<Unit>

    suspend fun getUserInfo(): Result<UserInfo>

    suspend fun getSocialTask(request: CheckImplementationParams): Result<SurfTaskResponse>

    suspend fun getSurfTaskById(): Result<SurfTaskResponse>

    suspend fun getSocialTasks(): Result<SurfTaskResponse>

    suspend fun getSurfTaskForUrl(url: String): Result<SurfTaskResponse>

    suspend fun startMailTask(request: MailTaskRequest): Result<SurfTaskResponse>

    suspend fun reportActionResult(params: ReportParams): Result<String>

    suspend fun openSurfTask(url: String): Result<SurfTaskResponse>

    suspend fun getSocialTaskById(id: String): Result<SurfTaskResponse>

    suspend fun uploadScreenshotForTask(params: WaitingParams): Result<Unit>

    suspend fun submitScreenshot(params: ScreenshotParams): Result<Unit>

    suspend fun checkMailTaskImplementation(request: CheckImplementationParams): Result<RedirectResult>

    suspend fun authenticate(request: AuthRequest): Result<AuthData>
}
