/*
 * Hosts the login page in a LoginBrowser WebView with a rewritten user agent, third-party cookies,
 * a circular page-progress bar, a reload button and a one-time hint showcase. onCreate wires the
 * views and configures the browser before its first load, then either restores saved WebView state
 * or loads the login URL with an optional stored referrer. Browser navigation callbacks and back
 * presses show the progress bar; the WebChromeClient's progress events or a 10-second timer hide
 * it again. A connectivity receiver, registered only between onResume and onPause, shows an
 * indefinite no-internet snackbar when the network is lost and dismisses it when it returns.
 */
package com.cylalio.websurfapp.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.mikepenz.iconics.view.IconicsImageView;
import com.tingyik90.snackprogressbar.SnackProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBarManager;
import com.cylalio.websurfapp.AppConstants;
import com.cylalio.websurfapp.AppCore;
import com.cylalio.websurfapp.R;
import com.cylalio.websurfapp.b.ConnectivityListener;
import com.cylalio.websurfapp.b.ConnectivityReceiver;
import com.cylalio.websurfapp.d.Prefs;
import com.cylalio.websurfapp.web.login.LoginBrowser;
import com.cylalio.websurfapp.web.login.LoginCallbacks;
import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

/**
 * Receives page events from LoginBrowser through LoginCallbacks.LoginListener, since onCreate
 * passes this activity to browser.setup.
 */
