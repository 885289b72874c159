/*
 * Runs one mail-surfing task on a single screen. It loads the task from the intent's URL, shows
 * the task page in a WebView with per-task headers, times how long the user stays, and then offers
 * a captcha whose answer fetches the next task. Control flows from onCreate to loadSurfTask, then
 * onSurfTaskLoaded and loadUrlWithHeaders. The web view client then calls onPageStarted, which
 * decides whether to start a SurfWorker thread or a CountdownTask. When either finishes, the
 * captcha button appears. solveCaptcha leads either to reCAPTCHA and verifyCaptchaToken, or to the
 * tap image and onProgress, and both end in onSurfTaskLoaded again. The current surfTask, the
 * one-shot navigation flags read by onPageStarted, and the static worker thread are shared across
 * these paths; report, block and screenshot uploads run on plain threads with the session cookie.
 */
package com.cylalio.websurfapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import butterknife.ButterKnife;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mikepenz.iconics.view.IconicsImageView;
import com.squareup.picasso.Picasso;
import com.tingyik90.snackprogressbar.SnackProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBarManager;
import com.cylalio.websurfapp.AppConstants;
import com.cylalio.websurfapp.AppCore;
import com.cylalio.websurfapp.R;
import com.cylalio.websurfapp.data.Prefs;
import com.cylalio.websurfapp.data.helper.EventLogger;
import com.cylalio.websurfapp.data.helper.ImageDownloader;
import com.cylalio.websurfapp.data.helper.SurfApi;
import com.cylalio.websurfapp.data.helper.SurfWorker;
import com.cylalio.websurfapp.data.model.ErrorResult;
import com.cylalio.websurfapp.data.model.SurfResult;
import com.cylalio.websurfapp.data.model.SurfTask;
import com.cylalio.websurfapp.data.model.TaskStep;
import com.cylalio.websurfapp.receiver.ConnectivityListener;
import com.cylalio.websurfapp.receiver.ConnectivityReceiver;
import com.cylalio.websurfapp.ui.view.LineIndicatorView;
import com.cylalio.websurfapp.ui.view.NestedWebView;
import com.cylalio.websurfapp.utils.shared.BaseWebViewFragment;
import com.cylalio.websurfapp.web.SurfWebViewClient;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CylaLioEmailActivity extends BaseActivity2 implements SurfWebViewClient.Listener, BaseWebViewFragment.ProgressListener {
    private static final String TAG = CylaLioEmailActivity.class.getSimpleName();
    /**
     * Elapsed seconds are shown as minutes and seconds only, so 125 seconds prints as 02:05 and an
     * hour or more wraps around, for example 3725 seconds also prints as 02:05.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("mm:ss");

    static {
        // Durations are formatted as dates, so the local zone offset must not shift them
        TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Static, so the step timer thread outlives a single activity instance; stopTimers and
     * isTimerRunning read these two to stop or detect the timer that startWorker launched.
     */
    private static SurfWorker worker;
    private static Thread workerThread;
    private LinearLayout mailboxButton;
    private LinearLayout screenshotButton;
    private LinearLayout blockButton;
    private LinearLayout shareButton;
    private TextView timerText;
    private TextView siteTitle;
    private TextView siteDescription;
    private TextView errorText;
    private LinearLayout errorBar;
    private IconicsImageView reloadButton;
    private TextView statusText;
    private TextView captchaHint;
    private TextView warningText;
    private IconicsImageView menuButton;
    private LineIndicatorView lineIndicator;
    private TextView messageText;
    private TextView captchaButton;
    /**
     * Together with sslAcceptedHost, this remembers one host the user chose to continue to despite
     * a certificate error, so later errors for that same host proceed without asking; accepting a
     * different host replaces the remembered one.
     */
    private boolean sslAccepted;
    private String sslAcceptedHost;
    private LinearLayout progressLayout;
    private ImageView screenshotTop;
    private ImageView screenshotView;
    private LinearLayout timerContainer;
    private TextView countText;
    private CircleProgressBar progressBar;
    private ProgressDialog progressDialog;
    private View rootView;
    private Handler handler;
    /**
     * Instance formatter used only for the timestamp prefix of the pageStarted event log entries.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SoundPool soundPool;
    /**
     * Replaced by the SoundPool load id in onCreate only when the SOUND preference was on at
     * creation time.
     */
    private int soundId = 1;
    private NestedWebView webView;
    private Picasso picasso;
    /**
     * Set by startCountdown for pages that have neither steps nor a subtask; stopTimers and
     * isTimerRunning check its active flag.
     */
    private CountdownTask countdownTask;
    private Timer countdownTimer;
    private TextView taskCountText;

    /**
     * The three flags below are one-shot markers consumed by onPageStarted: when one is set, the
     * next page start is ignored for timing and the flag is cleared.
     */
    private boolean skipNextPage = false;
    private boolean returnedBack = false;
    private boolean reloading = false;

    /**
     * Appended to the surf page path that handleRedirect looks for when choosing which screen to
     * open.
     */
    private String surfParam = "";
    private SurfWebViewClient webViewClient;
    /**
     * Current task, replaced each time onSurfTaskLoaded runs and saved in onSaveInstanceState; the
     * network helpers read its page id.
     */
    private SurfTask surfTask;

    private IntentFilter connectivityFilter;

    private ConnectivityReceiver connectivityReceiver;
    private SnackProgressBarManager snackBarManager;
    private SnackProgressBar snackBar;

    /**
     * Performs blocking network I/O, so it must run off the main thread; sendScreenshotReport
     * starts it on a new Thread. It posts a multipart form with the reason, the answer flag, the
     * page id and the URL shown in the WebView. On success it toasts through onMessage, which hops
     * to the UI thread, and then uploads the screenshot under the report id parsed from the reply.
     * Any exception is only printed.
     */
    private void sendReport(String reason, boolean answer, String site, Bitmap report) {

        try {

            RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("action", "report")
                    .addFormDataPart("reason", reason)
                    .addFormDataPart("surf_program", AppConstants.SURF_PROGRAM)
                    .addFormDataPart("answer", answer ? "true" : "false")
                    .addFormDataPart("page_id", surfTask.getPage().getPageId())
                    .addFormDataPart("real_url", site)
                    .build();

            // The session cookie and user agent come from the shared API client, so the server
            // ties the report to the logged-in session.
            Request request = new Request.Builder()
                    .addHeader("Cookie", "session=" + AppCore.getApiClient().getSession())
                    .addHeader("User-Agent", AppCore.getApiClient().getUserAgent())
                    .url(AppConstants.BASE_URL + "/surf_ajax.php").post(formBody).build();

            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();

            if (response != null && response.isSuccessful()) {
                onMessage(getString(R.string.screenshot_uploaded));

                String responseString = response.body().string();
                Log.d(TAG, responseString);

                // The report id is the text after the first colon with all spaces removed: a body
                // of "id: 42" yields "42". Without a colon, indexOf returns -1 and the whole body
                // is kept.
                int indexStart = responseString.indexOf(":");
                String trimm = responseString.substring(indexStart + 1);
                trimm = trimm.replace(" ", "");
                Log.d(TAG, "'" + trimm + "'");

                // A null bitmap sends the text report only, with no image upload.
                if (report != null) {
                    uploadReport(trimm, report);
                }

            } else {
                Log.d(TAG, "response unsecessful");

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the thread started by uploadReport. It compresses the bitmap to WebP at quality 50
     * in memory and sends it as a file part named after the report id, together with the report
     * and page ids. The reply is only logged, and failures are printed and dropped.
     */
    private void uploadScreenshot(Bitmap bmp, String reportId) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            bmp.compress(Bitmap.CompressFormat.WEBP, 50, bos);

            byte[] bitmapdata = bos.toByteArray();

            RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("report_id", reportId)
                    .addFormDataPart("page_id", surfTask.getPage().getPageId())
                    .addFormDataPart("screenshot_webp", reportId + ".webp", RequestBody.create(MediaType.parse("image/webp"), bitmapdata))
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Cookie", "session=" + AppCore.getApiClient().getSession())
                    .addHeader("User-Agent", AppCore.getApiClient().getUserAgent())
                    .url(AppConstants.BASE_URL + "/ajax/ajax_screenshots_upload.php").post(formBody).build();

            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();

            if (response != null && response.isSuccessful()) {
                String responseString = response.body().string();
                Log.d(TAG, responseString);
            } else {
                Log.d(TAG, "response unsecessful");

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // UI segment
    private void setTimerVisibility(int visibility) {
        timerContainer.setVisibility(visibility);
    }

    private void setStatusVisibility(int visibility) {
        statusText.setVisibility(visibility);
    }

    private void setMessageVisibility(int visibility) {
        messageText.setVisibility(visibility);
    }

    private void prepareProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
    }

    /**
     * The server message may contain markup, so it is rendered through Html.fromHtml rather than
     * set as plain text.
     */
    private void setMessageHtml(String message) {
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(Html.fromHtml(message));
    }

    /**
     * Builds a report dialog that previews the captured bitmap. The send button hands the inflated
     * view, which holds the checkbox and reason field, to onScreenshotConfirm, and cancel just
     * dismisses.
     */
    private void showScreenshotDialog(Bitmap screenshot) {

        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.dialog_email_report, null);

        dialog.setTitle(getString(R.string.report));
        dialog.setView(view);

        ImageView screenshotView = view.findViewById(R.id.screenshot_image_dialog);
        screenshotView.setImageBitmap(screenshot);

        dialog.setPositiveButton(getString(R.string.send_report), (dialog1, which) -> onScreenshotConfirm(view, screenshot, dialog1, which));
        dialog.setNegativeButton(getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss());

        final AlertDialog dialog2 = dialog.create();
        dialog2.show();
    }

    /**
     * A null argument leaves the existing text. postSiteTitles passes its arguments in swapped
     * order, so the site title lands in siteTitle and the description in siteDescription.
     */
    private void setTitles(String pageTitle, String siteTitle) {
        if (siteTitle != null) {
            this.siteTitle.setText(siteTitle);
        }
        if (pageTitle != null) {
            this.siteDescription.setText(pageTitle);
        }
    }

    /**
     * Maps a tap on the captcha image into a 150 px wide coordinate space, using the same factor
     * for both axes. For example, a 600 px wide view touched at (300, 100) gives a scale of 0.25
     * and sends (75, 25). The finally block always returns false, so the touch is never consumed
     * and any exception is swallowed after printing.
     */
    private boolean onScreenshotTouch(BaseWebViewFragment.ProgressListener progressListener, View v, MotionEvent event) {
        try {

            // Scale touch coordinates to a 150px wide captcha image
            double scale = (double) 150 / (double) screenshotView.getWidth();
            double xForResult = (event.getX() * scale);
            double yForResult = (event.getY() * scale);

            progressListener.onProgress((int) xForResult, (int) yForResult);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return false;
        }
    }

    /**
     * Runs once per second on the Timer's own thread, so every view change goes through
     * runOnUiThread. Each run shows the remaining seconds and then counts one more. When the count
     * reaches maxSeconds, it shows the captcha button and cancels itself; with maxSeconds 3, the
     * runs show 3, 2 and 1, and the third run finishes.
     */
    class CountdownTask extends TimerTask {

        private final int maxSeconds;
        /**
         * Volatile because the timer thread writes it while isTimerRunning reads it from the UI
         * thread.
         */
        private volatile boolean active;
        private int elapsedSeconds = 0;

        public CountdownTask(int seconds) {
            active = true;
            this.maxSeconds = seconds;
            // The indicator's maximum is set from the constructor, posted to the UI thread, so it
            // is in place before the first tick arrives.
            initMaxTasks();
        }

        private void notifyFinished() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    postTimerVisibility(View.GONE);
                    showCaptchaButton();
                }
            });
        }

        private void tickUi() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int remain = maxSeconds - elapsedSeconds;
                    postCountText(remain);
                    lineIndicator.setClickStatus(true);
                }
            });
        }

        private void initMaxTasks() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lineIndicator.setMaxTasks(maxSeconds);
                }
            });
        }

        /**
         * Marks the task inactive before cancelling the whole Timer, so isTimerRunning turns false
         * at once and the Timer thread ends rather than idling.
         */
        @Override
        public boolean cancel() {
            setActive(false);
            countdownTimer.cancel();
            return super.cancel();
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        @Override
        public void run() {
            tickUi();
            elapsedSeconds += 1;
            // Equality rather than greater-or-equal works because elapsedSeconds grows by exactly
            // one per run.
            if (elapsedSeconds == maxSeconds) {
                notifyFinished();
                cancel();
            }
        }
    }

    /**
     * A fresh Timer per call; the first tick fires immediately (delay 0), then every 1000 ms.
     */
    private void startCountdown(int seconds) {
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTask = new CountdownTask(seconds), 0, 1000);
    }

    /**
     * Drives the mm:ss elapsed display from the app-wide worker held by AppCore. If that worker is
     * already running, only the handler is reattached, so the count continues rather than
     * restarting. The no-argument Handler binds to the calling thread's looper, which is the main
     * thread when onSurfTaskLoaded calls it from onPostExecute.
     */
    private void startTimer(int duration) {

        Handler timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SurfWorker.WorkerEvent.increment.ordinal()) {
                    Bundle data = msg.getData();
                    int countSec = data.getInt("countSec");

                    // The count is turned into milliseconds and formatted as a UTC date: 65
                    // seconds becomes Date(65000) and prints as 01:05.
                    String formatted = TIME_FORMAT.format(new Date(countSec * 1000));

                    timerText.setText(formatted);
                } else if (msg.what == SurfWorker.WorkerEvent.finished.ordinal()) {

                }
            }
        };

        if (AppCore.isWorkerRunning()) {
            AppCore.attachHandler(timerHandler);
        } else {
            AppCore.startWorker(duration, timerHandler);
        }
    }

    private void setCountText(int count) {
        countText.setText(String.valueOf(count));
    }

    /**
     * Starts the step timer for the current page. stopTimers runs first, so at most one step
     * worker or countdown is active. The worker runs on its own thread and reports through a
     * handler bound to the caller's looper. Each increment updates the count text, and the
     * finished message hides the timer and shows the captcha button.
     */
    private void startWorker(int duration) {
        stopTimers();
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SurfWorker.WorkerEvent.increment.ordinal()) {
                    Bundle data = msg.getData();
                    int countSec = data.getInt("countSec");
                    postCountText(countSec);
                } else if (msg.what == SurfWorker.WorkerEvent.finished.ordinal()) {
                    postTimerVisibility(View.GONE);
                    showCaptchaButton();
                }
            }
        };

        worker = new SurfWorker(mHandler, duration, false);
        workerThread = new Thread(worker);
        workerThread.start();

        // The timer area replaces the task message while the step is being timed.
        postTimerVisibility(View.VISIBLE);
        postMessageVisibility(View.GONE);
    }

    private void hideProgress() {
        try {
            progressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the worker to stop and drops the thread reference, so isTimerRunning stops counting it
     * even before the thread actually ends; an active countdown is cancelled too.
     */
    private void stopTimers() {
        if (workerThread != null && workerThread.getState() != Thread.State.TERMINATED) {
            worker.stop();
            workerThread = null;
        }

        if (countdownTask != null && countdownTask.isActive()) {
            countdownTask.cancel();
        }
    }

    /**
     * Shows the circular progress bar and hides it after 10 seconds whatever the load state; the
     * chrome client may hide it earlier when progress reaches 100.
     */
    private void showProgressDelayed() {
        try {

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);

                new Handler(Looper.getMainLooper()).postDelayed(() -> hideProgress(), 10000);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideBanner() {
        errorBar.setVisibility(View.GONE);
    }

    private void dismissProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return;
        }
    }

    /**
     * A null or empty error hides the bar. Surfer alerts get a red background and stay visible,
     * while other messages are gray and hide themselves after 5 seconds.
     */
    private void showBanner(String error, boolean surferAlert) {
        if (error != null && error.length() > 0) {
            errorText.setText(Html.fromHtml(error));

            errorBar.setVisibility(View.VISIBLE);
            errorBar.setBackgroundColor(getResources().getColor((surferAlert) ? R.color.red : R.color.grayDarker));
            if (!surferAlert) {
                // The no-argument Handler uses the current thread's looper, which is the main one
                // because callers reach this through postBanner.
                new Handler().postDelayed(() -> hideBanner(), 5000);
            }
        } else {
            errorBar.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. Besides
     * binding views, it hides the indicator, screenshot, block and zoom controls for this mail
     * screen, relabels the report label, and wires each button to its click handler.
     */
    private void bindViews() {
        handler = new Handler();

        timerText = (TextView) findViewById(R.id.timer_text);
        siteTitle = (TextView) findViewById(R.id.site_title);
        siteDescription = (TextView) findViewById(R.id.site_description);
        shareButton = (LinearLayout) findViewById(R.id.share_button);
        screenshotButton = (LinearLayout) findViewById(R.id.screenshot_button);
        blockButton = (LinearLayout) findViewById(R.id.block_button);
        mailboxButton = (LinearLayout) findViewById(R.id.mailbox_button);
        errorText = (TextView) findViewById(R.id.error_text);
        errorBar = (LinearLayout) findViewById(R.id.error_bar);
        reloadButton = (IconicsImageView) findViewById(R.id.reload_button);
        statusText = (TextView) findViewById(R.id.status_text);
        captchaHint = (TextView) findViewById(R.id.captcha_hint);
        warningText = (TextView) findViewById(R.id.warning_text);
        menuButton = (IconicsImageView) findViewById(R.id.button_menu);
        lineIndicator = (LineIndicatorView) findViewById(R.id.line_indicator);
        messageText = (TextView) findViewById(R.id.message_text);
        captchaButton = (TextView) findViewById(R.id.captcha_button);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        screenshotTop = (ImageView) findViewById(R.id.screenshot_image);
        screenshotView = (ImageView) findViewById(R.id.screen_layout);
        timerContainer = (LinearLayout) findViewById(R.id.timer_container);
        countText = (TextView) findViewById(R.id.count_text);
        progressBar = (CircleProgressBar) findViewById(R.id.circle_progress_bar);
        rootView = findViewById(R.id.coordinator_layout);
        taskCountText = (TextView) findViewById(R.id.task_count_text);

        lineIndicator.setVisibility(View.GONE);
        screenshotButton.setVisibility(View.GONE);
        blockButton.setVisibility(View.GONE);
        findViewById(R.id.button_zoom_out).setVisibility(View.GONE);
        findViewById(R.id.button_zoom_in).setVisibility(View.GONE);
        TextView reportLabel = findViewById(R.id.report_label);
        reportLabel.setText(R.string.view);

        shareButton.setOnClickListener((v) -> onShareClick(v));
        screenshotButton.setOnClickListener((v) -> onScreenshotClick(v));
        blockButton.setOnClickListener((v) -> onBlockClick(v));
        mailboxButton.setOnClickListener((v) -> onMailboxClick(v));
        reloadButton.setOnClickListener((v) -> onReloadClick(v));
        menuButton.setOnClickListener((v) -> onMenuClick(v));
        captchaButton.setOnClickListener((v) -> onCaptchaClick(v));
    }

    /**
     * Configures the WebView once in onCreate, before any task URL is loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {

        webView = (NestedWebView) findViewById(R.id.surfing_web_view);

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
        // With no cache, every load of a task page goes back to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Keeps the text between the first "(" and the first ")" of the WebView's default agent.
        // For example, "Mozilla/5.0 (Linux; Android 10; X) AppleWebKit" yields "Linux; Android 10;
        // X", which is stored as the API client's default user agent.
        String userAgent = webView.getSettings().getUserAgentString();
        String defaultUserAgent = userAgent.substring(userAgent.indexOf("(") + 1, userAgent.indexOf(")"));
        AppCore.getApiClient().setDefaultUserAgent(defaultUserAgent);

        // This activity is passed as the client's listener, so page-start, SSL and message
        // callbacks come back to the methods below.
        webViewClient = new SurfWebViewClient(CylaLioEmailActivity.this, webView, this);
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Supplies a bundled poster bitmap when the platform has none, so video elements
                // still get an image.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(getResources(), R.drawable.video_poster_default);
                }
                return super.getDefaultVideoPoster();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Posted to the main looper so the progress bar is touched only on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> updateProgress(newProgress));

                super.onProgressChanged(view, newProgress);
            }

            private void updateProgress(int newProgress) {
                // Values 0 to 99 update the bar; 100, meaning loaded, hides it.
                if (newProgress >= 0 && newProgress < 100) {
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    /**
     * A non-empty warning is shown and also switches the captcha hint to the second hint text;
     * clearing the warning hides the text but leaves the hint as it is.
     */
    private void setWarningText(String warning) {
        if (warning != null && warning.length() > 0) {
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(warning);
            captchaHint.setText(R.string.captcha_hint2);
        } else {
            warningText.setVisibility(View.GONE);
        }
    }

    /**
     * The share button animates and opens its menu at once, while the other buttons wait 200 ms
     * after the animation starts before acting.
     */
    private void onShareClick(View v) {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(AppCore.getAppContext(), R.anim.tween);
        v.startAnimation(myFadeInAnimation);

        showShareMenu();
    }

    /**
     * If the checkbox or reason field cannot be read, the report is still sent with a null reason
     * and a false answer.
     */
    private void onScreenshotConfirm(View v, Bitmap screenshot, DialogInterface dialog, int which) {
        String reason = null;
        boolean answer = false;
        try {
            CheckBox reportAnswerCheck = (CheckBox) v.findViewById(R.id.report_answer_checkbox);
            answer = reportAnswerCheck.isChecked();
            EditText reasonText = (EditText) v.findViewById(R.id.report_reason_editText);
            reason = reasonText.getText().toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sendScreenshotReport(reason, answer, screenshot);
    }

    /**
     * The 200 ms delay lets the tween animation play before the screen is captured.
     */
    private void onScreenshotClick(View v) {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(AppCore.getAppContext(), R.anim.tween);
        v.startAnimation(myFadeInAnimation);

        handler.postDelayed(() -> takeScreenshot(), 200);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void onBlockClick(View v) {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(AppCore.getAppContext(), R.anim.tween);
        v.startAnimation(myFadeInAnimation);

        // Posted to the handler bound to the UI thread; sendBlockAsync then moves the network call
        // to its own thread.
        handler.postDelayed(() -> sendBlockAsync(), 200);
    }

    private void onMailboxClick(View v) {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(AppCore.getAppContext(), R.anim.tween);
        v.startAnimation(myFadeInAnimation);

        handler.postDelayed(() -> openMailbox(), 200);
    }

    private void onReloadClick(View v) {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(AppCore.getAppContext(), R.anim.tween);
        v.startAnimation(myFadeInAnimation);

        handler.postDelayed(() -> reloadWebView(), 200);
    }

    /**
     * The item order here defines the indexes that onShareMenuClick branches on, so adding or
     * moving an entry must be mirrored there.
     */
    private void showShareMenu() {
        List<String> shareItems = new ArrayList<>();
        shareItems.add(getString(R.string.statistics));
        shareItems.add(getString(R.string.payouts));
        shareItems.add(getString(R.string.invite_a_friend));
        shareItems.add(getString(R.string.referrals));
        shareItems.add(getString(R.string.to_sites));
        shareItems.add(getString(R.string.mail_surfing));
        shareItems.add(getString(R.string.affiliates));

        final String[] shareItemsList = shareItems.toArray(new String[shareItems.size()]);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(CylaLioEmailActivity.this, R.style.ThemeDialog);
        builder.setItems(shareItemsList, (dialog, which) -> onShareMenuClick(dialog, which));
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void onMenuClick(View v) {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(AppCore.getAppContext(), R.anim.tween);
        v.startAnimation(myFadeInAnimation);

        showMenu();
    }

    /**
     * Uses reCAPTCHA when the page supplies a key and the OLD_CAPTCHA preference is off. Otherwise
     * it hides the button and shows the tap-image captcha with this activity as listener, so the
     * tap reaches onProgress.
     */
    private void solveCaptcha() {
        if (this.surfTask.getPage().getRecaptchaKey() != null && !Prefs.isEnabled(this, "OLD_CAPTCHA")) {
            startRecaptcha(this.surfTask.getPage().getRecaptchaKey());
        } else {
            captchaButton.setVisibility(View.GONE);
            showScreenshot(this.surfTask.getPage().getTopImageUrl(), this.surfTask.getPage().getCaptchaImageUrl(), this);
        }
    }

    private void onCaptchaClick(View v) {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(AppCore.getAppContext(), R.anim.tween);
        v.startAnimation(myFadeInAnimation);

        handler.postDelayed(() -> solveCaptcha(), 200);
    }

    /**
     * Blocking network call run on the thread from sendBlockAsync; on success it toasts through
     * onMessage and logs the reply, and errors are printed only.
     */
    private void sendBlockRequest() {
        try {
            //build the post data
            RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("action", "block")
                    .addFormDataPart("page_id", surfTask.getPage().getPageId())
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Cookie", "session=" + AppCore.getApiClient().getSession())
                    .addHeader("User-Agent", AppCore.getApiClient().getUserAgent())

                    .url(AppConstants.BASE_URL + "/surf_ajax.php").post(formBody).build();

            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();

            if (response != null && response.isSuccessful()) {
                String responseString = response.body().string();

                onMessage(getString(R.string.site_blocked));

                Log.d(TAG, responseString);
            } else {
                Log.d(TAG, "response unsecessful");

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets returnedBack only when a back step actually happens, so onPageStarted ignores that
     * navigation instead of treating it as a new page to time.
     */
    private void goBackInWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
            returnedBack = true;
        }
    }

    /**
     * Indexes follow the order built in showShareMenu. Index 2 shares a store link carrying the
     * referrer through ACTION_SEND and keeps this screen open; every other index opens the in-app
     * browser, which finishes this activity.
     */
    private void onShareMenuClick(DialogInterface dialog, int which) {
        if (which == 0) {
            openInBrowser(AppConstants.BASE_URL + "/account_data.php");
        } else if (which == 1) {
            openInBrowser(AppConstants.BASE_URL + "/money_out.php");
        } else if (which == 2) {
            String referralUrl = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + AppCore.getApiClient().getReferrer();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, referralUrl);
            sendIntent.setType("text/plain");

            startActivity(sendIntent);
        } else if (which == 3) {
            openInBrowser(AppConstants.BASE_URL + "/referals.php");
        } else if (which == 4) {
            openInBrowser(AppConstants.BASE_URL + "/main.php");
        } else if (which == 5) {
            openInBrowser(AppConstants.BASE_URL + "/sites.php");
        } else if (which == 6) {
            openInBrowser(AppConstants.BASE_URL + "/partnerskaya-programma.php");
        }
        dialog.dismiss();
    }

    /**
     * The WebView URL is read here on the UI thread, as WebView requires, before the network work
     * moves to a background thread; with no task loaded nothing is sent.
     */
    private void sendScreenshotReport(String reason, boolean answer, Bitmap screenshot) {
        if (surfTask == null) {
            return;
        }

        String currentUrl = webView.getUrl();
        new Thread(() -> sendReport(reason, answer, currentUrl, screenshot)).start();
    }

    /**
     * The menu has one entry, so index 0 is the only action; any pick dismisses the dialog.
     */
    private void onMenuItemClick(DialogInterface dialog, int which) {
        if (which == 0) {
            goBackInWebView();
        }
        dialog.dismiss();
    }


    /**
     * Reads the current page URL and the task's verify URL on the UI thread, then posts the token
     * in the background. A SurfTask reply becomes the next task through onSurfTaskLoaded; null or
     * other results leave the screen unchanged.
     */
    private void verifyCaptchaToken(String token) {

        String site = webView.getUrl();
        String url = surfTask.getPage().getVerifyUrl();

        new AsyncTask<Void, SurfResult, SurfResult>() {
            @Override
            protected SurfResult doInBackground(Void... unused) {
                return SurfApi.verifyRecaptcha(surfTask, url, token, site);
            }

            @Override
            protected void onPostExecute(SurfResult result) {
                if (result != null) {
                    if (result instanceof SurfTask) {
                        onSurfTaskLoaded((SurfTask) result);
                    }
                }
            }
        }.execute();

    }


    /**
     * Called from sendReport's background thread, and it starts yet another thread for the upload;
     * nothing happens once no task is loaded.
     */
    private void uploadReport(String reportId, Bitmap screenshot) {
        if (surfTask == null) {
            return;
        }

        new Thread(() -> uploadScreenshot(screenshot, reportId)).start();
    }


    /**
     * If the user already accepted this host, the load proceeds silently. Otherwise the message is
     * picked from the primary error, and unknown codes keep the generic text. Continue records the
     * host and proceeds, while cancel aborts the load; the handler must be answered one way or the
     * other.
     */
    private void showSslDialog(SslErrorHandler handler, SslError error) {
        if (sslAccepted && sslAcceptedHost != null && sslAcceptedHost.equals(Uri.parse(error.getUrl()).getHost())) {
            handler.proceed();
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sslAccepted = true;
                sslAcceptedHost = Uri.parse(error.getUrl()).getHost();
                handler.proceed();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Callback segment
    protected void postMessageVisibility(int visibility) {
        new Handler(Looper.getMainLooper()).post(() -> setMessageVisibility(visibility));
    }

    protected void postSiteTitles(String siteTitle, String pageTitle) {
        new Handler(Looper.getMainLooper()).post(() -> setTitles(pageTitle, siteTitle));
    }

    /**
     * Touches the view directly, so callers reach it through runOnUiThread or a main-looper
     * handler.
     */
    public void showCaptchaButton() {
        captchaButton.setVisibility(View.VISIBLE);
    }

    /**
     * Alerts the user by vibration and sound, each controlled by its preference. It then swaps the
     * message for the captcha layout and loads both images through the Picasso instance built in
     * onCreate. The image's touch listener forwards scaled tap coordinates to the given listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showScreenshot(String topImageUrl, String imageUrl, BaseWebViewFragment.ProgressListener progressListener) {
        try {
            vibrate2();
            playSound();

            messageText.setVisibility(View.GONE);

            progressLayout.setVisibility(View.VISIBLE);
            screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);
            screenshotView.setAdjustViewBounds(true);
            screenshotTop.setAdjustViewBounds(true);
            screenshotTop.setScaleType(ImageView.ScaleType.FIT_XY);

            picasso.load(imageUrl).into(screenshotView);
            picasso.load(topImageUrl).into(screenshotTop);

            screenshotView.setOnTouchListener((v, event) -> onScreenshotTouch(progressListener, v, event));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void postCountText(int count) {
        new Handler(Looper.getMainLooper()).post(() -> setCountText(count));
    }

    protected void showProgressOnUi() {
        // Lets callers off the UI thread show the delayed progress bar.
        runOnUiThread(() -> showProgressDelayed());
    }

    protected void postBanner(String banner, boolean suerferAlert) {
        new Handler(Looper.getMainLooper()).post(() -> showBanner(banner, suerferAlert));
    }

    protected void postWarning(String warning) {
        new Handler(Looper.getMainLooper()).post(() -> setWarningText(warning));
    }

    /**
     * Entry point for every new task, whether it comes from the first load, a reCAPTCHA
     * verification or an image-captcha click. It stores the task and chooses the user agent. It
     * then fills in titles, banner, warning and message, and sizes the indicator by step count or
     * else by page seconds. Finally it restarts the elapsed timer and loads the page; the step
     * timer itself starts later, in onPageStarted.
     */
    @Override
    public void onSurfTaskLoaded(SurfTask surfTask) {
        if (surfTask.getSiteInfo() != null) {
            AppCore.setCurrentUrl(surfTask.getSiteInfo().getTitle());
        }

        captchaButton.setVisibility(View.GONE);

        postStatusVisibility(View.GONE);
        this.surfTask = surfTask;

        postMessageVisibility(View.GONE);


        String userAgent = null;
        // A non-blank agent from the page wins and also becomes the API client's agent for later
        // requests; otherwise the client's current agent is reused.
        if (surfTask.getPage() != null && surfTask.getPage().getUserAgent() != null && !surfTask.getPage().getUserAgent().trim().equals("")) {
            userAgent = surfTask.getPage().getUserAgent();
            AppCore.getApiClient().setUserAgent(userAgent);
        } else {
            userAgent = AppCore.getApiClient().getUserAgent();
        }

        if (surfTask.getSiteInfo() != null) {
            postSiteTitles(surfTask.getSiteInfo().getTitle(), surfTask.getSiteInfo().getDescription());
            AppCore.setCurrentUrl(surfTask.getSiteInfo().getTitle());
        }

        // A missing surfer-alert value counts as false, so the banner is gray and hides itself.
        boolean isAlert = (surfTask.getSurferAlert() != null) ? surfTask.getSurferAlert().booleanValue() : false;
        postBanner(surfTask.getError(), isAlert);
        postWarning(surfTask.getWarning());
        if (surfTask.getPage() != null) {
            showHtmlMessage(surfTask.getPage().getMessage());

            if (this.surfTask.getPage().getSteps() != null && this.surfTask.getPage().getSteps().size() > 0) {
                lineIndicator.setMaxTasks(this.surfTask.getPage().getSteps().size());
            } else {
                lineIndicator.setMaxTasks(Integer.valueOf(this.surfTask.getPage().getSeconds()));
            }
        }

        if (surfTask.getPage() != null) {
            // Without timer seconds on the page, the elapsed timer is started with 1800 seconds.
            int timerSec = (surfTask.getPage().getTimerSeconds() != null) ? Integer.valueOf(surfTask.getPage().getTimerSeconds()) : 1800;

            dismissProgressDialog();

            // The app-wide worker is stopped first so that startTimer finds none running and
            // starts a fresh one with this task's duration, instead of reattaching to the previous
            // task's worker.
            AppCore.stopWorker();
            startTimer(timerSec);

            loadUrlWithHeaders(surfTask.getPage().getUrl(), userAgent, surfTask.getPage().getReferer());
            showProgressOnUi();

        }

    }

    /**
     * A null message leaves whatever message text was shown before.
     */
    private void showHtmlMessage(String message) {
        if (message != null) {
            new Handler(Looper.getMainLooper()).post(() -> setMessageHtml(message));
        }
    }

    /**
     * The success and failure listeners are tied to this activity's lifecycle. A non-empty token
     * hides the captcha button and is verified against the server. Failures are only logged,
     * leaving the button visible so the user can try again.
     */
    public void startRecaptcha(String siteKey) {
        SafetyNet.getClient(this).verifyWithRecaptcha(siteKey)
                .addOnSuccessListener(this, new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                        String userResponseToken = response.getTokenResult();
                        if (!userResponseToken.isEmpty()) {
                            captchaButton.setVisibility(View.GONE);
                            verifyCaptchaToken(userResponseToken);
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            // An error occurred when communicating with the reCAPTCHA service
                            ApiException apiException = (ApiException) e;
                            int statusCode = apiException.getStatusCode();
                            Log.d(TAG, "Error message: " +
                                    CommonStatusCodes.getStatusCodeString(statusCode));
                        } else {
                            Log.d(TAG, "Unknown type of error: " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * May be called from background threads such as sendReport, so the toast is posted to the UI
     * thread.
     */
    @Override
    public void onMessage(String text) {
        runOnUiThread(() -> showToast(text));
    }

    protected void startActivityOf(Class activityClass) {
        startActivity(new Intent(getApplicationContext(), activityClass));
    }

    protected void startActivityAndFinish(Class activityClass) {
        startActivityOf(activityClass);

        finish();
    }

    /**
     * Opens the URL in the in-app browser with the burger menu shown, and finishes this screen, so
     * the surfing task is left.
     */
    protected void openInBrowser(String url) {
        Intent intent = new Intent(getApplicationContext(), AppBrowserActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_show_burger", true);
        startActivity(intent);

        finish();
    }

    /**
     * Vibrates for 300 ms, and only when the VIBRATION preference is on.
     */
    public void vibrate2() {
        if (Prefs.isEnabled(this, "VIBRATION")) {
            try {
                Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vb.vibrate(300);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * True while a countdown is active or a step worker thread is alive and not yet dropped by
     * stopTimers; the app-wide elapsed worker in AppCore is not counted.
     */
    public boolean isTimerRunning() {
        boolean isTimerRunning = countdownTask != null && countdownTask.isActive();

        if (workerThread != null && workerThread.getState() != Thread.State.TERMINATED) {
            isTimerRunning = true;
        }

        return isTimerRunning;
    }

    protected void postTimerVisibility(int visibility) {
        new Handler(Looper.getMainLooper()).post(() -> setTimerVisibility(visibility));
    }

    protected void postStatusVisibility(int visibility) {
        new Handler(Looper.getMainLooper()).post(() -> setStatusVisibility(visibility));
    }

    @Override
    public void onPageLoaded(String url) {

    }

    @Override
    public void onPageError(String url) {

    }

    /**
     * Called by the web view client for every navigation, and it returns true on every path. Back,
     * reload and skip flags are checked in that order, and only the first one set is cleared and
     * causes the page to be ignored. Once the page is completed, the indicator is marked all done.
     * Otherwise the URL is recorded and logged, and a timer may start.
     */
    @Override
    public boolean onPageStarted(String url) {
        if (returnedBack) {
            returnedBack = false;
            return true;
        }

        if (reloading) {
            reloading = false;
            return true;
        }

        if (skipNextPage) {
            skipNextPage = false;
            return true;
        }

        if (surfTask != null && surfTask.getPage().isCompleted()) {
            lineIndicator.markAllDone();
            return true;
        }

        surfTask.setLastUrl(url);

        Date date = Calendar.getInstance().getTime();
        EventLogger.log(CylaLioEmailActivity.this, "[" + dateFormat.format(date) + "] pageStarted, url: " + url);

        // A timer starts only when none is running and one of these holds: the page has no target
        // (index -1), the current step auto-starts, or the URL matches the step's pattern. When
        // the page has a query, the matching URL must also differ from the task's start URL. For
        // example, with target 2, no auto-start, a query set and the start URL loaded again, no
        // timer starts.
        if (!isTimerRunning() && (surfTask.getPage().getTargetIndex() == -1 || surfTask.getPage().getCurrentStep().isAutoStart()
                || (surfTask.getPage().getQuery() == null && SurfApi.matchesPattern(url, surfTask.getPage().getCurrentStep().getUrlPattern()))
                || (surfTask.getPage().getQuery() != null && SurfApi.matchesPattern(url, surfTask.getPage().getCurrentStep().getUrlPattern()) && !SurfApi.isSameUrl(url, surfTask.getPage().getUrl())))) {
            if (surfTask.getPage().getTargetIndex() != -1) {
                lineIndicator.setClickStatus(true);
            }

            TaskStep taskStep = surfTask.getPage().getCurrentStep();
            // A current step is timed with its own seconds. Without one, the page seconds go to
            // the worker when steps or a subtask exist, and to the simpler countdown otherwise.
            if (taskStep != null) {
                taskStep.markStarted();
                startWorker(taskStep.getSeconds());
            } else {
                postTimerVisibility(View.VISIBLE);
                postMessageVisibility(View.GONE);

                if ((surfTask.getPage().getSteps() != null && surfTask.getPage().getSteps().size() > 0) || (surfTask.getPage().getSubtask() != null)) {
                    startWorker(Integer.valueOf(surfTask.getPage().getSeconds()));
                } else {
                    startCountdown(Integer.valueOf(surfTask.getPage().getSeconds()));
                }
            }
        } else {
            Log.e("Task query", String.valueOf(surfTask.getPage().getQuery()));
            // Without a running timer, a target-bearing page marks the click as not done once the
            // user is away from the start page, or on any page when no query is set.
            if ((surfTask.getPage().getTargetIndex() != -1 && !isTimerRunning()) && (surfTask.getPage().getQuery() == null || (surfTask.getPage().getQuery() != null && !SurfApi.isSameUrl(url, surfTask.getPage().getUrl())))) {
                lineIndicator.setClickStatus(false);
            }
        }
        return true;
    }

    /**
     * Plays the loaded sound once at full volume on both channels, priority 1, no loop, normal
     * rate, and only when the SOUND preference is on.
     */
    public void playSound() {
        if (Prefs.isEnabled(this, "SOUND")) {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        runOnUiThread(() -> showSslDialog(handler, error));
    }

    /**
     * Fetches the task in the background. A SurfTask goes to onSurfTaskLoaded and an ErrorResult
     * to handleRedirect; a null result leaves the screen as it is.
     */
    public void loadSurfTask(String url) {
        prepareProgressDialog();
        new AsyncTask<Void, SurfResult, SurfResult>() {
            @Override
            protected SurfResult doInBackground(Void... unused) {
                return SurfApi.loadTask(url);
            }

            @Override
            protected void onPostExecute(SurfResult result) {
                if (result != null) {
                    if (result instanceof SurfTask) {
                        onSurfTaskLoaded((SurfTask) result);
                    } else if (result instanceof ErrorResult) {
                        handleRedirect((ErrorResult) result);
                    }
                }
            }
        }.execute();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews and setupWebView look up their views.
        setContentView(R.layout.activity_surfing_web_email);

        ButterKnife.bind(this);

        bindViews();

        // Captcha images loaded by showScreenshot go through this downloader rather than Picasso's
        // default.
        picasso = new Picasso.Builder(AppCore.getAppContext())
                .downloader(new ImageDownloader(AppCore.getAppContext(), AppConstants.BASE_URL + "/mail_frame.php"))
                .build();

        // The pool allows up to 4 simultaneous streams on the music stream; the sound is loaded
        // only when SOUND is on at creation.
        this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        if (Prefs.isEnabled(this, "SOUND")) {
            soundId = soundPool.load(getApplicationContext(), R.raw.complete, 1);
        }

        setupWebView();
        // Returning false leaves every touch to the WebView itself.
        webView.setOnTouchListener((v, event) -> {
            return false;
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));

        // The task URL is required; without it the screen closes immediately.
        String url = getIntent().getStringExtra("extra_url");
        if (url != null && url.length() > 0) {
            loadSurfTask(url);
        } else {
            finish();
        }

        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        View surfCoordinatorView = findViewById(R.id.coordinator_layout);

        // Shown without a timeout while the network is down and dismissed by onConnected; the user
        // can swipe it away and keep interacting.
        snackBar = new SnackProgressBar(SnackProgressBar.TYPE_NORMAL, getString(R.string.no_play_service_error))
                .setSwipeToDismiss(true)
                .setAllowUserInput(true);
        snackBarManager = new SnackProgressBarManager(surfCoordinatorView, null);
        snackBarManager.setOverlayLayoutColor(R.color.blackTransparent);
        snackBarManager.setBackgroundColor(R.color.red);
        snackBarManager.setMessageTextColor(R.color.whiteTransparent);
        snackBarManager.useRoundedCornerBackground(true);

        // Only built here; onResume registers it and onPause unregisters it, so it listens only
        // while the screen is in the foreground.
        connectivityReceiver = new ConnectivityReceiver(new ConnectivityListener() {

            @Override
            public void onDisconnected() {

                if (snackBarManager != null && snackBar != null) {
                    snackBarManager.show(snackBar, SnackProgressBarManager.LENGTH_INDEFINITE);
                }
            }

            @Override
            public void onConnected() {
                if (snackBarManager != null) {
                    snackBarManager.dismissAll();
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
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that was never registered throws.
        super.onPause();

        AppCore.getInstance().setCurrentActivity(null);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppCore.getInstance().setCurrentActivity(this);
        registerReceiver(connectivityReceiver, connectivityFilter);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current task, possibly null, under the extra_task_surfing key.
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

    /**
     * A redirect to the social surf page opens that screen, and a redirect to the surf page opens
     * the web surfing screen; both finish this one. Any other URL opens in the in-app browser, and
     * a null redirect leaves the screen as it is.
     */
    protected void handleRedirect(ErrorResult errorResult) {
        if (errorResult.getRedirectUrl() != null) {
            if (errorResult.getRedirectUrl().contains("/surf_social.php")) {
                startActivityAndFinish(CylaLioSocialActivity.class);
            } else if (errorResult.getRedirectUrl().contains("/surf.php?" + surfParam)) {
                startActivityAndFinish(WebSurfingActivity.class);
            } else {
                openInBrowser(errorResult.getRedirectUrl());
            }
        }
    }

    /**
     * Receives the scaled tap from onScreenshotTouch and hides the captcha layout. The WebView URL
     * is read on the UI thread before the click is sent in the background. A SurfTask reply starts
     * the next task, while an ErrorResult or null changes nothing.
     */
    @Override
    public void onProgress(int x, int y) {
        prepareProgressDialog();

        progressLayout.setVisibility(View.GONE);

        String url = webView.getUrl();
        new AsyncTask<Void, SurfResult, SurfResult>() {
            @Override
            protected SurfResult doInBackground(Void... unused) {
                // The captcha id is the text after the first "ch=" in the image URL: a URL ending
                // in "?ch=abc" yields "abc".
                String captchaId = surfTask.getPage().getCaptchaImageUrl().substring(surfTask.getPage().getCaptchaImageUrl().indexOf("ch=") + 3);
                return SurfApi.sendCaptchaClick(surfTask, captchaId, x, y, url);
            }

            @Override
            protected void onPostExecute(SurfResult result) {
                if (result != null) {
                    if (result instanceof SurfTask) {
                        onSurfTaskLoaded((SurfTask) result);
                    } else if (result instanceof ErrorResult) {

                    }
                }
            }
        }.execute();
    }

    /**
     * The empty X-Requested-With value is sent in place of the one the WebView would add on its
     * own. The user agent is both sent as a header and set on the WebView settings, so later
     * requests from the page use it too. A Referer header is added only when the task supplies
     * one.
     */
    protected void loadUrlWithHeaders(String url, String userAgent, String referer) {

        webViewClient.addHeader("X-Requested-With", "");

        if (userAgent != null) {
            webViewClient.addHeader("User-Agent", userAgent);
            webView.getSettings().setUserAgentString(userAgent);
        }

        if (referer != null) {
            webViewClient.addHeader("Referer", referer);
        }

        webView.loadUrl(url, webViewClient.getHeaders());
    }

    /**
     * Returns without sending when no task is loaded; otherwise the blocking request runs on its
     * own thread.
     */
    public void sendBlockAsync() {
        if (surfTask == null) {
            return;
        }

        new Thread(() -> sendBlockRequest()).start();
    }

    /**
     * One entry, go back, whose index 0 onMenuItemClick handles.
     */
    public void showMenu() {
        List<String> menuItems = new ArrayList<>();
        menuItems.add(getString(R.string.go_back));

        final String[] shareItemsList = menuItems.toArray(new String[menuItems.size()]);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(CylaLioEmailActivity.this, R.style.ThemeDialog);
        builder.setItems(shareItemsList, (dialog, which) -> onMenuItemClick(dialog, which));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stops the current page before finishing, so the task page stops loading while the mailbox
     * opens in the in-app browser.
     */
    public void openMailbox() {
        Intent intent = new Intent(this, AppBrowserActivity.class);
        intent.putExtra("extra_url", AppConstants.BASE_URL + "/mailbox.php");
        intent.putExtra("extra_show_burger", true);
        startActivity(intent);
        webView.stopLoading();
        finish();
    }

    /**
     * Invalidates the WebView so it redraws, then draws the whole root view, including the page,
     * into a bitmap for the report dialog.
     */
    public void takeScreenshot() {
        webView.invalidate();

        Bitmap bitmap = captureView(rootView);
        showScreenshotDialog(bitmap);
    }

    /**
     * Does not call super, so back always blanks the WebView and returns to the mailbox; older
     * platforms clear the view, newer ones load a blank page.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        openMailbox();
    }

    /**
     * The flag is set so the page start caused by the reload is ignored by onPageStarted and does
     * not restart timing.
     */
    void reloadWebView() {
        webView.reload();
        reloading = true;
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap; the view must be laid out,
     * since createBitmap throws for a zero width or height.
     */
    public Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    public void setTaskCountVisibility(int visibility) {
        this.taskCountText.setVisibility(visibility);

    }

}
