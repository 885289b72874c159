/*
 * Runs the app's home screen: it inflates the dashboard and wires each button to a short press
 * animation followed by navigation, a dialog or a browser page, and it acts on notification extras
 * at launch. Two observed streams, AppCore.messages and SurfApi.noticeFlag, turn server data into
 * info dialogs through showInfoDialog. Each onResume reapplies the saved language and reloads
 * account data through SurfApi.fetchAccount, whose callback posts the balance labels and the
 * version check to the UI thread. It also registers the connectivity receiver, which onPause
 * removes again. A first-run tutorial is queued at the end of onCreate and remembered through the
 * "FAVOURITE" preference.
 */
package com.cylalio.websurfapp.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tingyik90.snackprogressbar.SnackProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBarManager;
import com.cylalio.websurfapp.AppConstants;
import com.cylalio.websurfapp.AppCore;
import com.cylalio.websurfapp.receiver.ConnectivityListener;
import com.cylalio.websurfapp.receiver.ConnectivityReceiver;
import com.cylalio.websurfapp.util.Prefs;
import com.cylalio.websurfapp.util.api.SurfApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import me.toptas.fancyshowcase.a_2;
import me.toptas.fancyshowcase.b_2;
import me.toptas.fancyshowcase.c_2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends BaseActivity  {

    /**
     * These are kept as fields, unlike the settings and exit buttons, because showTutorial points
     * tutorial steps at them after onCreate has looked them up.
     */
    private RelativeLayout cylaLioLayout;
    private RelativeLayout socialSurfLayout;
    private RelativeLayout mailboxLayout;

    private RelativeLayout menuLayout;
    private RelativeLayout moneyOutLayout;
    private RelativeLayout helpLayout;

    /**
     * Both are filled from account data: balanceText shows a label plus the letter count, and
     * messageText shows the balance line and the user line.
     */
    private TextView balanceText;
    private TextView messageText;

    /**
     * The handler is created in onCreate on the main thread, so the delayed navigation that the
     * click handlers post runs on the UI thread.
     */
    private Handler handler;

    /**
     * Static reference to the last MainActivity that ran onCreate; getInstance returns null until
     * one has.
     */
    private static MainActivity instance;
    private IntentFilter intentFilter;
    private ConnectivityReceiver connectivityReceiver;
    private SnackProgressBarManager snackProgressBarManager;
    private SnackProgressBar snackProgressBar;

    /**
     * The first back press sets this and resetBackPressed clears it 2000 ms later; only a second
     * press inside that window leaves the screen.
     */
    private boolean backPressedOnce = false;

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Static, so the update dialog appears at most once per process, even if the activity is
     * recreated and the account is fetched again.
     */
    private static boolean updateDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before setContentView so that the layout and strings resolve in
        // the saved locale.
        super.onCreate(savedInstanceState);

        // Apply the current language for the app
        applyLanguage();

        // Setup observer for incoming messages that may contain a dialog to show
        AppCore.messages.observe(this, s -> handleRemoteMessage(s));

        // Set up observer for notice dialog
        SurfApi.noticeFlag.observe(this, aboolean -> onNoticeFlagChanged(aboolean));

        // The instance is published through getInstance, and SurfApi.init runs here, before the
        // account request that onResume makes.
        instance = this;
        SurfApi.init();

        setContentView(2131558431);
        handler = new Handler();

        // Initialize main buttons for surfing
        cylaLioLayout = findViewById(2131361949);
        socialSurfLayout = findViewById(2131361950);
        mailboxLayout = findViewById(2131361953);

        // Initialize additional buttons
        menuLayout = findViewById(2131361835);
        moneyOutLayout = findViewById(2131361879);
        // settingsLayout and exitLayout stay local because only their click listeners need them.
        RelativeLayout settingsLayout = findViewById(2131362172);
        helpLayout = findViewById(2131362215);
        RelativeLayout exitLayout = findViewById(2131361961);

        // Initialize TextViews for balance and message
        balanceText = findViewById(2131362244);
        messageText = findViewById(2131362243);

        // Add listeners for buttons
        cylaLioLayout.setOnClickListener(this::onCylaLioClicked);
        socialSurfLayout.setOnClickListener(this::onSocialSurfClicked);
        mailboxLayout.setOnClickListener(this::onMailboxClicked);

        menuLayout.setOnClickListener(this::onMenuClicked);
        moneyOutLayout.setOnClickListener(this::onMoneyOutClicked);
        settingsLayout.setOnClickListener(this::onSettingsClicked);
        helpLayout.setOnClickListener(this::onHelpClicked);
        exitLayout.setOnClickListener(this::onExitClicked);

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(2131886350));

        // Handle the action passed by a notification
        if (getIntent().hasExtra("NOTIFICATION")) {
            String notificationValue = getIntent().getStringExtra("NOTIFICATION");
            if (notificationValue != null && notificationValue.equals("start_surfing")) {
                // Automatically start surfing
                openWebSurfing();
            } else if (notificationValue != null && notificationValue.equals("start_social_surfing")) {
                // Automatically start social surfing
                openSocialSurfing();
            } else if (notificationValue != null && notificationValue.equals("read_letter")) {
                // Open specified URL
                if (getIntent().hasExtra("URL")) {
                    openInBrowser(getIntent().getStringExtra("URL"));
                }
            } else if (notificationValue != null && notificationValue.equals("answer_helpdesk")) {
                // Open specified URL
                if (getIntent().hasExtra("URL")) {
                    openInBrowser(getIntent().getStringExtra("URL"));
                }
            } else if (notificationValue != null && notificationValue.equals("news")) {
                // Open specified URL
                if (getIntent().hasExtra("URL")) {
                    openInBrowser(getIntent().getStringExtra("URL"));
                }
            } else if (notificationValue != null && notificationValue.equals("open_url")) {
                // Open specified URL
                if (getIntent().hasExtra("URL")) {
                    openInBrowser(getIntent().getStringExtra("URL"));
                }
            } else if (notificationValue != null && notificationValue.equals("open_url_in_browser")) {
                // Open specified URL in browser
                if (getIntent().hasExtra("URL")) {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getIntent().getStringExtra("URL"))));
                }
            }
        }

        // Show fancy introduction
        showTutorial(false);

        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        System.out.println(messaging.getToken());

        // This filter is registered together with connectivityReceiver in onResume, not here, so
        // the listener runs only while the screen is in the foreground.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        View parentView = findViewById(2131362139);
        // One bar instance is reused for every connectivity change, with swipe-to-dismiss and user
        // input allowed while it shows.
        snackProgressBar = new SnackProgressBar(100, getString(2131886313))
                .setSwipeToDismiss(true)
                .setAllowUserInput(true);
        snackProgressBarManager = new SnackProgressBarManager(parentView, null);
        snackProgressBarManager.setOverlayLayoutColor(2131099887);
        snackProgressBarManager.setBackgroundColor(2131099863);
        snackProgressBarManager.setMessageTextColor(2131099891);
        snackProgressBarManager.useRoundedCornerBackground(true);

        // onConnected shows the shared bar and onDisconnected dismisses every bar the manager
        // holds; both skip their work when those fields are null.
        connectivityReceiver = new ConnectivityReceiver(new ConnectivityListener() {
            @Override
            public void onConnected() {
                if (snackProgressBarManager != null && snackProgressBar != null) {
                    snackProgressBarManager.show(snackProgressBar, -2);
                }
            }

            @Override
            public void onDisconnected() {
                if (snackProgressBarManager != null) {
                    snackProgressBarManager.dismissAll();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        snackProgressBarManager.disable();
    }

    private void onNoticeFlagChanged(Boolean aBoolean) {
        // Shows the notice once, then resets the flag to false; any later false value falls
        // through, so the dialog stays away until the flag is set to true again. With an empty
        // title, button and link, showInfoDialog shows its defaults and the button only cancels.
        if (aBoolean) {
            showInfoDialog("", getString(2131886219), "", "");
            SurfApi.noticeFlag.setValue(false);
        }
    }

    @Override
    protected void onPause() {
        // Clears the current activity and removes the receiver, mirroring onResume. The two must
        // stay paired, because Android throws IllegalArgumentException when unregistering a
        // receiver that is not registered.
        super.onPause();
        AppCore.getInstance().setCurrentActivity(null);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        // Language and account data are refreshed each time the screen returns, not only on
        // creation, so the balance and letter count stay current after other screens.
        super.onResume();
        applyLanguage();
        loadAccountData();
        AppCore.getInstance().setCurrentActivity(this);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }


    private void openWebSurfing() {
        startActivity(new Intent(this, WebSurfingActivity.class));
    }


    private void openSocialSurfing() {
        startActivity(new Intent(this, CylaLioSocialActivity.class));
    }


    private void openMailbox() {
        // Both site pages are built from AppConstants.baseUrl plus a fixed path and opened through
        // openInBrowser.
        openInBrowser(AppConstants.baseUrl + "/mailbox.php");
    }


    private void openMoneyOut() {
        openInBrowser(AppConstants.baseUrl + "/money_out.php");
    }


    private void showMainMenu() {
        // Item order matters: onMenuItemSelected maps positions 0 to 6 to actions, so any
        // insertion or reordering here must be mirrored there.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(2131886113));
        list.add(getString(2131886127));
        list.add(getString(2131886337));
        list.add(getString(2131886115));
        list.add(getString(2131886120));
        list.add(getString(2131886114));
        list.add(getString(2131886084));
        String[] items = list.toArray(new String[list.size()]);
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(MainActivity.this, 2131951852);
        dialog.setItems(items, (dialog1, which) -> onMenuItemSelected(dialog1, which));
        dialog.create().show();
    }


    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.backPressedOnce = true;
        Toast.makeText(this, getString(2131886321), Toast.LENGTH_SHORT).show();
        // Example: presses at 0 ms and 1500 ms leave the screen, while presses at 0 ms and 2500 ms
        // only show the toast twice.
        new Handler(Looper.getMainLooper()).postDelayed(() -> resetBackPressed(), 2000);
    }

    private void resetBackPressed() {
        this.backPressedOnce = false;
    }

    private void openUrlOrCancel(String url, DialogInterface dialog, int which) {
        try {
            // An empty url, which getJsonString returns for a missing "link", makes the button
            // only cancel the dialog. A url that no installed app can open is logged and otherwise
            // ignored.
            if (!url.isEmpty()) {
                Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(openIntent);
            } else {
                dialog.cancel();
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void onMenuItemSelected(DialogInterface dialog, int which) {
        // Position 2 shares a Play Store link tagged with the user's referral id as plain text;
        // every other position opens a site page. The dialog is dismissed after any choice,
        // including a position that matches nothing.
        if (which == 0) {
            openInBrowser(AppConstants.baseUrl + "/account_data.php");
        } else if (which == 1) {
            openInBrowser(AppConstants.baseUrl + "/money_out.php");
        } else if (which == 2) {
            String sharedURL = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + AppCore.getApiClient().getReferralId();
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedURL);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
        } else if (which == 3) {
            openInBrowser(AppConstants.baseUrl + "/referals.php");
        } else if (which == 4) {
            openInBrowser(AppConstants.baseUrl + "/main.php");
        } else if (which == 5) {
            openInBrowser(AppConstants.baseUrl + "/sites.php");
        } else if (which == 6) {
            openInBrowser(AppConstants.baseUrl + "/partnerskaya-programma.php");
        }
        dialog.dismiss();
    }

    public void showInfoDialog(String title, String text, String buttonTitle, String clickUrl) {
        // Empty strings select defaults: the title falls back to a string resource and the button
        // label to "Ok", while clickUrl goes unchanged to openUrlOrCancel. For example, a message
        // with only "text" shows the default title and an "Ok" button that just cancels.
        String defaultTitle = getString(2131886162);
        if (title.isEmpty())
            title = defaultTitle;
        if (buttonTitle.isEmpty())
            buttonTitle = "Ok";
        String finalButtonTitle = buttonTitle;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(text)
                .setPositiveButton(finalButtonTitle, (dialog, which) -> openUrlOrCancel(clickUrl, dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void handleRemoteMessage(String s) {
        // A message without a "show_message" key is ignored; Gson's getAsJsonObject throws if the
        // payload is not a JSON object.
        Gson gson = new Gson();
        JsonElement jelement = gson.fromJson(s, JsonElement.class);
        JsonObject object = jelement.getAsJsonObject();
        if (object.has("show_message")) {
            showServerMessage(object);
        }
    }


    private void showServerMessage(JsonObject object) {
        // All four fields are optional: getJsonString turns a missing one into an empty string,
        // which showInfoDialog then replaces with its defaults.
        JsonObject targetJson = object.get("show_message").getAsJsonObject();
        String messageText = getJsonString("text", targetJson);
        String clickUrl = getJsonString("link", targetJson);
        String buttonText = getJsonString("button_name", targetJson);
        String dialogTitle = getJsonString("title", targetJson);
        showInfoDialog(dialogTitle, messageText, buttonText, clickUrl);
    }


    private String getJsonString(String key, JsonObject jsonObject) {
        // Returns "" for an absent key, so callers test with isEmpty rather than for null.
        if (jsonObject.has(key)) {
            return jsonObject.get(key).getAsString();
        }
        return "";
    }


    private void checkVersionUpdate(String newVersion) {
        // Compares the server version with the built-in one part by part, and a later part counts
        // only when no earlier part of the new version is lower. Against 4.6.4, 5.0.0 passes the
        // first test, 4.7.0 the second and 4.6.5 the third, while 3.9.9 and 4.5.9 pass none. A
        // version with fewer than three dot-separated parts, or with a non-numeric part, throws
        // here.
        String currentVersion = "4.6.4";
        String[] currentVersionNumbers = currentVersion.split("\\.");
        String[] newVersionNumbers = newVersion.split("\\.");

        boolean updateRequired = false;
        if (Integer.parseInt(newVersionNumbers[0]) > Integer.parseInt(currentVersionNumbers[0])) {
            System.out.println(111);
            updateRequired = true;
        }
        if (Integer.parseInt(newVersionNumbers[1]) > Integer.parseInt(currentVersionNumbers[1])
                && Integer.parseInt(newVersionNumbers[0]) >= Integer.parseInt(currentVersionNumbers[0])) {
            System.out.println(222);
            updateRequired = true;
        }
        if (Integer.parseInt(newVersionNumbers[2]) > Integer.parseInt(currentVersionNumbers[2])
                && Integer.parseInt(newVersionNumbers[0]) >= Integer.parseInt(currentVersionNumbers[0])
                && Integer.parseInt(newVersionNumbers[1]) >= Integer.parseInt(currentVersionNumbers[1])) {
            System.out.println(333);
            updateRequired = true;
        }

        if (updateRequired) {
            // The flag is set before the dialog is built, so a second check that arrives while the
            // dialog is open does not add another.
            if (!updateDialogShown) {
                updateDialogShown = true;
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this, 2131951852);
                dialog.setTitle(getString(2131886311));
                ArrayList<String> list = new ArrayList<>();
                list.add(getString(2131886363));
                list.add(getString(2131886364));
                String[] items = list.toArray(new String[list.size()]);
                // List positions 0 and 1 go to onUpdateChoice; the negative button only dismisses.
                dialog.setItems(items, (dialog1, which) -> onUpdateChoice(dialog1, which));
                dialog.setNegativeButton(androidx.core.g.b_2.a("<b>" + getString(2131886240) + "</b>", 0), (dialogInterface, i) -> dialogInterface.dismiss());
                dialog.create().show();
            }
        }
    }
    private void onUpdateChoice(DialogInterface dialogInterface, int position) {
        // Position 0 opens the store listing and position 1 a page on the site; the dialog is
        // dismissed either way.
        if (position == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cylalio.websurfapp"));
            startActivity(intent);
        } else if (position == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.baseUrl + "/ipweb_surf.php"));
            startActivity(intent);
        }
        dialogInterface.dismiss();
    }
    private void showHelpDialog() {
        // Same ordering rule as the main menu: positions 0 to 2 in onHelpItemSelected match these
        // three strings.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(2131886104));
        list.add(getString(2131886348));
        list.add(getString(2131886345));
        String[] items = list.toArray(new String[list.size()]);
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(MainActivity.this, 2131951852);
        dialog.setItems(items, (dialog1, which) -> onHelpItemSelected(dialog1, which));
        dialog.create().show();
    }
    private void onHelpItemSelected(DialogInterface dialog, int which) {
        if (which == 0) {
            // Picks the wiki page suffix from the default locale: "ru" and "ua" map to "ru", "es"
            // and "pt" keep their codes, and anything else uses "en". A German device, for
            // example, opens the page ending in "-en". applyLanguage may already have replaced the
            // default locale, so a saved app language wins over the system one.
            String language = "ru";
            if (Locale.getDefault().getLanguage().equals("ru") || Locale.getDefault().getLanguage().equals("ua")) {
                language = "ru";
            } else if (Locale.getDefault().getLanguage().equals("es")) {
                language = "es";
            } else if (Locale.getDefault().getLanguage().equals("pt")) {
                language = "pt";
            } else {
                language = "en";
            }
            String versionString = language;
            openInBrowser(AppConstants.baseUrl + "/wiki/pomoshch-po-programme-ipweb-surf-android-" + versionString);
        } else if (which == 1) {
            openInBrowser(AppConstants.baseUrl + "/support.php");
        } else if (which == 2) {
            // Passing true shows the tutorial even after it has been marked as seen.
            showTutorial(true);
        }
        dialog.dismiss();
    }
    private void applyLanguage() {
        // An empty saved language leaves the system locale alone. Otherwise the process-wide
        // default locale and the base context's resources are switched, which also changes what
        // Locale.getDefault reports to onHelpItemSelected.
        String selectedLanguage = Prefs.getString(this, "LANG");
        if (selectedLanguage.isEmpty()) {
            return;
        }
        Locale localeApi = new Locale(selectedLanguage);
        Locale.setDefault(localeApi);
        Configuration config = new Configuration();
        config.locale = localeApi;
        Resources res = getBaseContext().getResources();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
    private void setBalanceLabel(String balance, int letters) {
        // For example, a label "L" and a count of 3 show "L (3)".
        this.balanceText.setText(balance + " (" + letters + ")");
    }
    private void setMessageText(String text) {
        this.messageText.setText(text);
    }
    private void updateBalanceText() {
        // The strings are read here, but the view update is posted with runOnUiThread because the
        // fetch callback calls this method too. The balance comes from AppCore.getCurrentUrl,
        // where onResponse stored it.
        final String balanceString = getString(2131886126);
        final String userLabelString = getString(2131886086) + " " + AppCore.getCurrentUrl();
        runOnUiThread(() -> setMessageText(balanceString + "\n" + userLabelString));
    }
    private void updateLettersCount(int countedLetters) {
        final String strLetters = getString(2131886109);
        runOnUiThread(() -> setBalanceLabel(strLetters, countedLetters));
    }
    private void loadAccountData() {
        // When AppCore reports recent activity, no request is made and the label is rebuilt from
        // the balance already stored. Otherwise the account is fetched with the stored cookie
        // followed by ";", and a failure leaves the old labels as they are.
        if (AppCore.isRecentlyActive()) {
            updateBalanceText();
        } else {
            SurfApi.fetchAccount(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Any missing key ("account.balance" or "letters_count") throws into the
                        // catch below, and the later steps are skipped; a missing or malformed
                        // "current_version" is caught in checkVersion. The balance is stored
                        // before "letters_count" is read, so it
                        // still updates when that key is missing.
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            String stringResponse = response.body().string();
                            JsonElement json = new JsonParser().parse(stringResponse);
                            JsonObject root = json.getAsJsonObject();
                            JsonObject accountData = root.getAsJsonObject("account");
                            String balance = accountData.get("balance").getAsString();
                            AppCore.setCurrentUrl(balance);
                            updateBalanceText();
                            int letters_count = root.get("letters_count").getAsInt();
                            updateLettersCount(letters_count);
                            Log.v("BALANCE", root.toString());
                            // checkVersion runs on the UI thread because checkVersionUpdate builds
                            // a dialog.
                            runOnUiThread(() -> checkVersion(root));
                        } else {
                            onFailure(null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Has its own try so that a bad version field skips only the update check; the
                // balance and letter count are already applied by then.
                private void checkVersion(JsonObject root) {
                    try {
                        String newVersion = root.get("current_version").getAsString();
                        checkVersionUpdate(newVersion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, AppCore.getApiClient().getCookie() + ";");
        }
    }
    // Events

    private void onCylaLioClicked(View v) {
        // Every button plays the same animation, and navigation waits 200 ms so the animation
        // starts before another screen covers it; the menu and help dialogs open at once.
        Animation anim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(anim);
        handler.postDelayed(() -> openWebSurfing(), 200);
    }
    private void onSocialSurfClicked(View v) {
        Animation anim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(anim);
        handler.postDelayed(() -> openSocialSurfing(), 200);
    }
    private void onMailboxClicked(View v) {
        Animation anim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(anim);
        handler.postDelayed(() -> openMailbox(), 200);
    }
    private void onMenuClicked(View v) {
        Animation anim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(anim);
        showMainMenu();
    }
    private void onMoneyOutClicked(View v) {
        Animation anim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(anim);
        handler.postDelayed(() -> openMoneyOut(), 200);
    }
    private void onSettingsClicked(View v) {
        Animation anim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(anim);
        handler.postDelayed(() -> openSettings(), 200);
    }
    private void onHelpClicked(View v) {
        Animation anim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(anim);
        showHelpDialog();
    }
    private void onExitClicked(View v) {
        Animation anim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(anim);
        handler.postDelayed(() -> exitActivity(), 200);
    }
    private void exitActivity() {
        finish();
    }

    // FancyShowcase tutorial

    private void showTutorial(boolean forceShow) {
        // Returns early once "FAVOURITE" is true unless forceShow is set, which only the help menu
        // passes. Eight steps are added; the menu button is the target of two of them, with
        // different texts, and the sixth passes no view. markTutorialSeen and onShowcaseDismissed
        // both write the same flag.
        if (Prefs.getBoolean(this, "FAVOURITE") && !forceShow) {
            return;
        }
        a_2 queue = new a_2();
        queue.d(() -> markTutorialSeen());
        queue.b(buildShowcaseStep(queue, cylaLioLayout, 2131558467, 2131886209))
                .b(buildShowcaseStep(queue, socialSurfLayout, 2131558467, 2131886210))
                .b(buildShowcaseStep(queue, mailboxLayout, 2131558468, 2131886211))
                .b(buildShowcaseStep(queue, menuLayout, 2131558466, 2131886156))
                .b(buildShowcaseStep(queue, menuLayout, 2131558466, 2131886157))
                .b(buildShowcaseStep(queue, null, 2131558467, 2131886158))
                .b(buildShowcaseStep(queue, moneyOutLayout, 2131558468, 2131886164))
                .b(buildShowcaseStep(queue, helpLayout, 2131558468, 2131886347));

        queue.e();
    }
    private b_2 buildShowcaseStep(a_2 queue, View view, int layout, int text) {
        b_2.a_2 b = new b_2.a_2(this);
        // A null view skips the d call, which the sixth step relies on.
        if (view != null)
            b.d(view);
        b.e(c_2.ROUNDED_RECTANGLE).f(0)
                .b(layout, v -> configureShowcaseView(text, queue, v));
        return b.a();
    }
    private void configureShowcaseView(int text, a_2 queue, View v) {
        // The layout passed to buildShowcaseStep must contain both the text view and the button
        // looked up here; if either is missing, the next call throws a NullPointerException.
        TextView tv = (TextView) v.findViewById(R.id.text);
        tv.setText(text);
        TextView btn = v.findViewById(2131362178);
        btn.setOnClickListener(view -> onShowcaseNext(queue, view));
    }
    private void onShowcaseNext(a_2 queue, View v) {
        Animation anim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(anim);
        // Uses the same 200 ms delay as the dashboard buttons; after it, the queue receives
        // c(true) and the tutorial flag is saved.
        handler.postDelayed(() -> onShowcaseDismissed(queue), 200);
    }
    private void onShowcaseDismissed(a_2 queue) {
        queue.c(true);
        Prefs.putBoolean(this, "FAVOURITE", true);
    }
    private void markTutorialSeen() {
        Prefs.putBoolean(this, "FAVOURITE", true);
    }

}
