package app.preferences

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import api.ApiService
import app.auth.AuthRequest
import app.http.exception.ApiException
import app.http.exception.EmptyResponseException
import app.http.exception.HtmlResponseException
import app.http.interceptor.BaseUrlInterceptor
import app.http.interceptor.ResponseDecryptInterceptor
import app.http.interceptor.SessionCookieInterceptor
import app.http.interceptor.UserAgentInterceptor
import app.info.AppInfoProvider
import app.locale.LocaleProvider
import app.network.request.CheckImplementationParams
import app.server.Region
import app.surf.task.ConfirmType
import app.webauth.CancelAuthHandler
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import headers.HeaderProvider
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import stubs.server.StubServer

/** The API client with the app's interceptors, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SurfingApiClientTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServer()
    private lateinit var base: String
    private lateinit var session: String
    private lateinit var repo: SurfingApiClient

    @Before
    fun setUp() {
        base = server.start(0)
        server.createAccount("ann", "pw", "1.00")
        session = server.createSession("ann")
        val prefs = AppPreferences(app.getSharedPreferences("p", Context.MODE_PRIVATE),
            object : LocaleProvider { override fun getLocale() = "en" }, CancelAuthHandler())
        prefs.setApiBaseUrl(base)
        prefs.setAccessCookie(session)
        runBlocking { prefs.saveLoginCookie("ann") }
        val client = OkHttpClient.Builder()
            .addInterceptor(BaseUrlInterceptor(prefs)).addInterceptor(SessionCookieInterceptor(prefs))
            .addInterceptor(UserAgentInterceptor(prefs)).addInterceptor(ResponseDecryptInterceptor(prefs)).build()
        val api = Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .baseUrl(Region.RU.baseUrl).client(client).build().create(ApiService::class.java)
        repo = SurfingApiClient(api, prefs, AnnouncementStore(app.getSharedPreferences("a", Context.MODE_PRIVATE)),
            object : AppInfoProvider { override val version = "478"; override val versionName = "4.7.8"; override fun getAppVersion() = "4.7.8" },
            object : HeaderProvider { override fun getHeaders() = mapOf<String, String>() }, app, OkHttpClient())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun signInWithTheSessionThenUserInfo() = runBlocking {
        assertTrue(repo.authenticate(AuthRequest("ann", session, session)).isSuccess)
        val wrong = repo.authenticate(AuthRequest("bob", session, session)).exceptionOrNull()
        assertEquals("wrong_crypted_data", (wrong as ApiException).message)
        assertEquals("1.00", repo.getUserInfo().getOrThrow().accountInfo.balance)
    }

    @Test
    fun surfTaskCheckedTooEarlyThenInTime() = runBlocking {
        val task = repo.getSurfTaskById().getOrThrow()
        val ch = task.taskData.checkSum
        assertTrue(task.confirmType is ConfirmType.CaptchaConfirm)
        val url = "$base/visit/${task.taskData.taskId}"
        val early = repo.checkSurfTaskImplementation(CheckImplementationParams(task.taskData.taskId, url, ch)).getOrThrow()
        assertTrue(early.moneyInfo.isLastResultError)
        server.skipTime(30)
        val wrongAnswer = repo.checkSurfTaskImplementation(
            CheckImplementationParams(task.taskData.taskId, url, ch, captchaX = 999.0, captchaY = 1.0)).getOrThrow()
        assertTrue(wrongAnswer.moneyInfo.isLastResultError)
        val answer = server.captchaAnswer(ch)
        val done = repo.checkSurfTaskImplementation(CheckImplementationParams(task.taskData.taskId, url, ch,
            captchaX = answer[0].toDouble(), captchaY = answer[1].toDouble())).getOrThrow()
        assertTrue(!done.moneyInfo.isLastResultError)
        assertEquals("1.05", server.balance("ann"))
    }

    @Test
    fun errorRepliesReachTheCallerAsTheAppsErrors() = runBlocking {
        server.replyOnce("/api/user_info.php", 200, "text/html", "<html>oops</html>")
        assertTrue(repo.getUserInfo().exceptionOrNull() is HtmlResponseException)
        server.replyOnce("/api/user_info.php", 200, "", "")
        assertTrue(repo.getUserInfo().exceptionOrNull() is EmptyResponseException)
        server.replyOnce("/api/user_info.php", 200, "application/json", "{\"error\":\"not_logged_in\"}")
        assertTrue(repo.getUserInfo().exceptionOrNull() != null)
    }
}
