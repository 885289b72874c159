package repository;

import app.user.SettingsParams;
import com.lanvadex.surfingapp.presentation.screens.settings.IconType;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The app's stored settings and session values ({@code app.preferences.AppPreferences}). Declared
 * in Java so that Kotlin callers read its getters as properties ({@code apiBaseUrl},
 * {@code encryptionKey}); the methods taking a {@link Continuation} are Kotlin suspend functions.
 */
public interface PreferencesRepository {
    String getAccessCookie();

    void setAccessCookie(String cookie);

    String getLoginCookie();

    Object loadLoginCookie(Continuation<? super String> continuation);

    Object saveLoginCookie(String loginCookie, Continuation<? super Unit> continuation);

    Object saveFirebaseToken(String token, Continuation<? super Unit> continuation);

    String getFirebaseToken();

    boolean isAuthenticated();

    void setAuthStatus(boolean value);

    void setScreenshotHint(boolean value);

    void clearCookies();

    String getBalance();

    void setBalance(String value);

    boolean shouldShowScreenshotHint();

    boolean consumeUpdateScreenShow();

    String getHostCookie();

    void setHostCookie(String cookie);

    String getSearchQueryScript();

    void setSearchQueryScript(String script);

    String getApiBaseUrl();

    void setApiBaseUrl(String url);

    /** The key of keyed (encrypted) API replies. */
    String getEncryptionKey();

    boolean isDarkTheme();

    void setDarkTheme(boolean value);

    IconType getIconType();

    void setIconType(IconType iconType);

    String getPreviousTaskId();

    void setPreviousTaskId(String id);

    boolean shouldRequestNotificationsPermission();

    void postponeNotificationsPermission();

    String getCustomUserAgent();

    Object loadSavedUaTimestamp(Continuation<? super String> continuation);

    Object saveCustomUserAgent(String userAgent, Continuation<? super Unit> continuation);

    void setSavedUaTimestamp(String timestamp);

    void setRealUserAgent(String userAgent);

    SettingsParams getSettingsParams();

    void saveSettings(SettingsParams settingsParams);
}
