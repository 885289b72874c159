package api

import com.lanvadex.surfingapp.data.network.model.auth.AuthDto
import com.lanvadex.surfingapp.data.network.model.auth.AuthRequestDto
import com.lanvadex.surfingapp.data.network.model.auth.CheckServerAvailabilityDto
import com.lanvadex.surfingapp.data.network.model.settings.ApiActionResultDto
import com.lanvadex.surfingapp.data.network.model.settings.UpdateMessageTokenRequestDto
import com.lanvadex.surfingapp.data.network.model.settings.UpdateSettingsRequestDto
import com.lanvadex.surfingapp.data.network.model.task.CheckImplementationRequestDto
import com.lanvadex.surfingapp.data.network.model.task.CheckMailTaskImplementationDto
import com.lanvadex.surfingapp.data.network.model.task.MailTaskDto
import com.lanvadex.surfingapp.data.network.model.task.SocialTaskDto
import com.lanvadex.surfingapp.data.network.model.task.SurfTaskDto
import com.lanvadex.surfingapp.data.network.model.task.UploadScreenshotDto
import com.lanvadex.surfingapp.data.network.model.user_info.UserInfoDto
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * The site's API. `authType` is `captcha_variant` ("2" asks for the native captcha only; null
 * leaves it out); `headers` are the device headers of [headers.HeaderProvider].
 */
interface ApiService {
    @GET(ApiPaths.CHECK_SERVER)
    suspend fun checkServerAvailability(@Query("version") appVersion: String): CheckServerAvailabilityDto

    @POST(ApiPaths.AUTH)
    suspend fun auth(@HeaderMap headers: Map<String, String>, @Body request: AuthRequestDto): AuthDto

    /** [notificationsEnabled] is "1" when the app may post notifications, else "0". */
    @GET(ApiPaths.USER_INFO)
    suspend fun getUserInfo(@Query("notifications") notificationsEnabled: String): UserInfoDto

    @POST(ApiPaths.SURF_AJAX)
    suspend fun updateSettings(@Body request: UpdateSettingsRequestDto): ApiActionResultDto

    @POST(ApiPaths.SURF_AJAX)
    suspend fun updateMessageToken(@Body request: UpdateMessageTokenRequestDto): ApiActionResultDto

    @GET(ApiPaths.SURF)
    suspend fun getSurfTask(
        @HeaderMap headers: Map<String, String>,
        @Query("captcha_variant") authType: String?,
    ): SurfTaskDto

    /** The surf task the user asked for: a task id, or a task link holding `id=`. */
    @GET(ApiPaths.SURF)
    suspend fun getSurfTaskForUrl(
        @HeaderMap headers: Map<String, String>,
        @Query("captcha_variant") authType: String?,
        @Query("want") url: String,
    ): SurfTaskDto

    /** The task behind a task link of the site (`/surf.php?id=`, `/surf_social.php`). */
    @GET(ApiPaths.SURF_OPEN)
    suspend fun openSurfTask(
        @HeaderMap headers: Map<String, String>,
        @Query("captcha_variant") authType: String?,
        @Query("url") url: String,
    ): SurfTaskDto

    @POST(ApiPaths.SURF_CHECK)
    suspend fun checkSurfTaskImplementation(
        @HeaderMap headers: Map<String, String>,
        @Body request: CheckImplementationRequestDto,
    ): SurfTaskDto

    @GET(ApiPaths.MAIL)
    suspend fun getMailTask(
        @HeaderMap headers: Map<String, String>,
        @Query("captcha_variant") authType: String?,
        @Query("id") id: String,
        @Query("open_url") openUrl: String,
    ): MailTaskDto

    @POST(ApiPaths.MAIL_CHECK)
    suspend fun checkMailTaskImplementation(
        @HeaderMap headers: Map<String, String>,
        @Body request: CheckImplementationRequestDto,
    ): CheckMailTaskImplementationDto

    @GET(ApiPaths.SOCIAL)
    suspend fun getSocialTask(@HeaderMap headers: Map<String, String>): SocialTaskDto

    @GET(ApiPaths.SOCIAL)
    suspend fun getSocialTaskById(@HeaderMap headers: Map<String, String>, @Query("id") id: String): SocialTaskDto

    @POST(ApiPaths.SOCIAL_CHECK)
    suspend fun checkSocialTaskImplementation(
        @HeaderMap headers: Map<String, String>,
        @Body request: CheckImplementationRequestDto,
    ): SocialTaskDto

    /** Multipart `action=block, page_id`; the reply is the text `block_ok`. */
    @POST(ApiPaths.SURF_AJAX)
    suspend fun submitBlockCheck(@Body body: RequestBody): String

    /** The reply is the text `report_ok:<report id>`. */
    @Multipart
    @POST(ApiPaths.SURF_AJAX + "?action=report")
    suspend fun sendReport(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>): String

    @Multipart
    @POST(ApiPaths.SCREENSHOTS_UPLOAD)
    suspend fun uploadScreenshot(@PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>): UploadScreenshotDto
}
