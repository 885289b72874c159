package com.cylalio.websurfapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.l;

import butterknife.ButterKnife;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mikepenz.iconics.view.IconicsImageView;
import com.tingyik90.snackprogressbar.SnackProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBarManager;
import com.cylalio.websurfapp.AppConstants;
import com.cylalio.websurfapp.AppCore;
import com.cylalio.websurfapp.R;
import com.cylalio.websurfapp.data.Prefs;
import com.cylalio.websurfapp.data.api.SurfApi;
import com.cylalio.websurfapp.data.model.SurfTask;
import com.cylalio.websurfapp.network.ConnectivityListener;
import com.cylalio.websurfapp.network.ConnectivityReceiver;
import com.cylalio.websurfapp.ui.view.LineIndicatorView;
import com.cylalio.websurfapp.ui.view.NestedWebView;
import com.cylalio.websurfapp.utils.shared.BaseWebViewFragment;
import com.cylalio.websurfapp.web.TaskWebViewClient;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import me.toptas.fancyshowcase.a_2;
import me.toptas.fancyshowcase.b_2;
import me.toptas.fancyshowcase.c_2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CylaLioSocialActivity extends BaseActivity2 implements TaskWebViewClient.WebViewCallbacks, BaseWebViewFragment.ProgressListener {
    private static final String logTag = CylaLioSocialActivity.class.getSimpleName();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
    private int soundId = 1;

    private boolean resetPending = false;
    private boolean navigatedBack = false;
    private boolean reloadRequested = false;
    private String pendingUrl = "";
    private boolean backPressedOnce = false;
    private boolean telegramLinkAllowed = true;

    private SurfTask surfTask;
    private String userAgent;
    private boolean sslProceed;
    private String sslProceedHost;

    private Handler handler;
    private CircleProgressBar progressBar;
    private CountDownTimer countDownTimer = null;
    private final long tickInterval = 1000;
    private final int secondsPerMinute = 60;
    private final int defaultTaskSeconds = 1800;

    private l<String> tickLiveData = new l<>();

    private SoundPool soundPool;
    private TaskWebViewClient webClient;

    private View captureView;
    private NestedWebView webView;
    private SnackProgressBarManager snackProgressBarManager;
    private SnackProgressBar snackProgressBar;
    private ProgressDialog surfLoadingDialog;
    private LinearLayout menuLayout;
    private LinearLayout shareLayout;
    private LinearLayout reloadTaskLayout;
    private LinearLayout skipTaskLayout;
    private LinearLayout messageLayout;
    private LinearLayout flagLayout;
    private LinearLayout searchLayout;
    private LinearLayout taskLayout;

    private IconicsImageView menuButton;
    private IconicsImageView backButton;
    private TextView titleText;
    private TextView statusText;
    private TextView headerText;
    private TextView userText;
    private TextView subtitleText;
    private TextView messageText;
    private TextView noticeText;
    private ImageView openButton;
    private TextView infoText;
    private TextView refreshButton;
    private TextView clearButton;
    private TextView hintText;
    private LineIndicatorView tasksProgress;
    private ConnectivityReceiver networkChangeReceiver;
    private IntentFilter filter;
    private TextView loadingView;
    private TextView counterText;
    private TextView blinkText;

    private EditText searchEditText;
    private ConstraintLayout taskIdLayout ;
    private TextView taskIdText;

    private void onSkipClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        handler.postDelayed(() -> {
            skipCurrentTask();
        }, 200);
    }

    private void findNextMatch() {
        searchEditText.clearFocus();
        webView.findNext(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    private void showLoadingView() {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    hideLoadingView();
                }, 10000);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private void sendBlockRequest() {
        try {
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("action","block")
                    .addFormDataPart("page_id",surfTask.getPage().getPageId())
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Cookie", "session=" + AppCore.getApiClient().getSession())
                    .addHeader("User-Agent", AppCore.getApiClient().getUserAgent())
                    .url(AppConstants.BASE_URL +"/surf_ajax.php")
                    .post(body)
                    .build();

            OkHttpClient httpClient = new OkHttpClient();
            Response response = httpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                String body2 = response.body().string();
                displayMessage(getString(2131886088));
                SurfApi.requestTasksFor("/surf_social.php", 3);
                Log.d(logTag, body2);
            } else {
                Log.d(logTag, "response unsecessful");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        handler = new Handler();
        ((ConstraintLayout) findViewById(R.id.webLayout)).setVisibility(View.GONE);
        taskIdText = findViewById(R.id.currentTaskId);
        taskIdLayout = findViewById(R.id.taskIdLayout);
        statusText = findViewById(R.id.currentTaskStatusText);
        titleText = findViewById(R.id.mainTitle);
        subtitleText = findViewById(R.id.subtitle);
        menuLayout = findViewById(R.id.menuLayout);
        shareLayout = findViewById(R.id.shareLayout);
        reloadTaskLayout = findViewById(R.id.reloadTaskLayout);
        skipTaskLayout = findViewById(R.id.skipTaskLayout);
        messageText = findViewById(R.id.message_text);
        messageLayout = findViewById(R.id.messageLayout);
        backButton = findViewById(R.id.backButton);
        userText = findViewById(R.id.user);
        headerText = findViewById(R.id.header);
        noticeText = findViewById(R.id.notice);
        menuButton = findViewById(R.id.menuButton);
        tasksProgress = findViewById(R.id.tasksProgress);
        infoText = findViewById(R.id.info);
        refreshButton = findViewById(R.id.refresh);
        clearButton = findViewById(R.id.clear);
        openButton = findViewById(R.id.openButton);
        flagLayout = findViewById(R.id.flagLayout);
        hintText = findViewById(R.id.hint);
        progressBar = findViewById(R.id.progressBar);
        captureView = findViewById(R.id.currentLayout);
        loadingView = findViewById(R.id.webViewLoading);
        taskLayout = findViewById(R.id.socialTasks);
        blinkText = findViewById(R.id.blinkText);
        tasksProgress.setVisibility(View.GONE);
        searchLayout = findViewById(R.id.searchLayout);
        counterText = findViewById(R.id.findCounter);
        searchEditText = findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                webView.findAllAsync(searchEditText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView searchPrev = findViewById(R.id.searchPrev);
        searchPrev.setOnClickListener((v) -> onSearchPrevClicked(v));
        ImageView searchNext = findViewById(R.id.searchNext);
        searchNext.setOnClickListener((v) -> onFindNextClicked(v));

        menuLayout.setOnClickListener((v) -> onMenuClicked(v));
        shareLayout.setOnClickListener((v) -> onShareClicked(v));
        reloadTaskLayout.setOnClickListener((v) -> onReloadTaskClicked(v));
        skipTaskLayout.setOnClickListener((v) -> onSkipClicked(v));
        backButton.setOnClickListener((v) -> onReloadClicked(v));
        menuButton.setOnClickListener((v) -> onMenuButtonClicked(v));
        refreshButton.setOnClickListener((v) -> onRefreshClicked(v));
        clearButton.setOnClickListener((v) -> onClearClicked(v));
        openButton.setOnClickListener((v) -> onOpenClicked(v));
        taskIdLayout.setOnClickListener((v) -> onTaskIdClicked(v));
    }

    private void onFindNextClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        handler.postDelayed(() -> {
            onFindNext();
        }, 200);
    }

    private void onFindNext() {
        findNextMatch();
    }

    private void onSearchPrevClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        handler.postDelayed(() -> {
            onSearchNextClicked();
        }, 200);
    }

    private void onClearClicked(View v) {
        clearTask();
    }

    private void onTaskIdClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        taskIdText.startAnimation(clickAnim);
        handler.postDelayed(() -> {
            copyTaskId();
        }, 200);
    }

    private void copyTaskId() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("current_task_id", taskIdText.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Task id copied!", Toast.LENGTH_SHORT).show();
    }

    private void onSearchNextClicked() {
        findAllOnPage();
    }

    private void onReloadClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        handler.postDelayed(() -> {
            reloadWebView();
        }, 200);
    }

    private void onRefreshClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        handler.postDelayed(() -> {
            reloadPage();
        }, 200);
    }

    private void findAllOnPage() {
        searchLayout.setVisibility(View.GONE);
        webView.findAllAsync("");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    private b_2 buildShowcaseStep(a_2 showcaseQueue, View targetView, int layoutId, int titleStringId) {
        return new b_2.a_2(this)
                .d(targetView)
                .e(c_2.ROUNDED_RECTANGLE)
                .f(0)
                .c(true)
                .b(layoutId,
                        (view1) -> bindShowcaseItem(titleStringId, showcaseQueue, view1)
                ).a();
    }

    private void onReloadTaskClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        handler.postDelayed(() -> {
            blockPage();
        }, 200);
    }

    public void blockPage() {
        if(surfTask != null) {
            progressBar.setVisibility(View.VISIBLE);
            new Thread(() -> {
                sendBlockRequest();
            }).start();
        }
    }

    private void onOpenClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        handler.postDelayed(() -> {
            openInBrowser();
        }, 200);
    }

    private void openInBrowser() {
        if(surfTask != null && surfTask.getPage() != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(surfTask.getPage().getUrl()));
            startActivity(browserIntent);
        }
    }

    private void onMenuButtonClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        showHelpDialog();
    }

    private void onMenuClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        showMenuDialog();
    }

    private void onShareClicked(View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        shareScreenshot();
    }

    public void shareScreenshot() {
        webView.invalidate();
        showScreenshotDialog(captureViewBitmap(captureView));
    }

    private void showStatus(String status) {
        statusText.setText(status);
        taskLayout.setVisibility(View.GONE);
    }

    private void showHtmlInfo(String text) {
        if (text != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                showInfoHtml(text);
            });
        }
    }

    private void showInfoHtml(String info) {
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(Html.fromHtml(info));
    }

    private void onTaskFinished(Boolean taskFinished) {
        if (taskFinished) {
            startActivityOf(MainActivity.class);
            finish();
        }
    }

    private void applyLanguage() {
        final String languagePrefs = Prefs.getString(this, "LANG");
        if (languagePrefs.isEmpty()) {
            return;
        }
        Locale locale = new Locale(languagePrefs);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Resources resources = getBaseContext().getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private void showSearchBarAction() {
        searchLayout.setVisibility(View.VISIBLE);
        searchEditText.setText("");
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    private void dismissProgress() {
        if (!CylaLioSocialActivity.this.isFinishing()) {
            if (surfLoadingDialog != null) {
                if (surfLoadingDialog.isShowing()) {
                    surfLoadingDialog.dismiss();
                }
            }
        }
    }

    private void resetTaskViews() {
        noticeText.setText("");
        infoText.setText("");
        taskIdText.setText("");
        statusText.setText("");
        if (countDownTimer != null) {
            cancelCountdown();
        }

        setCounterVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        webView.loadUrl("about:blank");
    }

    @SuppressLint("DefaultLocale")
    public String formatTime(Long millisUntilFinished) {
        long totalSeconds = millisUntilFinished / tickInterval;
        long minutes = totalSeconds / secondsPerMinute;
        long seconds = totalSeconds - minutes * secondsPerMinute;
        return String.format("%02d:%02d", minutes, seconds);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = findViewById(R.id.mainWebView);
        webView.setVisibility(View.VISIBLE);
        webView.setSoundEffectsEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        userAgent = webView.getSettings().getUserAgentString();
        String osInfo = userAgent.substring(userAgent.indexOf("(") + 1, userAgent.indexOf(")"));
        AppCore.getApiClient().setOsInfo(osInfo);
        webClient = new TaskWebViewClient(this, webView, this);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            private void setProgressValue(final int progress) {
                if (progress >= 0 && progress < 100) {
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(CylaLioSocialActivity.this.getResources(), 2131230905);
                }
                return super.getDefaultVideoPoster();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
            }

            @Override
            public void onProgressChanged(WebView webView, int p) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    setProgressValue(p);
                });
                super.onProgressChanged(webView, p);
            }
        });
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setFindListener((activeMatchOrdinal, numberOfMatches, isDoneCounting) ->
                updateFindCounter(activeMatchOrdinal, numberOfMatches, isDoneCounting));
    }

    // Adds a navigator.permissions stub for pages that expect the Permissions API
    private void injectPermissionsPolyfill() {
        String permissionsPolyfill = "javascript:" +
                "if(typeof navigator.permissions === 'undefined'){ \n" +
                " function Permissions() { \n" +
                "  this.query = function(object){\n" +
                "   return new Promise(function(resolve, reject) {\n" +
                "    function PermissionStatus() { \n" +
                "\n" +
                "     if(typeof object !== 'undefined'){\n" +
                "      switch (object.name) {\n" +
                "       case 'geolocation':\n" +
                "        this.state = 'prompt';  \n" +
                "        break;\n" +
                "       case 'notifications':\n" +
                "        this.state = 'prompt';  \n" +
                "        break;\n" +
                "       case 'midi':\n" +
                "        this.state = 'granted';  \n" +
                "        break;\n" +
                "       case 'camera':\n" +
                "        this.state = 'prompt';  \n" +
                "        break;\n" +
                "       case 'microphone':\n" +
                "        this.state = 'prompt';  \n" +
                "        break;\n" +
                "       case 'background-sync':\n" +
                "        this.state = 'granted';  \n" +
                "        break;\n" +
                "       case 'persistent-storage':\n" +
                "        this.state = 'prompt';  \n" +
                "        break;\n" +
                "       case 'accelerometer':\n" +
                "        this.state = 'granted';  \n" +
                "        break;\n" +
                "       case 'gyroscope':\n" +
                "        this.state = 'granted';  \n" +
                "        break;\n" +
                "       case 'magnetometer':\n" +
                "        this.state = 'granted';  \n" +
                "        break;\n" +
                "       case 'clipboard-read':\n" +
                "        this.state = 'prompt';  \n" +
                "        break;\n" +
                "       case 'clipboard-write':\n" +
                "        this.state = 'granted';  \n" +
                "        break;\n" +
                "       case 'payment-handler':\n" +
                "        this.state = 'granted';  \n" +
                "        break;\n" +
                "       default:\n" +
                "        this.state = 'prompt';  \n" +
                "      }          \n" +
                "     } else {\n" +
                "      this.state = 'prompt';  \n" +
                "     }\n" +
                "     this.onchange = null; \n" +
                "    }\n" +
                "    resolve(new PermissionStatus());   \n" +
                "   });   \n" +
                "  }  \n" +
                " } \n" +
                " navigator.permissions = new Permissions();    \n" +
                "}";
        if (!userAgent.contains("iPad") && !userAgent.contains("iPhone")) {
            webView.loadUrl(permissionsPolyfill, webClient.getHeaders());
        }
    }

    private boolean handleIntentUrl(String url) {
        if (e.a.a.a.c_2.c(url, "intent://")) {
            try {
                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                final Uri fallbackUrl = intent.getData();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, fallbackUrl));
                } catch (ActivityNotFoundException e) {
                    openExternalUrl(intent.getStringExtra("browser_fallback_url"));
                }
            } catch (ActivityNotFoundException | URISyntaxException e) {
                e.printStackTrace();
            }
            return true;
        } else if (e.a.a.a.c_2.c(url, "market://")) {
            openExternalUrl(e.a.a.a.c_2.f(url, "&"));
            return true;
        } else if (e.a.a.a.c_2.c(url, "https://play.google.com/")) {
            openExternalUrl(url);
            return true;
        }
        return false;
    }

    private void openExternalUrl(String url) {
        if (url == null) {
            return;
        }
        try {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(in);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void reloadPage() {
        hideProgress();
        String url = webView.getUrl();
        new Thread(() -> {
            loadTaskUrl(url);
        }).start();
    }

    private void loadTaskUrl(String url) {
        SurfApi.checkTask(surfTask, url);
    }

    private void hideProgress() {
        if (!CylaLioSocialActivity.this.isFinishing()) {
            if (surfLoadingDialog != null) {
                surfLoadingDialog.isShowing();
            }
        }
    }

    public void skipCurrentTask() {
        resetTaskViews();
        hideProgress();
        progressBar.setVisibility(View.VISIBLE);
        showToastOnUi(getString(2131886350));
        if ((surfTask != null) && surfTask.getPage() != null && surfTask.getPage().getPageId() != null) {
            final String pageId = surfTask.getPage().getPageId();
            new Thread(() -> {
                SurfApi.skipPage(pageId);
            }).start();
        } else {
            new Thread(() -> {
                SurfApi.requestTasks(3);
            }).start();
        }
    }

    public void showHelpDialog() {
        ArrayList stringList = new ArrayList();
        stringList.add(getString(2131886335));
        stringList.add(getString(2131886343));
        stringList.add(getString(2131886090));
        stringList.add(getString(2131886345));
        String[] optionsToShow = (String[]) stringList.toArray(new String[stringList.size()]);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 2131951852);
        builder.setItems(optionsToShow, (dialog, position) -> {
            onHelpMenuSelected(dialog, position);
        });
        AlertDialog helpDialog = builder.create();
        helpDialog.show();
    }

    private void onHelpMenuSelected(DialogInterface dialog, int position) {
        if (position == 0) {
            showSearchBarAction();
        } else if (position == 1) {
            skipTask();
        } else if (position == 2) {
            goBackInWebView();
        } else if (position == 3) {
            showInstructions(true);
        }
        dialog.dismiss();
    }

    private void goBackInWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
            navigatedBack = true;
        }
    }

    private void showMenuDialog() {
        ArrayList stringList = new ArrayList();
        stringList.add(getString(2131886113));
        stringList.add(getString(2131886127));
        stringList.add(getString(2131886337));
        stringList.add(getString(2131886115));
        stringList.add(getString(2131886120));
        stringList.add(getString(2131886114));
        stringList.add(getString(2131886084));
        String[] optionsToShow = (String[]) stringList.toArray(new String[stringList.size()]);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 2131951852);
        builder.setItems(optionsToShow, (dialog, position) -> {
            onMenuItemSelected(dialog, position);
        });
        AlertDialog menuDialog = builder.create();
        menuDialog.show();
    }

    private void onMenuItemSelected(DialogInterface dialog, int position) {
        if (position == 0) {
            openSiteUrl(AppConstants.BASE_URL + "/account_data.php");
        } else if (position == 1) {
            openSiteUrl(AppConstants.BASE_URL + "/money_out.php");
        } else if (position == 2) {
            String inviteLink = "https://play.google.com/store/apps/details?id=" +
                    getApplicationContext().getPackageName() + "&referrer=" + AppCore.getApiClient().getReferrer();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, inviteLink);
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } else if (position == 3) {
            openSiteUrl(AppConstants.BASE_URL + "/referals.php");
        } else if (position == 4) {
            openSiteUrl(AppConstants.BASE_URL + "/main.php");
        } else if (position == 5) {
            openSiteUrl(AppConstants.BASE_URL + "/sites.php");
        } else if (position == 6) {
            openSiteUrl(AppConstants.BASE_URL + "/partnerskaya-programma.php");
        }
        dialog.dismiss();
    }

    private void showScreenshotDialog(Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(2131558456, null);
        builder.setTitle(getString(2131886091));
        builder.setView(dialogView);
        ImageView screenshotImage = dialogView.findViewById(R.id.screenshotImage);
        screenshotImage.setImageBitmap(bitmap);
        builder.setPositiveButton(getString(2131886128), (dialog, which) -> {
            onReportConfirmed(dialogView, bitmap, dialog, which);
        });
        builder.setNegativeButton(getString(2131886110), (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onReportConfirmed(View dialogView, Bitmap bitmap, DialogInterface dialog, int which) {
        String reason = null;
        boolean answer = false;
        try {
            CheckBox check = dialogView.findViewById(R.id.okBox);
            answer = check.isChecked();
            EditText reasonEdit = dialogView.findViewById(R.id.reasonText);
            reason = reasonEdit.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        submitReport(reason, answer, bitmap);
    }

    private void submitReport(String userReason, boolean ok, Bitmap bitmap) {
        if (surfTask != null) {
            final String realUrl = webView.getUrl();
            new Thread(() -> sendReportRequest(userReason, ok, realUrl, bitmap)).start();
        }
    }

    private void sendReportRequest(String userReason, boolean ok, String realUrl, Bitmap bitmap) {
        try {
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("action", "report")
                    .addFormDataPart("reason", userReason)
                    .addFormDataPart("surf_program", AppConstants.SURF_PROGRAM)
                    .addFormDataPart("answer", ok ? "true" : "false")
                    .addFormDataPart("page_id", surfTask.getPage().getPageId())
                    .addFormDataPart("real_url", realUrl)
                    .addFormDataPart("android_version", Build.VERSION.RELEASE)
                    .addFormDataPart("android_device_model", Build.MANUFACTURER + " " + Build.MODEL)
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Cookie", "session=" + AppCore.getApiClient().getSession())
                    .addHeader("User-Agent", AppCore.getApiClient().getUserAgent())
                    .url(AppConstants.BASE_URL + "/surf_ajax.php")
                    .post(body)
                    .build();

            OkHttpClient httpClient = new OkHttpClient();
            Response response = httpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                displayMessage(getString(2131886353));
                String reportId = response.body().string();
                Log.d(logTag, reportId);
                reportId = reportId.substring(reportId.indexOf(":") + 1).replace(" ", "");
                Log.d(logTag, "'" + reportId + "'");
                if (bitmap != null) {
                    uploadScreenshot(reportId, bitmap);
                }
            } else {
                Log.d(logTag, "response unsecessful");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void uploadScreenshot(String reportId, Bitmap bitmap) {
        if (surfTask != null) {
            new Thread(() -> sendScreenshotRequest(bitmap, reportId)).start();
        }
    }

    private void sendScreenshotRequest(Bitmap bitmap, String reportId) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.WEBP, 50, os);
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("report_id", reportId)
                    .addFormDataPart("page_id", surfTask.getPage().getPageId())
                    .addFormDataPart("screenshot_webp", reportId + ".webp",
                            RequestBody.create(MediaType.parse("image/webp"), os.toByteArray()))
                    .build();
            Request request = new Request.Builder().addHeader("Cookie", "session=" + AppCore.getApiClient().getSession())
                    .addHeader("User-Agent", AppCore.getApiClient().getUserAgent())
                    .url(AppConstants.BASE_URL + "/ajax/ajax_screenshots_upload.php")
                    .post(body).build();

            OkHttpClient httpClient = new OkHttpClient();
            Response response = httpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                String result = response.body().string();
                Log.d(logTag, result);
            } else {
                Log.d(logTag, "response unsecessful");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Bitmap captureViewBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    private void updateFindCounter(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        if (numberOfMatches > 0) {
            activeMatchOrdinal++;
        }
        counterText.setText(String.format("%d / %d", activeMatchOrdinal, numberOfMatches));
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    private void startCountdown(int seconds) {
        countDownTimer = new CountDownTimer(seconds * 1000, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                String formatted = formatTime(millisUntilFinished);
                tickLiveData.l(formatted);
            }

            @Override
            public void onFinish() {
                statusText.setText(2131886344);
                taskLayout.setVisibility(View.VISIBLE);
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(500);
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                blinkText.startAnimation(anim);
                clearButton.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                if (tasksProgress != null) {
                    tasksProgress.complete();
                }
            }
        }.start();
    }

    private void cancelCountdown() {
        countDownTimer.cancel();
    }

    private void onCreateInstructionsShowcase() {
        a_2 showcaseQueue = new a_2();
        showcaseQueue.d(() -> {
            markInstructionsSeen();
        });
        showcaseQueue.b(buildShowcaseStep(showcaseQueue, skipTaskLayout,
                2131558467, 2131886312));
        showcaseQueue.b(buildShowcaseStep(showcaseQueue, reloadTaskLayout,
                2131558467, 2131886165));
        showcaseQueue.b(buildShowcaseStep(showcaseQueue, shareLayout,
                2131558467, 2131886328));
        showcaseQueue.b(buildShowcaseStep(showcaseQueue, menuLayout,
                2131558467, 2131886159));
        showcaseQueue.b(buildShowcaseStep(showcaseQueue, backButton,
                2131558467, 2131886326));
        showcaseQueue.b(buildShowcaseStep(showcaseQueue, openButton,
                2131558467, 2131886315));
        showcaseQueue.b(buildShowcaseStep(showcaseQueue, menuButton,
                2131558467, 2131886275));
        showcaseQueue.e();
    }

    private void markInstructionsSeen() {
        Prefs.putBoolean(this, "INSTRUCTION_SERF", true);
    }

    private void bindShowcaseItem(int titleStringId, a_2 showcaseQueue, View v) {
        TextView textView = v.findViewById(R.id.text);
        textView.setText(titleStringId);
        TextView next = v.findViewById(R.id.buttonNext);
        next.setOnClickListener((view) -> onInstructionNext(showcaseQueue, view));
    }

    private void onInstructionNext(a_2 showcaseQueue, View v) {
        Animation clickAnim = AnimationUtils.loadAnimation(AppCore.getAppContext(), 2130771992);
        v.startAnimation(clickAnim);
        handler.postDelayed(() ->
        {
            onInstructionDismissed(showcaseQueue);
        }, 200);
    }

    private void onInstructionDismissed(a_2 showcaseQueue) {
        showcaseQueue.c(true);
        Prefs.putBoolean(this, "INSTRUCTION_SERF", true);
    }

    private void clearTask() {
        surfTask = null;
        pendingUrl = "";
        clearButton.setVisibility(View.GONE);
        taskLayout.setVisibility(View.GONE);
        skipCurrentTask();
    }

    void reloadWebView() {
        webView.reload();
        reloadRequested = true;
    }

    private void skipTask() {
        surfTask = null;
        resetTaskViews();
        if (countDownTimer != null) {
            cancelCountdown();
        }
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> {
            SurfApi.requestTasks(3);
        }).start();
        Toast.makeText(this, getString(2131886350), Toast.LENGTH_LONG).show();
    }

    private void showMessage(String message, boolean wrong) {
        if (message != null && message.length() > 0) {
            messageText.setText(Html.fromHtml(message));
            messageLayout.setVisibility(View.VISIBLE);
            messageLayout.setBackgroundColor(getResources().getColor(wrong ? 2131099863 : 2131099775));
            if (!wrong) {
                new Handler().postDelayed(() -> {
                    hideMessage();
                }, 5000);
            }
        } else {
            hideMessage();
        }
    }

    private void hideMessage() {
        messageLayout.setVisibility(View.GONE);
    }

    protected void onTaskLoadedUi() {
        CylaLioSocialActivity.this.runOnUiThread(() -> {
            showLoadingView();
        });
    }

    private void hideLoadingView() {
        try {
            progressBar.setVisibility(View.GONE);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastOnUi(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayMessage(text);
            }
        });
    }

    protected void loadUrlWithHeaders(String url, String userAgent, String referrer) {
        webClient.setHeader("X-Requested-With", "");
        if (userAgent != null) {
            webClient.setHeader("User-Agent", userAgent);
            webView.getSettings().setUserAgentString(userAgent);
        }
        if (referrer != null) {
            webClient.setHeader("Referer", referrer);
        }
        webView.loadUrl(url, webClient.getHeaders());
    }

    protected void setMessage(String message, boolean wrong) {
        new Handler(Looper.getMainLooper()).post(() -> {
            showMessage(message, wrong);
        });
    }

    protected void setNotice(String notice) {
        new Handler(Looper.getMainLooper()).post(() -> {
            showNotice(notice);
        });
    }

    protected void setTitles(String url, String title) {
        new Handler(Looper.getMainLooper()).post(() -> {
            setTitleTexts(title, url);
        });
    }

    protected void setTaskVisibility(int visibility) {
        new Handler(Looper.getMainLooper()).post(() -> {
            setUserVisibility(visibility);
        });
    }

    protected void setCounterVisibility(int visibility) {
        new Handler(Looper.getMainLooper()).post(() -> {
            setInfoVisibility(visibility);
        });
    }

    private void setTitleTexts(String title, String url) {
        if (title != null) {
            subtitleText.setText(title);
        }
        if (url != null) {
            titleText.setText(url);
        }
    }

    private void showNotice(String notice) {
        if (notice != null && notice.length() > 0) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText(notice);
            headerText.setText(2131886125);
        } else {
            noticeText.setVisibility(View.GONE);
        }
    }

    private void setInfoVisibility(int visibility) {
        infoText.setVisibility(visibility);
    }

    private void setUserVisibility(int visibility) {
        userText.setVisibility(visibility);
    }

    @Override
    public void onTaskLoaded(SurfTask surfTask) {
        if (surfTask.getHeader() != null) {
            AppCore.setCurrentUrl(surfTask.getHeader().getUrl());
        }
        setTaskVisibility(View.GONE);
        this.surfTask = surfTask;
        setCounterVisibility(View.GONE);
        webView.loadUrl("about:blank", webClient.getHeaders());
        String userAgent;
        if (surfTask.getPage() != null && surfTask.getPage().getUserAgent() != null && !surfTask.getPage().getUserAgent().trim().isEmpty()) {
            userAgent = surfTask.getPage().getUserAgent();
            AppCore.getApiClient().setUserAgent(userAgent);
        } else {
            userAgent = AppCore.getApiClient().getUserAgent();
        }
        if (surfTask.getHeader() != null) {
            setTitles(surfTask.getHeader().getUrl(), surfTask.getHeader().getTitle());
            AppCore.setCurrentUrl(surfTask.getHeader().getUrl());
        }
        boolean wrong = surfTask.getMessageWrong() != null ? surfTask.getMessageWrong() : false;
        setMessage(surfTask.getMessage(), wrong);
        setNotice(surfTask.getNotice());
        if (surfTask.getPage() != null) {
            showHtmlInfo(surfTask.getPage().getInfoHtml());

            if (surfTask.getPage().getTasks() != null && surfTask.getPage().getTasks().size() > 0) {
                tasksProgress.setMaxTasks(surfTask.getPage().getTasks().size());
            } else {
                tasksProgress.setMaxTasks(Integer.valueOf(surfTask.getPage().getTaskCount()));
            }
        }

        if (surfTask.getPage() != null) {
            taskIdText.setText(String.valueOf(surfTask.getPage().getPageId()));
            int counter = defaultTaskSeconds;
            if (surfTask.getPage().getTime() != null) {
                counter = Integer.valueOf(surfTask.getPage().getTime());
            }
            dismissProgress();
            if (countDownTimer != null) {
                cancelCountdown();
            }
            AppCore.stopWorker();
            startCountdown(counter);
            loadUrlWithHeaders(surfTask.getPage().getUrl(), userAgent, surfTask.getPage().getReferer());
            onTaskLoadedUi();
        }
    }

    // The first tg: redirect is swallowed, a repeated one opens the task URL externally
    @Override
    public boolean shouldOverrideUrl(String url) {
        if (e.a.a.a.c_2.c(url, "tg:resolve?") && telegramLinkAllowed) {
            telegramLinkAllowed = false;
            return true;
        } else if (e.a.a.a.c_2.c(url, "tg:resolve?")) {
            openExternalUrl(surfTask.getPage().getUrl());
            return true;
        }
        telegramLinkAllowed = true;
        return handleIntentUrl(url);
    }

    @Override
    public void onPageStarted(String url) {
        refreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onPageFinished(String url) {
        injectPermissionsPolyfill();
        return true;
    }

    @Override
    public void onPageEvent(String pageEvent) {
    }

    public void setLoadingVisibility(int visibility) {
        loadingView.setVisibility(visibility);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (sslProceed && sslProceedHost != null && sslProceedHost.equals(Uri.parse(error.getUrl()).getHost())) {
            handler.proceed();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " Do you want to continue anyway?";
            alertDialogBuilder.setTitle("SSL Certificate Error");
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslProceed = true;
                    sslProceedHost = Uri.parse(error.getUrl()).getHost();
                    handler.proceed();
                }
            });
            alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    handler.cancel();
                }
            });
            alertDialogBuilder.create().show();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            webView.loadUrl("about:blank", webClient.getHeaders());
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, getString(2131886321), Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                resetBackPressed();
            }, 2000);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558436);
        ButterKnife.bind(this);
        applyLanguage();
        initViews();
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        if (Prefs.getBoolean(this, "SOUND")) {
            soundId = soundPool.load(getApplicationContext(), 2131820545, 1);
        }
        setupWebView();
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        surfLoadingDialog = new ProgressDialog(this);
        surfLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        surfLoadingDialog.setMessage(getString(2131886350));
        if (savedInstanceState != null) {
            surfTask = savedInstanceState.getParcelable("extra_task_surfing");
        }
        skipCurrentTask();
        showInstructions(false);

        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        View activityRootView = findViewById(R.id.currentLayout);
        snackProgressBar = new SnackProgressBar(100, getString(2131886313))
                .setSwipeToDismiss(true)
                .setAllowUserInput(true);
        snackProgressBarManager = new SnackProgressBarManager(activityRootView, null);
        snackProgressBarManager.setOverlayLayoutColor(2131099887);
        snackProgressBarManager.setBackgroundColor(2131099863);
        snackProgressBarManager.setMessageTextColor(2131099891);
        snackProgressBarManager.useRoundedCornerBackground(true);
        networkChangeReceiver = new ConnectivityReceiver(new ConnectivityListener() {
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
        tickLiveData.g(this, tick -> {
            showStatus(tick);
        });
        SurfApi.surfFinished.g(this, taskFinished -> {
            onTaskFinished(taskFinished);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        snackProgressBarManager.disable();
    }

    private void showInstructions(boolean showAllTimes) {
        if (Prefs.getBoolean(this, "INSTRUCTION_SERF")) {
            if (!showAllTimes) {
                return;
            }
        }
        onCreateInstructionsShowcase();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppCore.getInstance().setCurrentActivity(null);
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppCore.getInstance().setCurrentActivity(this);
        registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_task_surfing", surfTask);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onProgress(int page, int progress) {
    }

    protected void openSiteUrl(String url) {
        final Intent intent = new Intent(getApplicationContext(), AppBrowserActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_show_burger", true);
        startActivity(intent);
        finish();
    }

    protected void startActivityOf(Class activity) {
        startActivity(new Intent(getApplicationContext(), activity));
    }

    @Override
    public String getPackageName() {
        return "";
    }
}
