/*
 * Full-screen WebView activity that applies the saved language, configures an AppBrowser with
 * itself as the BrowserCallback and a custom user agent, then loads either the URL from the
 * launching intent or the base URL tagged with the stored referrer. Page callbacks show a circular
 * loading indicator, which hides when progress reaches 0 or 100 or after a 10-second timeout.
 * File-chooser requests are routed through startActivityForResult and returned to the page in
 * onActivityResult. A connectivity receiver, created in onCreate, is registered in onResume and
 * unregistered in onPause, and it shows or dismisses an offline snackbar.
 */
package com.cylalio.websurfapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBarManager;
import com.cylalio.websurfapp.AppConstants;
import com.cylalio.websurfapp.AppCore;
import com.cylalio.websurfapp.R;
import com.cylalio.websurfapp.data.Prefs;
import com.cylalio.websurfapp.data.model.SurfTask;
import com.cylalio.websurfapp.receiver.ConnectivityListener;
import com.cylalio.websurfapp.receiver.ConnectivityReceiver;
import com.cylalio.websurfapp.web.browser.AppBrowser;
import com.cylalio.websurfapp.web.browser.BrowserClient;

import java.util.Locale;

public class AppBrowserActivity extends BaseActivity2 implements BrowserClient.BrowserCallback
{
    private static final String TAG = AppBrowserActivity.class.getSimpleName();

    private AppBrowser browser = null;
    private Handler handler = null;
    /**
     * Pending upload callbacks for the page's file chooser; both are cleared once a result with
     * request code 1 arrives.
     */
    private ValueCallback<Uri> uploadCallback = null;
    private ValueCallback<Uri[]> uploadCallbackArray = null;
    private CircleProgressBar loadingIndicator = null;
    private ProgressDialog progressDialog = null;

    private IntentFilter connectivityFilter;
    private ConnectivityReceiver connectivityReceiver;
    private SnackProgressBarManager snackProgressBarManager;
    private SnackProgressBar snackProgressBar;

