package com.cylalio.websurfapp.activity;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cylalio.websurfapp.AppCore;
import com.cylalio.websurfapp.R;
import com.cylalio.websurfapp.ui.view.MyWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a fixed page in a WebView that has JavaScript and geolocation enabled. Every navigation is
 * sent back through loadUrl with the shared extraHeaders map. A geolocation prompt from the one
 * allowed host is answered at once if fine location is already granted. Otherwise the origin and
 * callback are stored, and the answer is given after the runtime permission result comes back with
 * request code 1.
 */
public class TestActivity extends AppCompatActivity {

    private MyWebView webView;
    Map<String, String> extraHeaders;
    /**
     * Holds the single prompt waiting for the permission dialog; a second prompt before the result
     * replaces it.
     */
    private GeolocationPermissions.Callback pendingGeoCallback;
    private String pendingOrigin;

    public class GeolocationChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
            // Any other origin, or a null one, is denied, and the choice is not retained.
            if (str == null || !"surfhub-mirror.example".equals(Uri.parse(str).getHost())) {
                callback.invoke(str, false, false);
                return;
            }
            if (ContextCompat.checkSelfPermission(TestActivity.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                // The third argument false means WebView does not remember this grant, so later
                // prompts ask again.
                callback.invoke(str, true, false);
                return;
            }
            TestActivity.this.pendingOrigin = str;
            TestActivity.this.pendingGeoCallback = callback;
            ActivityCompat.requestPermissions(TestActivity.this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
        }
    }

    public class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, final String toload) {
            // Returning true stops WebView's own load, so only the loadUrl call with headers runs.
            webView.loadUrl(toload, extraHeaders);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back in WebView history when possible; otherwise it falls through to normal back
        // handling.
        if (webView.isFocused() && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.test_layout);
        webView = (MyWebView) findViewById(R.id.wv1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new LinkWebViewClient());
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebChromeClient(new GeolocationChromeClient());
        extraHeaders = new HashMap<>();
        webView.loadUrl("http://surfhub-mirror.example/", extraHeaders);
        // Replaces the LinkWebViewClient set above, so this client handles every navigation after
        // the first load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString(), extraHeaders);
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppCore.getInstance().setCurrentActivity(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // an empty result means the request was cancelled
            boolean allow = grantResults.length > 0 && grantResults[0] == 0;
            if (this.pendingGeoCallback != null) {
                this.pendingGeoCallback.invoke(this.pendingOrigin, allow, false);
                this.pendingGeoCallback = null;
                this.pendingOrigin = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppCore.getInstance().setCurrentActivity(TestActivity.this);
    }
}