public class LoginActivity extends AppCompatActivity implements LoginCallbacks.LoginListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private LoginBrowser browser;
    private LinearLayout container;
    private CircleProgressBar progressBar;

    private IntentFilter networkFilter;
    private ConnectivityReceiver networkReceiver;
    private SnackProgressBarManager snackBarManager;
    /**
     * Built once in onCreate and reused for every network-loss event, so repeated losses show the
     * same message rather than stacking new bars.
     */
    private SnackProgressBar snackBar;

    private void setupWebChromeClient() {
        browser.setWebChromeClient(new WebChromeClient() {

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Falls back to the bundled drawable when the WebView supplies no poster for video
                // elements.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_poster);
                }

                return super.getDefaultVideoPoster();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grant access to protected media
                request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                final int progress = newProgress;
                // UI updates are posted to the main looper. The bar shows only for progress 1 to
                // 99, so a fresh start at 0 or a finished load at 100 hides it; 45 sets the bar to
                // 45 of its max of 100.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (progress > 0 && progress < 100) {
                        progressBar.setProgress(progress);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                });

                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Skips the reload when isNetworkAvailable reports no active connected or connecting network,
     * leaving the current page as it is.
     */
    private void reloadIfConnected() {
        if (isNetworkAvailable()) {
            browser.reload();
        }
    }

    private void animateAndReload(View view) {
        Animation animation = AnimationUtils.loadAnimation(AppCore.getAppContext(), R.anim.spin_anim);
        view.startAnimation(animation);

        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // for a click listener. The 200 ms delay lets the spin animation start before the reload.
        final Handler handler = new Handler();
        handler.postDelayed(this::reloadIfConnected, 200);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        // Returns silently when the bar has not been bound yet.
        if (progressBar == null)
            return;

        progressBar.setVisibility(View.VISIBLE);

        Handler handler = new Handler(Looper.getMainLooper());
        // Each call schedules its own hide 10 seconds later, regardless of load progress, so a
        // shown bar cannot stay up indefinitely.
        handler.postDelayed(this::hideProgressBar, 10000);
    }

    private void markInstructionSeen() {
        Prefs.putBoolean(this, "INSTRUCTION_AUTH", true);
    }

    private void showProgressBarOnUiThread() {
        runOnUiThread(this::showProgressBar);
    }

    private void showInstructionShowcase() {
        // The hint is shown only until markInstructionSeen stores true under "INSTRUCTION_AUTH".
        if (Prefs.getBoolean(this, "INSTRUCTION_AUTH"))
            return;

        FancyShowCaseView step1 = new FancyShowCaseView.Builder(this)
                .g(getResources().getString(R.string.hint_login))
                .e(FocusShape.ROUNDED_RECTANGLE)
                .h(R.style.Tooltip, Gravity.CENTER)
                .c(true)
                .a();

        FancyShowCaseQueue queue = new FancyShowCaseQueue().b(step1);
        queue.e();
        queue.d(this::markInstructionSeen);
    }

    private void setAcceptThirdPartyCookies() {
        // The sync manager is created before CookieManager is used. On API 21 and later
        // third-party cookies are enabled for this WebView only; earlier versions just accept
        // cookies globally.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(browser, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
    }

    private void changeUserAgent() {
        // A throwaway WebView supplies the platform's default user agent. The text between the
        // first "(" and the first ")" is kept and placed into a fixed template: "Mozilla/5.0
        // (Linux; Android 10; X) …" yields platform "Linux; Android 10; X".
        WebView webView = new WebView(this);
        String userAgentString = webView.getSettings().getUserAgentString();
        String platform = userAgentString.substring(userAgentString.indexOf("(") + 1, userAgentString.indexOf(")"));
        String newUserAgent = String.format("Mozilla/5.0 (%s) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19", platform);
        browser.getSettings().setUserAgentString(newUserAgent);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onLoadStarted(String url) {
    }

    @Override
    public void onLoadFinished(String url) {
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Every URL the listener is asked about shows the progress bar before returning true; what
        // that return means is decided inside LoginBrowser.
        showProgressBarOnUiThread();
        return true;
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Browser history is used only while the WebView has focus. Otherwise loading stops and
        // the activity finishes.
        if (browser.isFocused() && browser.canGoBack()) {
            browser.goBack();
            showProgressBarOnUiThread();
        } else {
            super.onBackPressed();
            browser.stopLoading();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        progressBar = findViewById(R.id.progressbar);
        progressBar.setMax(100);

        container = findViewById(R.id.container_webview);

        browser = findViewById(R.id.web_view);

        // Runs before changeUserAgent, setAcceptThirdPartyCookies and setupWebChromeClient so that
        // browser is bound and set up. The progress bar is bound first because the chrome client's
        // callbacks use it.
        browser.setup(this, this, false);

        changeUserAgent();
        setAcceptThirdPartyCookies();

        setupWebChromeClient();

        if (savedInstanceState != null) {
            // Restoring saved state keeps the page and history across recreation instead of
            // reloading the login URL.
            browser.restoreState(savedInstanceState);
        } else {
            String url;
            String referrer = Prefs.getString(this, "REFERRER");

            url = AppConstants.resolveUrl(AppConstants.LOGIN_URL);
            if (!referrer.isEmpty()) {
                // The referrer is joined with "&", so the resolved URL must already carry a query
                // string: "…?a=1" with referrer "x" becomes "…?a=1&utm_source=x".
                String urlWithRef = url + "&utm_source=" + referrer;
                browser.loadUrl(urlWithRef);
            } else {
                browser.loadUrl(url);
            }
        }

        IconicsImageView reloadButton = findViewById(R.id.rv_reload_page);
        reloadButton.setOnClickListener((v) -> animateAndReload(v));

        showInstructionShowcase();

        networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        View contentView = findViewById(R.id.cl_main);
        snackBar = new SnackProgressBar(100, getString(R.string.msg_no_internet))
                .setSwipeToDismiss(true)
                .setAllowUserInput(true);
        snackBarManager = new SnackProgressBarManager(contentView, null);
        snackBarManager.setOverlayLayoutColor(R.color.clr_primary_overlay);
        snackBarManager.setBackgroundColor(R.color.clr_bg_snackbar);
        snackBarManager.setMessageTextColor(R.color.clr_on_primary_color);
        snackBarManager.useRoundedCornerBackground(true);

        networkReceiver = new ConnectivityReceiver(new ConnectivityListener() {
            @Override
            public void onNetworkRestored() {
                if (snackBarManager != null) {
                    snackBarManager.dismissAll();
                }
            }

            @Override
            public void onNetworkLost() {
                if (snackBarManager != null && snackBar != null) {
                    snackBarManager.show(snackBar, SnackProgressBarManager.LENGTH_INDEFINITE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        snackBarManager.disable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppCore.getInstance().setCurrentActivity(null);

        // Pairs with the registration in onResume; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppCore.getInstance().setCurrentActivity(this);

        registerReceiver(networkReceiver, networkFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save state
        browser.saveState(outState);
    }

}