    /**
     * Posts the dismissal to the UI thread because page callbacks may not arrive on it; relies on
     * createProgressDialog having run in onCreate.
     */
    private void dismissProgressDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    private void createProgressDialog() {
        // Builds the dialog only once; later calls keep the existing instance.
        if(progressDialog != null)
        {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait_loading));
    }

    /**
     * Plays the spin animation on the tapped view, then closes the activity 200 ms later through
     * the handler created in onCreate.
     */
    private void closeWithAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(AppCore.getAppContext(), R.anim.spin_anticlockwise);
        view.startAnimation(animation);

        handler.postDelayed(() -> finish(), 200);
    }

    private void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Uses the LANG preference as the default locale and updates the base resources; it runs
     * before setContentView so the inflated layout picks up that locale. An empty preference keeps
     * the system locale.
     */
    private void applyLanguage() {
        String language = Prefs.getString(this, "LANG");

        if(language.isEmpty())
        {
            return;
        }

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        Resources resources = getBaseContext().getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Shows the indicator and schedules a hide 10 seconds later whatever the page progress is, so
     * it disappears even if progress never reaches 100.
     */
    private void showLoadingIndicatorTimed() {

        if(loadingIndicator != null)
        {
            loadingIndicator.setVisibility(View.VISIBLE);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::hideLoadingIndicator, 1000 * 10);
        }
    }

    private void showLoadingIndicatorOnUi() {
        this.runOnUiThread(() -> showLoadingIndicatorTimed());
    }

    void setupWebChromeClient()
    {
        browser.setWebChromeClient(new WebChromeClient()
        {
            private void updateProgress(final int progress) {
                Log.d(TAG, "onProgressChanged: " + progress);

                // Only values strictly between 0 and 100 move the bar; for example, 45 sets the
                // bar to 45, while 100 (and 0) hides it.
                if (progress > 0 && progress < 100) {
                    loadingIndicator.setProgress(progress);
                }
                else
                {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Falls back to the bundled placeholder drawable when the WebView supplies no
                // default poster.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(AppBrowserActivity.this.getResources(), R.drawable.placeholder);
                }
                return super.getDefaultVideoPoster();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants only the protected media ID resource, whatever resources the page
                // requested.
                request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int progress) {
                // Posts to the main looper so the indicator view is only touched on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> updateProgress(progress));
                super.onProgressChanged(view, progress);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the page's callback until onActivityResult matches request code 1.
                AppBrowserActivity.this.uploadCallbackArray = filePathCallback;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
                AppBrowserActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // resultCode -1 is Activity.RESULT_OK; a cancelled pick or a missing intent delivers null,
        // so the page learns that no file was chosen.
        if (requestCode == 1) {
            ValueCallback<Uri> valueCallback = this.uploadCallback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue((intent == null || resultCode != -1) ? null : intent.getData());
            }

            ValueCallback<Uri[]> valueCallback2 = this.uploadCallbackArray;

            if (valueCallback2 != null) {
                Uri data = (intent == null || resultCode != -1) ? null : intent.getData();
                // Only the single URI from getData is wrapped into a one-element array; multiple
                // selections are not read.
                valueCallback2.onReceiveValue(data == null ? null : new Uri[]{data});
            }

            // Both callbacks are cleared so a later result with code 1 cannot deliver to a
            // callback that was already used.
            this.uploadCallback = null;
            this.uploadCallbackArray = null;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.applyLanguage();

        setContentView(R.layout.activity_web_browser);

        handler = new Handler();

        loadingIndicator = findViewById(R.id.browser_loading_indicator);

        browser = findViewById(R.id.browser);
        browser.setup(this, this, false);

        // Reuse the device part of the default user agent inside a fixed mobile Chrome user agent
        String chromeUA = new WebView(this).getSettings().getUserAgentString();
        // Takes the text between the first "(" and the first ")" of the default user agent, for
        // example "Linux; Android 10; wv", and builds a throwaway WebView only to read that
        // string.
        chromeUA = chromeUA.substring(chromeUA.indexOf("(") + 1, chromeUA.indexOf(")"));

        String myUA = String.format("Mozilla/5.0 (%s) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19", chromeUA);

        browser.getSettings().setUserAgentString(myUA);

        // Set by BaseActivity.openInBrowser; null when the activity is launched without it.
        String url = getIntent().getStringExtra("extra_url");
        boolean showBurger = getIntent().getBooleanExtra("extra_show_burger", false);

        LinearLayout burgerLayout = (LinearLayout)findViewById(R.id.browser_burger_layout);
        burgerLayout.setOnClickListener((v) -> {
            closeWithAnimation(v);
        });

        // The close button appears only when the launching intent asked for it, as openInBrowser
        // does.
        if(showBurger)
        {
            burgerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            burgerLayout.setVisibility(View.GONE);
        }

        setupWebChromeClient();
        // The dialog must exist before page callbacks can reach dismissProgressDialog.
        createProgressDialog();

        showLoadingIndicatorOnUi();

        if(url != null)
        {
            browser.loadUrl(url);
        }
        else
        {
            String referrer = Prefs.getString(this, "REFERRER");
            // With a referrer such as "abc", the result is the base URL followed by
            // "&utm_source=abc"; it is built even when the referrer is empty but only loaded when
            // it is not.
            String closingUrl = AppConstants.getUrl(AppConstants.baseUrl) + "&utm_source=" + referrer;

            if(referrer.isEmpty())
            {
                browser.loadUrl(AppConstants.getUrl(AppConstants.baseUrl));
            }
            else
            {
                browser.loadUrl(closingUrl);
            }
        }

        connectivityFilter = new IntentFilter();
        // Listens for connectivity broadcasts; the receiver is registered with this filter in
        // onResume.
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        View rootView = findViewById(R.id.browser_layout);
        // The offline bar can be swiped away and lets touches reach the page underneath it.
        snackProgressBar = new SnackProgressBar(100, getString(R.string.you_are_currently_offline)).setSwipeToDismiss(true).setAllowUserInput(true);

        snackProgressBarManager = new SnackProgressBarManager(rootView, null);
        snackProgressBarManager.setOverlayLayoutColor(R.color.disabled_gray);
        snackProgressBarManager.setBackgroundColor(R.color.pronounced_green);
        snackProgressBarManager.setMessageTextColor(R.color.header_buttons_selector);
        snackProgressBarManager.useRoundedCornerBackground(true);

        connectivityReceiver = new ConnectivityReceiver(new ConnectivityListener() {
            @Override
            public void showOfflineBar() {
                // Null checks guard against broadcasts arriving before the bar and its manager
                // exist; the bar stays up until hideOfflineBar dismisses it.
                if(snackProgressBarManager != null && snackProgressBar != null) {
                    snackProgressBarManager.show(snackProgressBar, SnackProgressBarManager.LENGTH_INDEFINITE);
                }
            }

            @Override
            public void hideOfflineBar() {
                if(snackProgressBarManager != null) {
                    snackProgressBarManager.dismissAll();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView history and shows the indicator again; with no history
        // left it stops loading and closes.
        if(browser.canGoBack())
        {
            browser.goBack();
            showLoadingIndicatorOnUi();
        }
        else
        {
            browser.stopLoading();
            finish();
        }
    }

    @Override
    public boolean onPageStarted(String url) {
        showLoadingIndicatorOnUi();
        return true;
    }

    @Override
    public void onPageError(String url) {
        dismissProgressDialog();
    }

    @Override
    public void onPageFinished(String url) {
        dismissProgressDialog();
    }

    @Override
    public void returnToStart() {
        // CLEAR_TASK together with NEW_TASK makes StartActivity the only activity in a fresh task,
        // so Back cannot return here.
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onNetworkEvent(SurfTask surfTask) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        snackProgressBarManager.disable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppCore.getInstance().setCurrentActivity(null);

        // Pairs with the registration in onResume, so the receiver is only active while the
        // activity is in the foreground.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppCore.getInstance().setCurrentActivity(this);

        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        // No URL is intercepted by this activity.
        return false;
    }

    @Override
    public boolean handleTelegramLink(String url) {

        // Only URLs containing the t.me prefix are handed to an external ACTION_VIEW intent; the
        // method returns true when that intent starts and false if starting it throws or the URL
        // does not match.
        if(url.contains("https://t.me/"))
        {
            Uri uri = Uri.parse(url);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        return false;
    }
}
