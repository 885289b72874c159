/*
 * Hosts a web page inside the surfing layout and gives subclasses a configured WebView plus a few
 * helpers to drive it. onCreateView inflates the layout, binds the views, makes the toolbar the
 * action bar, configures the WebView and builds a Picasso instance once. Subclasses attach a
 * ProgressWebViewClient with setWebViewClient and then call loadUrlAsync, which posts the load to
 * the main looper and adds only the headers that are non-null. A WebChromeClient passes page
 * progress to the donut indicator, and onDestroy releases the SoundPool from onCreate and the
 * Picasso instance.
 */
package com.cylalio.websurfapp.utils.shared;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;
import com.cylalio.websurfapp.AppCore;
import com.cylalio.websurfapp.R;
import com.cylalio.websurfapp.helpers.Prefs;
import com.cylalio.websurfapp.helpers.web.ImageDownloader;
import com.cylalio.websurfapp.helpers.web.ProgressWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class BaseWebViewFragment extends Fragment {

    @BindView(R.id.toolWebView)
    Toolbar mToolBar;

    @BindView(R.id.tvCurrentTask)
    TextView mTaskTextView;
    @BindView(R.id.account_earning)
    TextView mRubBalanceTextView;
    @BindView(R.id.account_balance)
    TextView mCreditBalanceTextView;
    @BindView(R.id.work_count)
    TextView mCounterTextView;
    @BindView(R.id.time_for_work)
    TextView mTimeForWorkTextView;
    @BindView(R.id.tasks_number)
    TextView mTaskNumberTextView;
    @BindView(R.id.you_earn)
    TextView mYouEarnTextView;
    @BindView(R.id.account_top_last_action)
    TextView mLastActionTextView;
    @BindView(R.id.task_price)
    TextView mTaskPriceTextView;
    @BindView(R.id.ivBigCaptcha)
    ImageView mBigCaptchaImageView;
    @BindView(R.id.ivSmallCaptcha)
    ImageView mSmallCaptchaImageView;
    @BindView(R.id.timer_layout)
    LinearLayout mTimerLayout;
    @BindView(R.id.capchaLayout)
    LinearLayout mCaptchaLayout;
    @BindView(R.id.lastActionCardView)
    CardView mLastActionCardView;
    @BindView(R.id.llButtonsCardLayout)
    CardView mButtonsCardView;
    @BindView(R.id.webViewAppBarLayout)
    AppBarLayout appBarLayout;
    /**
     * Public so subclasses can reach it; it is only usable after the view binding in onCreateView
     * has run.
     */
    @BindView(R.id.mainWebView)
    public WebView webView;
    @BindView(R.id.donut_progress)
    public DonutProgress mProgressBar;
    @BindView(R.id.btnConfirm)
    Button mConfirmButton;
    @BindView(R.id.last_action_frame)
    FrameLayout mLastActionFrameLayout;
    @BindView(R.id.ivMenu)
    public ImageView mMenuImageView;

    /**
     * Built lazily in onCreateView only while null, so a recreated view reuses the same instance;
     * onDestroy shuts it down and clears it.
     */
    protected Picasso picasso;

    private SoundPool soundPool;
    /**
     * Stays at its default of 1 unless the SOUND preference is true, in which case it holds the id
     * returned by SoundPool.load.
     */
    private int soundId = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allows up to four simultaneous streams on the music stream; the pool exists even when
        // sound is disabled, so onDestroy can always release it.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        boolean isSoundResEnabled = Prefs.getBoolean(getContext(), "SOUND");
        if (isSoundResEnabled) {
            soundId = soundPool.load(getActivity(), R.raw.new_notification, 1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_surfing, container, false);
        // Binding must come before setSupportActionBar and setupWebView because both read bound
        // fields; the cast requires the host activity to be an AppCompatActivity.
        ButterKnife.bind(this, view);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolBar);

        setupWebView();

        // Picasso instance that loads images through the app's own downloader.
        if (picasso == null) {
            picasso = new Picasso.Builder(AppCore.getAppContext())
                    .downloader(new ImageDownloader(AppCore.getAppContext()))
                    .build();
        }
        return view;
    }

    /**
     * Hides the app bar by forcing its height to 0; the cast assumes the app bar's parent is a
     * CoordinatorLayout.
     */
    private void collapseAppBar() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.height = 0;
        appBarLayout.setLayoutParams(params);
    }

    /**
     * Only non-null values become headers, for example userAgent "X" with a null referer sends
     * just User-Agent: X, and with both null an empty map is passed.
     */
    private void loadUrlWithHeaders(String userAgent, String referer, String url) {
        Map<String, String> headers = new HashMap<>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        if (referer != null) {
            headers.put("Referer", referer);
        }
        webView.loadUrl(url, headers);
    }

    /**
     * Posting to the main looper lets callers on any thread request the collapse; it runs after
     * the current main-thread message finishes.
     */
    void collapseAppBarAsync() {
        new Handler(Looper.getMainLooper()).post(this::collapseAppBar);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    void setupWebView() {
        webView.setSoundEffectsEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Geolocation data is kept under the app's private files directory.
        webView.getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Each load goes to the network instead of serving pages from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants only the protected media resource, whatever the page actually asked for;
                // this callback exists from API 21.
                request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The progress update is posted to the main thread so the view is touched only
                // there; the superclass still gets the callback.
                new Handler(Looper.getMainLooper()).post(() -> updateProgress(progress));
                super.onProgressChanged(view, progress);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Falls back to a bundled drawable when the platform supplies no video poster.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(getResources(), R.drawable.mal_img_lion);
                }
                return super.getDefaultVideoPoster();
            }

            private void updateProgress(int progress) {
                // Values 0 to 99 update the indicator, e.g. 42 sets it to 42, while 100 (or a
                // negative value) hides it; nothing here makes it visible again.
                if (progress >= 0 && progress < 100) {
                    mProgressBar.setProgress(progress);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Arguments arrive as url, userAgent, referer and are reordered for loadUrlWithHeaders;
     * passing null for both header values loads the url with no extra headers.
     */
    protected void loadUrlAsync(String url, String userAgent, String referer) {
        new Handler(Looper.getMainLooper()).post(() -> loadUrlWithHeaders(userAgent, referer, url));
    }

    protected void setWebViewClient(ProgressWebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }

    public interface ProgressListener {
        void onProgress(int min, int max);
    }

    @Override
    public void onDestroy() {
        // The SoundPool is always released; Picasso is shut down and nulled only if it was built,
        // so the null check in onCreateView would build a fresh one.
        soundPool.release();
        if (picasso != null) {
            picasso.shutdown();
            picasso = null;
        }
        super.onDestroy();
    }
}
