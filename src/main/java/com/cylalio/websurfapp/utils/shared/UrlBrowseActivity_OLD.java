/*
 * Shows one URL, passed in the "extra_url" extra, inside a BaseWebViewFragment subclass, and
 * finishes at once when the extra is missing. The nested fragment loads that URL on every resume
 * and receives link callbacks from its ProgressWebViewClient in shouldOverrideUrl. Surfing pages
 * launch the matching activity and paid-mail links open as email. Other URLs go through a
 * UrlResolver: a result is handled by openResult, and otherwise the page loads in place. Back
 * presses always lead to MainActivity, including the fragment's menu icon.
 */
package com.cylalio.websurfapp.utils.shared;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.cylalio.websurfapp.R;
import com.cylalio.websurfapp.activity.BaseActivity;
import com.cylalio.websurfapp.activity.MainActivity;
import com.cylalio.websurfapp.activity.CylaLioSocialActivity;
import com.cylalio.websurfapp.activity.WebSurfingActivity;
import com.cylalio.websurfapp.helpers.model.ErrorResult;
import com.cylalio.websurfapp.helpers.web.ProgressWebViewClient;
import com.cylalio.websurfapp.resolver.UrlResolver;
import com.cylalio.websurfapp.resolver.UrlResolverImpl;

public class UrlBrowseActivity_OLD extends BaseActivity {

    /**
     * Given a spinner style and the loading text in onCreate.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_browse);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));


        // Without the extra no fragment is added and the activity closes immediately.
        String url = getIntent().getStringExtra("extra_url");
        if (url != null) {
            showUrlFragment(url);
        } else {
            finish();
        }
    }

    public static class UrlBrowseFragment extends BaseWebViewFragment implements ProgressWebViewClient.WebViewClientListener {

        private String url;

        private UrlResolver resolver = new UrlResolverImpl();

        /**
         * The url is kept in a plain field rather than in fragment arguments.
         */
        public static UrlBrowseFragment newInstance(String url) {
            UrlBrowseFragment fragment = new UrlBrowseFragment();
            fragment.url = url;
            return fragment;
        }

        private ErrorResult resolveAction(String url) {
            if (resolver != null) {
                // The cast requires the fragment to be hosted by this activity; a null return
                // means the url gets loaded in place.
                return resolver.resolve(url, (UrlBrowseActivity_OLD) getActivity());
            }
            return null;
        }

        private void navigateBack(View view) {
            getActivity().onBackPressed();
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The superclass inflates, binds and configures the WebView, so mProgressBar is bound
            // before it is handed to the client below.
            View v = super.onCreateView(inflater, container, savedInstanceState);

            setWebViewClient(new ProgressWebViewClient(this, mProgressBar));
            // Posted to the main looper, so the app bar is collapsed after the view is returned.
            collapseAppBarAsync();

            // This local looks up ivMenuUrl and shadows the inherited field bound to ivMenu.
            ImageView mMenuImageView = v.findViewById(R.id.ivMenuUrl);
            mMenuImageView.setVisibility(View.VISIBLE);
            mMenuImageView.setOnClickListener(this::navigateBack);
            return v;
        }

        @Override
        public void onPageFinished(String url) {
        }

        @Override
        public void onPageError(String url) {
        }

        @Override
        public void shouldOverrideUrl(String url) {
            if (url.contains("/surf_social.php")) {
                ((UrlBrowseActivity_OLD) getActivity()).launchActivityAndFinish(CylaLioSocialActivity.class);

            } else if (url.contains("/surf.php")) {
                ((UrlBrowseActivity_OLD) getActivity()).launchActivityAndFinish(WebSurfingActivity.class);

            } else if (url.contains("/paid_mail.php") || url.contains("/cgi-bin/paid_mail.cgi")) {
                ((UrlBrowseActivity_OLD) getActivity()).openEmail(url);

            } else {
                // A non-null resolver result is handed to openResult; otherwise the url loads in
                // this WebView with no extra headers.
                ErrorResult errorResult = resolveAction(url);
                if (errorResult != null) {
                    openResult(errorResult);
                } else {
                    loadUrlAsync(url, null, null);
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, so coming back to the fragment reloads the starting url rather
            // than the last page visited.
            loadUrlAsync(url, null, null);
        }

        protected void openResult(ErrorResult response) {
            // A result without a url is ignored.
            if (response.getUrl() != null) {
                if (response.getUrl().contains("/surf_social.php")) {

                    ((UrlBrowseActivity_OLD) getActivity()).launchActivityAndFinish(CylaLioSocialActivity.class);

                } else if (response.getUrl().contains("/surf.php")) {

                    ((UrlBrowseActivity_OLD) getActivity()).launchActivityAndFinish(WebSurfingActivity.class);

                } else {
                    ((UrlBrowseActivity_OLD) getActivity()).openInBrowser(response.getUrl());
                }
            }
        }
    }

    private void showUrlFragment(String url) {
        UrlBrowseFragment urlFragment = UrlBrowseFragment.newInstance(url);
        // The fragment replaces whatever the removeFragment container holds; commit applies the
        // change asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.removeFragment, urlFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Always opens MainActivity and finishes, never returning to a previous screen.
        launchActivityAndFinish(MainActivity.class);
    }
}
