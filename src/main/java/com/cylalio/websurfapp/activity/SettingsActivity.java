/*
 * Hosts the settings screen, where preferences for update checks, vibration, sound, old captcha,
 * language and an optional test server are loaded into widgets and written back through Prefs on
 * each click. Changing the update setting or the language also reaches the server. It first
 * fetches a token with SurfApi.fetchAsync, then posts the change with the session and login
 * cookies. A language change sets the locale, rebuilds AppConstants.startUrl, and recreates both
 * this screen and MainActivity. A connectivity receiver is registered in onResume and unregistered
 * in onPause, and shows an indefinite snack bar while the connection is lost.
 */
package com.cylalio.websurfapp.activity;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tingyik90.snackprogressbar.SnackProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBarManager;
import com.cylalio.websurfapp.AppConstants;
import com.cylalio.websurfapp.AppCore;
import com.cylalio.websurfapp.R;
import com.cylalio.websurfapp.receivers.ConnectivityListener;
import com.cylalio.websurfapp.receivers.ConnectivityReceiver;
import com.cylalio.websurfapp.utils.Prefs;
import com.cylalio.websurfapp.utils.network.SurfApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Shows the name of the selected language; it is set in onCreate and updated after each choice
     * in the dialog.
     */
    private TextView languageLabel;
    /**
     * Display names and codes are parallel lists loaded from two resource arrays, so the same
     * index picks a name and its code.
     */
    private ArrayList<String> languageNames;
    private ArrayList<String> languageCodes;
    private SnackProgressBar progressBar;
    private SnackProgressBarManager progressBarManager;
    private IntentFilter connectivityFilter;
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Handles a pick in the language dialog, where which indexes both parallel lists.
     */
    private void onLanguageSelected(DialogInterface dialog, int which) {
        String languageCode = languageCodes.get(which);
        // The raw code is stored before "default" is replaced, so a "default" choice keeps
        // following the device locale later on.
        Prefs.putString(this, "LANG", languageCode);
        if (languageCode.equals("default")) {
            languageCode = this.getResources().getConfiguration().locale.getLanguage();
        }
        // The server gets the resolved code, such as "de", never the word "default".
        sendLanguageToServer(languageCode);
        languageLabel.setText(languageNames.get(which));
        dialog.dismiss();
        // applyLanguage must run before the recreate calls so the rebuilt screens load resources
        // in the new locale.
        applyLanguage();
        recreate();
        MainActivity.getInstance().recreate();
    }

    /**
     * Delegates to syncUpdatesSetting, which saves the box state locally before trying to sync it
     * with the server.
     */
    private void onUpdatesClick(CheckBox checkBox, View view) {
        syncUpdatesSetting(checkBox);
    }

    private void onVibrationClick(CheckBox checkBox, View view) {
        Prefs.putBoolean(this, "VIBRATION", checkBox.isChecked());
    }

    private void onSoundClick(CheckBox checkBox, View view) {
        Prefs.putBoolean(this, "SOUND", checkBox.isChecked());
    }

    private void onOldCaptchaClick(CheckBox checkBox, View view) {
        Prefs.putBoolean(this, "OLD_CAPTCHA", checkBox.isChecked());
    }

    private void onChangeLanguageClick(View view) {
        showLanguageDialog();
    }

    /**
     * Switches AppConstants.serverUrl at runtime, so later requests that read it use the new host.
     */
    private void onTestServerToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Prefs.putBoolean(this, "TEST_SERVER_ENABLED", true);
            String savedUrl = Prefs.getString(this, "TEST_SERVER_URL");
            // With the test server on, a saved URL wins, and an empty saved value falls back to
            // the default test URL.
            AppConstants.serverUrl = savedUrl.isEmpty() ? AppConstants.defaultTestServerUrl : savedUrl;
        } else {
            Prefs.putBoolean(this, "TEST_SERVER_ENABLED", false);
            AppConstants.serverUrl = "https://www.surfhub.example";
        }
    }

    /**
     * Builds the item array from languageNames, so the index passed back to onLanguageSelected
     * lines up with languageCodes.
     */
    private void showLanguageDialog() {
        String[] namesArray = new String[languageNames.size()];
        namesArray = languageNames.toArray(namesArray);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setItems(namesArray, (dialog, which) -> onLanguageSelected(dialog, which));
        builder.create().show();
    }

    /**
     * Saves the new value first and contacts the server only when both cookies exist; without them
     * the change stays local and nothing is reverted.
     */
    private void syncUpdatesSetting(CheckBox checkBox) {
        Prefs.putBoolean(this, "CHECK_UPDATES", checkBox.isChecked());

        final String sessionCookie = SurfApi.getSessionCookie(AppConstants.serverUrl, "session");
        final String loginCookie = SurfApi.getCookie("www.surfhub.example", "login");

        if (sessionCookie == null || loginCookie == null) {
            return;
        }

        // The first request gets a token from the response body, and the second request posts the
        // setting using that token.
        SurfApi.fetchAsync(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // revert the stored value when the request fails
                Prefs.putBoolean(AppCore.getAppContext(), "CHECK_UPDATES", !checkBox.isChecked());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                final String csrfToken = response.body().string();
                // A body of zero or one character is taken as having no token, and the post is
                // skipped without reverting.
                if (csrfToken == null || csrfToken.length() <= 1) {
                    return;
                }
                SurfApi.postCheckUpdates(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed post also stores the opposite of the box state, just as a
                        // failed token fetch does.
                        Prefs.putBoolean(AppCore.getAppContext(), "CHECK_UPDATES", !checkBox.isChecked());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                    }
                }, sessionCookie, loginCookie, csrfToken);
            }
        });
    }

    /**
     * Resolves the stored language, makes it the JVM default and the resource locale, then picks
     * the lang query for startUrl.
     */
    private void applyLanguage() {
        String languageCode = Prefs.getString(this, "LANG", "default");
        if (languageCode.equals("default")) {
            // "default" resolves through the application context, whose configuration this method
            // does not change.
            languageCode = AppCore.getAppContext().getResources().getConfiguration().locale.getLanguage();
        }
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);

        // Locale.setDefault ran just above, so this reads back the chosen language, not the
        // original device setting.
        String deviceLanguage = Locale.getDefault().getLanguage();
        String matchedLang = this.findMatchingLanguage(deviceLanguage, AppConstants.supportedLanguages);

        // Languages in russianLanguages are checked first and all map to "ru". Any other language
        // uses its match in supportedLanguages, and "en" is the fallback when there is no match.
        if (Arrays.asList(AppConstants.russianLanguages).indexOf(deviceLanguage) != -1) {
            AppConstants.startUrl = AppConstants.baseUrl + "?lang=ru";
        } else if (matchedLang != null && !matchedLang.isEmpty()) {
            AppConstants.startUrl = AppConstants.baseUrl + "?lang=" + matchedLang;
        } else {
            AppConstants.startUrl = AppConstants.baseUrl + "?lang=en";
        }
    }

    /**
     * Runs before setContentView so the layout inflates with the saved locale. When nothing is
     * saved, the current configuration is left alone, and a stored "default" is passed to Locale
     * unchanged.
     */
    private void applySavedLanguage() {
        String languageCode = Prefs.getString(this, "LANG");
        if (languageCode.isEmpty()) {
            return;
        }
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Resources res = getBaseContext().getResources();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Uses the same two-step token-then-post flow as syncUpdatesSetting, but every failure is
     * silent and no local state is rolled back.
     */
    private void sendLanguageToServer(String lang) {
        String sessionToken = AppCore.getApiClient().getSessionToken();
        final String loginCookie = SurfApi.getCookie("www.surfhub.example", "login");

        SurfApi.fetchAsync(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                final String csrfToken = response.body().string();
                if (csrfToken == null || csrfToken.length() <= 1) {
                    return;
                }
                SurfApi.postLanguage(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Any exception from reading or slicing the body is caught and printed, so
                        // a bad response cannot crash the callback thread.
                        try {
                            if (response == null || !response.isSuccessful() || response.body() == null) {
                                return;
                            }
                            String html = response.body().string();
                            System.out.println(html);
                            // the extracted value is not used further
                            int startIndex = html.indexOf("{") + 8;
                            int endIndex = html.indexOf("}");
                            String languageJson = html.substring(startIndex + 1, endIndex - 1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, sessionToken, loginCookie, csrfToken, lang);
            }
        });
    }

    /**
     * Checks every entry and keeps the last one that deviceLanguage contains. For example, "es"
     * with the list {"en","es"} returns "es". It returns null when nothing matches.
     */
    private String findMatchingLanguage(String deviceLanguage, String[] supportedLanguages) {
        String matchedLang = null;
        for (int i = 0; i < supportedLanguages.length; i++) {
            if (deviceLanguage.contains(supportedLanguages[i])) {
                matchedLang = supportedLanguages[i];
            }
        }
        return matchedLang;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise the views inflate with the old locale.
        applySavedLanguage();
        setContentView(R.layout.layout_settings);

        languageNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.languages_labels)));
        languageCodes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.languages_values)));

        languageLabel = findViewById(R.id.language_value);
        // With no saved value, the first code is used, which puts index 0 on the label. A saved
        // code not in the list also falls back to 0.
        int languageIndex = languageCodes.indexOf(Prefs.getString(this, "LANG", languageCodes.get(0)).toLowerCase());
        if (languageIndex == -1) {
            languageIndex = 0;
        }
        languageLabel.setText(languageNames.get(languageIndex));

        CheckBox updatesCheckBox = findViewById(R.id.flash_check);
        CheckBox vibrationCheckBox = findViewById(R.id.vibration_check);
        CheckBox soundCheckBox = findViewById(R.id.sound_check);
        CheckBox oldCaptchaCheckBox = findViewById(R.id.old_captcha_check);
        Button changeLanguageButton = findViewById(R.id.change_language_button);

        // Update checks default to on when no value is stored, while the other three boxes use
        // Prefs' default.
        updatesCheckBox.setChecked(Prefs.getBoolean(this, "CHECK_UPDATES", true));
        vibrationCheckBox.setChecked(Prefs.getBoolean(this, "VIBRATION"));
        soundCheckBox.setChecked(Prefs.getBoolean(this, "SOUND"));
        oldCaptchaCheckBox.setChecked(Prefs.getBoolean(this, "OLD_CAPTCHA"));

        updatesCheckBox.setOnClickListener(view -> onUpdatesClick(updatesCheckBox, view));
        vibrationCheckBox.setOnClickListener(view -> onVibrationClick(vibrationCheckBox, view));
        soundCheckBox.setOnClickListener(view -> onSoundClick(soundCheckBox, view));
        oldCaptchaCheckBox.setOnClickListener(view -> onOldCaptchaClick(oldCaptchaCheckBox, view));
        changeLanguageButton.setOnClickListener(view -> onChangeLanguageClick(view));

        LinearLayout testServerLayout = findViewById(R.id.test_html_layout);
        // The test server switch is shown and wired only when the TEST_SERVER flag is set;
        // otherwise the layout keeps its default visibility.
        if (Prefs.getBoolean(this, "TEST_SERVER")) {
            testServerLayout.setVisibility(View.VISIBLE);
            Switch testServerSwitch = findViewById(R.id.test_html_switch);
            testServerSwitch.setChecked(Prefs.getBoolean(this, "TEST_SERVER_ENABLED"));
            testServerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTestServerToggled(buttonView, isChecked));
        }

        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        View rootView = findViewById(R.id.ly_settings);
        progressBar = new SnackProgressBar(100, this.getString(R.string.connection_off))
                .setSwipeToDismiss(true)
                .setAllowUserInput(true);
        progressBarManager = new SnackProgressBarManager(rootView, null);
        progressBarManager.setOverlayLayoutColor(R.color.colorSnackProgressOverlay);
        progressBarManager.setBackgroundColor(R.color.colorSnackProgressBackground);
        progressBarManager.setMessageTextColor(R.color.colorSnackProgressText);
        progressBarManager.useRoundedCornerBackground(true);

        // The null checks guard callbacks that arrive while the fields are not set.
        connectivityReceiver = new ConnectivityReceiver(new ConnectivityListener() {
            @Override
            public void onConnectionLost() {
                if (progressBarManager != null && progressBar != null) {
                    progressBarManager.show(progressBar, SnackProgressBarManager.LENGTH_INDEFINITE);
                }
            }

            @Override
            public void onConnectionRestored() {
                if (progressBarManager != null) {
                    progressBarManager.dismissAll();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressBarManager is created in onCreate, so it is not null by the time this runs.
        progressBarManager.disable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppCore.getInstance().setCurrentActivity(null);
        // Pairs with the registerReceiver in onResume, so the receiver is registered only while
        // the screen is in the foreground.
        this.unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppCore.getInstance().setCurrentActivity(SettingsActivity.this);
        this.registerReceiver(connectivityReceiver, connectivityFilter);
    }
}
