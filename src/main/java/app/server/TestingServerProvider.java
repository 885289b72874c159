package app.server;

import android.webkit.HttpAuthHandler;

import java.util.Map;

import okhttp3.Interceptor;

/**
 * The testing-server switch: HTTP-auth handling for the web views, extra headers and an OkHttp
 * interceptor for the API clients, and the server URL that replaces the stored API base URL.
 * Declared in Java so that Kotlin callers read its getters as properties.
 */
public interface TestingServerProvider {
    Interceptor getInterceptor();

    void handleAuthRequest(HttpAuthHandler handler);

    Map<String, String> getHeaders();

    String getRealm();

    /** The testing server's URL, or null to use the stored API base URL. */
    default String getServerUrl() {
        return null;
    }
}
