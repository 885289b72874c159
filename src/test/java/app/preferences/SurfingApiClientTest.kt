package app.preferences

import app.auth.AuthRequest
import app.http.exception.ApiException
import app.http.exception.EmptyResponseException
import app.http.exception.HtmlResponseException
import app.network.request.CheckImplementationParams
import app.surf.task.ConfirmType
import com.lanvadex.surfingapp.presentation.notification.AppFirebaseMessagingService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import repository.AnnouncementRepository
import stubs.server.StubServer

/** The API client, with the app's interceptors, as the app's component builds it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SurfingApiClientTest {
    private val server = StubServer()
    private lateinit var base: String
    private lateinit var session: String
    private lateinit var repo: AnnouncementRepository

    @Before
    fun setUp() {
        base = server.start(0)
        server.createAccount("ann", "pw", "1.00")
        session = server.createSession("ann")
        // The repository and preferences as the app's component builds them and injects them.
        val service = Robolectric.setupService(AppFirebaseMessagingService::class.java)
        val prefs = service.preferencesRepository
        prefs.setApiBaseUrl(base)
        prefs.setAccessCookie(session)
        runBlocking { prefs.saveLoginCookie("ann") }
        repo = service.apiRepository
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
