/*
 * Application subclass that holds process-wide static state: the app context, settings, the
 * current URL with a timestamp of its last change, a lazily built ApiClient and at most one
 * tracked background SurfWorker thread. onCreate must run before getApiClient, because the client
 * is built from the context set there. startWorker stops any live worker before starting a new
 * one, and attachHandler only works after a worker has been started.
 */
package com.cylalio.websurfapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import androidx.lifecycle.l;

import com.cylalio.websurfapp.data.AppSettings;
import com.cylalio.websurfapp.data.Prefs;
import com.cylalio.websurfapp.data.model.SurfTask;
import com.cylalio.websurfapp.data.network.ApiClient;
import com.cylalio.websurfapp.data.network.SurfWorker;

public class AppCore extends Application
{
	/**
	 * Set in onCreate; stays null until the application has been created.
	 */
	private static AppCore instance = null;
	private static Context appContext = null;
	private static AppSettings appSettings = null;
	private static String currentUrl = "";
	/**
	 * Uptime in milliseconds of the last setCurrentUrl call; 0 until the first call.
	 */
	private static long lastActivityTime = 0;
	/**
	 * Set by activities in onResume and cleared in onPause, so it is null while no tracked
	 * activity is in the foreground.
	 */
	private Activity currentActivity = null;
	private static ApiClient apiClient = null;
	public static l<String> messages = new l<>();
	private static Thread workerThread = null;
	private static SurfWorker workerTask = null;
	public static SurfTask eventBus;

	public static String getCurrentUrl() {
		return currentUrl;
	}

	public static AppSettings getAppSettings() {
		return appSettings;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static AppCore getInstance() {
		return instance;
	}

	public static ApiClient getApiClient() {
		// Built on first use with appContext, so calling this before onCreate passes a null
		// context.
		if(apiClient == null)
		{
			apiClient = new ApiClient(appContext);
		}

		return apiClient;
	}

	public static boolean isRecentlyActive() {
		long uptime = SystemClock.uptimeMillis();
		// True when the URL changed within the last 10 seconds; for example, a change at 50,000 ms
		// checked at 58,000 ms gives 8,000 ≤ 10,000, so the result is true.
		return (Math.abs(uptime - lastActivityTime) <= 1000 * 10);
	}

	public static boolean isWorkerRunning() {
		// A thread counts as running from NEW until it reaches TERMINATED.
		return (workerThread != null && workerThread.getState() != Thread.State.TERMINATED);
	}

	public static void setCurrentUrl(String url) {
		lastActivityTime = SystemClock.uptimeMillis();
		currentUrl = url;
	}

	public static void setAppSettings(AppSettings settings) {
		appSettings = settings;
	}

	/**
	 * workerTask is only assigned in startWorker, so this requires an earlier startWorker call.
	 */
	public static void attachHandler(Handler messageHandler) {
		workerTask.attachHandler(messageHandler);
	}

	public static void startWorker(int sessionStatus, Handler messageHandler) {

		if(workerThread != null && workerThread.getState() != Thread.State.TERMINATED)
		{
			// The old task is asked to stop and its thread reference is dropped without joining,
			// so the old thread may still be finishing when the new one starts.
			workerTask.stop();
			workerThread = null;
		}

		workerTask = new SurfWorker(messageHandler, sessionStatus, false);

		workerThread = new Thread(workerTask);
		workerThread.start();
	}

	public static void stopWorker() {
		if(workerThread != null && workerThread.getState() != Thread.State.TERMINATED)
		{
			workerTask.stop();
			workerThread = null;
		}
	}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a.g.a_2.k(this);
    }

	public Activity getCurrentActivity() {
		return this.currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

    @Override
	public void onCreate()
	{
		super.onCreate();

		AppCore.instance = this;
		AppCore.appContext = getApplicationContext();

		// When the test flag is set, a stored test URL replaces serverUrl, falling back to the
		// default URL when the stored value is empty.
		if(Prefs.getBoolean(this, "TEST_SERVER_ENABLED"))
		{
			String testServerUrl = Prefs.getString(this, "TEST_SERVER_URL");

			if(testServerUrl.isEmpty())
			{
				testServerUrl = AppConstants.defaultServerUrl;
			}

			AppConstants.serverUrl = testServerUrl;
		}
	}
}
