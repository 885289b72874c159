/*
 * Builds the networking objects. Moshi with Kotlin reflection adapters feeds a
 * MoshiConverterFactory, which joins a scalars factory and an OkHttpClient to form the Retrofit
 * instance that creates ApiService. Both client builders take AppPreferences, and both append the
 * TestingServerProvider's interceptor when it is non-null. SurfingApiClient is then assembled from
 * the service, the preference stores, the header and app-info providers, the context and a client.
 * Each provider receives its dependencies as parameters, so Retrofit must be resolved before
 * ApiService.
 */
package app.di2

import android.app.Application
import android.content.Context
import app.http.interceptor.BaseUrlInterceptor
import app.http.interceptor.ResponseDecryptInterceptor
import app.http.interceptor.SessionCookieInterceptor
import app.http.interceptor.UserAgentInterceptor
import app.preferences.AppPreferences
import app.preferences.SurfingApiClient
import app.webauth.CancelAuthHandler
import app.webauth.NoneAuthHandler
import app.webauth.RecaptchaTokenProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import logging.AppLogger
import api.ApiService
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import app.server.Region
import headers.HeaderProvider
import app.server.TestingServerProvider
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit
import app.info.AppInfoProvider
import app.domain.AppInfoSource
import repository.AnnouncementPreferences
import repository.AnnouncementRepository
import repository.PreferencesRepository

class NetworkModule {

    private fun applyLoggingInterceptor(
        builder: OkHttpClient.Builder,
        interceptorLogging: Interceptor,
    ): OkHttpClient.Builder {
        // Returns the builder unchanged; the logging interceptor is not added
        return builder
    }

    private fun logRequestBody(message: String) {
        AppLogger.log(message)
    }

    private fun logResponseBody(message: String) {
        AppLogger.log(message)
    }

    /**
     * Every dependency is passed through by name, and the client given here is whichever
     * OkHttpClient the wiring supplies.
     */
    fun provideAnnouncementRepository(
        apiService: ApiService,
        preferencesRepository: PreferencesRepository,
        announcementPreferences: AnnouncementPreferences,
        headerProvider: HeaderProvider,
        appInfoProvider: AppInfoProvider,
        okHttpClient: OkHttpClient,
        context: Context,
    ): AnnouncementRepository {
        return SurfingApiClient(
            apiService = apiService,
            preferencesRepository = preferencesRepository,
            announcementPreferences = announcementPreferences,
            appInfoProvider = appInfoProvider,
            headerProvider = headerProvider,
            context = context,
            okHttpClient = okHttpClient
        )
    }

    /**
     * Retrofit generates an ApiService implementation whose calls run through the client and
     * converters set in provideRetrofit.
     */
    fun provideApiService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }

    /**
     * KotlinJsonAdapterFactory adds reflection-based adapters, so Kotlin classes without generated
     * adapters can still be converted.
     */
    fun provideMoshi(): Moshi {
        return Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    fun provideAppInfoProvider(application: Application): AppInfoSource {
        return RecaptchaTokenProvider(application)
    }

    fun provideTestingServerProvider(
        enabledProvider: NoneAuthHandler,
        disabledProvider: CancelAuthHandler,
    ): TestingServerProvider {
        return disabledProvider
    }

    fun provideMoshiConverterFactory(moshi: Moshi): MoshiConverterFactory {
        return MoshiConverterFactory.create(moshi)
    }

    fun provideOkHttpClient(
        preferencesRepository: AppPreferences,
        testingServerProvider: TestingServerProvider,
    ): OkHttpClient {
        val interceptor =
            HttpLoggingInterceptor { logRequestBody(it) }.setLevel(HttpLoggingInterceptor.Level.BODY)

        // The read timeout is 60 seconds, and the connect and write timeouts keep OkHttp's
        // defaults.
        val builder = OkHttpClient().newBuilder().readTimeout(60, TimeUnit.SECONDS)

        // addInterceptor changes builder in place, so the chain survives even though the returned
        // builder is discarded. Requests pass BaseUrl, SessionCookie, UserAgent, then
        // ResponseDecrypt, and responses return in reverse.
        applyLoggingInterceptor(
            builder
                .addInterceptor(BaseUrlInterceptor(preferencesRepository))
                .addInterceptor(SessionCookieInterceptor(preferencesRepository))
                .addInterceptor(UserAgentInterceptor(preferencesRepository))
                .addInterceptor(ResponseDecryptInterceptor(preferencesRepository)),
            interceptorLogging = interceptor
        )

        // Added after the preference-based interceptors, so a testing interceptor sees requests
        // last and responses first.
        testingServerProvider.interceptor?.let(builder::addInterceptor)

        return builder.build()
    }

    fun provideTestOkHttpClient(
        preferencesRepository: AppPreferences,
        testingServerProvider: TestingServerProvider,
    ): OkHttpClient {
        val interceptor =
            HttpLoggingInterceptor { logResponseBody(it) }.setLevel(HttpLoggingInterceptor.Level.BODY)

        // In OkHttp a zero timeout means none, so this client waits without limit on connect, read
        // and write.
        val builder = OkHttpClient.Builder()
            .connectTimeout(0, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .writeTimeout(0, TimeUnit.SECONDS)

        // Only the user-agent interceptor is added, unlike the main client.
        applyLoggingInterceptor(
            builder
                .addInterceptor(UserAgentInterceptor(preferencesRepository)),
            interceptorLogging = interceptor
        )

        testingServerProvider.interceptor?.let(builder::addInterceptor)

        return builder.build()
    }

    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        moshiConverterFactory: MoshiConverterFactory,
        scalarsConverterFactory: ScalarsConverterFactory,
    ): Retrofit {
        // Retrofit tries converter factories in the order they are added. The scalars factory
        // therefore handles String and primitive bodies before Moshi sees anything.
        return Retrofit.Builder()
            .addConverterFactory(scalarsConverterFactory)
            .addConverterFactory(moshiConverterFactory)
            .baseUrl(Region.RU.baseUrl)
            .client(okHttpClient)
            .build()
    }

    fun provideScalarsConverterFactory(): ScalarsConverterFactory {
        return ScalarsConverterFactory.create()
    }
}
