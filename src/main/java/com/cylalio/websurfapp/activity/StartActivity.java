/*
 * Routes the app at launch. It applies the saved language and rebuilds AppConstants.startUrl,
 * subscribes to a messaging topic, and then picks the next screen. On a first start or a new
 * version string, it clears the "preferences" store, writes the new markers, starts reading the
 * install referrer, and opens LoginActivity at once. Otherwise a background thread asks SurfApi
 * for a post count and opens MainActivity with it, or LoginActivity when the count is -1. Every
 * path finishes this activity.
 */
package com.cylalio.websurfapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cylalio.websurfapp.AppConstants;
import com.cylalio.websurfapp.AppCore;
import com.cylalio.websurfapp.R;
import com.cylalio.websurfapp.utils.Prefs;
import com.cylalio.websurfapp.utils.network.SurfApi;

import java.util.Arrays;
import java.util.Locale;

public class StartActivity extends AppCompatActivity implements InstallReferrerStateListener {

    private InstallReferrerClient referrerClient;

    /**
     * Called off the main thread by startNavigation, so SurfApi.getPostCount does not block the
     * UI. A result of -1 means login is needed.
     */
    private void openNextScreen() {
        int postCount = SurfApi.getPostCount();
        if (postCount != -1) {
            startActivityWithPostCount(MainActivity.class, postCount);
        } else {
            openLoginScreen();
        }
    }

    private void onTopicSubscribed(Task task) {
        String message = !task.isSuccessful() ? "Mess fail" : "Mess Ok";
        logMessage(message);
    }

    private void logMessage(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    /**
     * Same resolution as in SettingsActivity. The stored language becomes the default locale, and
     * the lang query is then chosen from it: Russian group first, then a supported match, then
     * "en".
     */
    private void applyLanguage() {
        String languageCode = Prefs.getString(this, "LANG", "default");
        if (languageCode.equals("default")) {
            languageCode = AppCore.getAppContext().getResources().getConfiguration().locale.getLanguage();
        }
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);

        String deviceLanguage = Locale.getDefault().getLanguage();
        String matchedLang = this.findMatchingLanguage(deviceLanguage, AppConstants.supportedLanguages);

        if (Arrays.asList(AppConstants.russianLanguages).indexOf(deviceLanguage) != -1) {
            AppConstants.startUrl = AppConstants.baseUrl + "?lang=ru";
        } else if (matchedLang != null && !matchedLang.isEmpty()) {
            AppConstants.startUrl = AppConstants.baseUrl + "?lang=" + matchedLang;
        } else {
            AppConstants.startUrl = AppConstants.baseUrl + "?lang=en";
        }
    }

    private void subscribeToTopic2() {
        // Only logs the outcome of the subscription; the result does not affect navigation.
        FirebaseMessaging.getInstance().subscribeToTopic("to_all").addOnCompleteListener(task -> onTopicSubscribed(task));
    }

    /**
     * A null postCount leaves out the "extra_post_count" extra. finish keeps this screen out of
     * the back stack.
     */
    private void startActivityWithPostCount(Class activityClass, Integer postCount) {
        Intent intent = new Intent(getApplicationContext(), activityClass);
        if (postCount != null) {
            intent.putExtra("extra_post_count", postCount);
        }
        startActivity(intent);
        finish();
    }

    private void openLoginScreen() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    private void startNavigation() {
        new Thread(() -> openNextScreen()).start();
    }

    private String findMatchingLanguage(String deviceLanguage, String[] supportedLanguages) {
        String matchedLang = null;
        for (int i = 0; i < supportedLanguages.length; i++) {
            if (deviceLanguage.contains(supportedLanguages[i])) {
                matchedLang = supportedLanguages[i];
            }
        }
        return matchedLang;
    }

    /**
     * Connects only when no referrer is saved, so the result is fetched at most once until it is
     * stored.
     */
    private void fetchInstallReferrer() {
        String savedReferrer = Prefs.getString(this, "REFERRER");
        if (savedReferrer.isEmpty()) {
            referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(this);
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                    // Removes the default organic tag. Nothing is stored when only that tag was
                    // present, so the next fetch will try again.
                    referrer = referrer.replace("utm_source=google-play&utm_medium=organic", "");
                    if (!referrer.isEmpty()) {
                        Prefs.putString(this, "REFERRER", referrer);
                    }
                    // The connection is closed only on the OK path; other response codes leave it
                    // open.
                    referrerClient.endConnection();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // Reconnects right away after a disconnect, which triggers onInstallReferrerSetupFinished
        // again.
        referrerClient.startConnection(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        applyLanguage();
        subscribeToTopic2();

        boolean isFirstStart = Prefs.getBoolean(this, "FIRST_APP_START", true);
        String currentVersion = AppConstants.appVersion;
        String currentVersionWithBuild = currentVersion + " (69)";
        // The saved version defaults to the current one, so a missing key alone does not count as
        // an upgrade. For example, a saved "1.2 (69)" against a current "1.3 (69)" resets.
        String savedVersion = Prefs.getString(this, "APP_VERSION", currentVersionWithBuild);

        // first start or a new version: reset the preferences and show the login screen
        if (isFirstStart || !currentVersionWithBuild.equals(savedVersion)) {
            // The reset markers are written after clear, so the next launch sees neither a first
            // start nor a version change.
            getSharedPreferences("preferences", 0).edit().clear().apply();
            Prefs.putBoolean(this, "FIRST_APP_START", false);
            Prefs.putString(this, "APP_VERSION", currentVersionWithBuild);
            fetchInstallReferrer();
            openLoginScreen();
            return;
        }

        startNavigation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppCore.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppCore.getInstance().setCurrentActivity(StartActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
