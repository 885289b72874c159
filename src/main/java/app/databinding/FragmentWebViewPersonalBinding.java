/*
 * Binds the fragment_web_view_personal layout: a LinearLayout root holding a WebView, a
 * swipe-to-refresh container, a floating action button, loading frames, a circular progress
 * indicator, a ComposeView and a no-internet row. inflate builds the view and passes it to bind,
 * which looks up each child by id in a fixed order and builds the holder only when all are
 * present; the first missing id is named in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import androidx.viewbinding.ViewBindings;

import com.lanvadex.surfingapp.R;

/**
 * Only bind constructs it, so each public field is non-null in any instance.
 */
public final class FragmentWebViewPersonalBinding {
  private final LinearLayout root;

  public final ComposeView cmpWebviewProgressBar;

  public final FloatingActionButton fabMainMenu;

  /**
   * Typed as the platform WebView, unlike the AppWebView in FragmentWebSurfingBinding, so
   * app-specific members are not reachable without a cast.
   */
  public final WebView homeWebView;

  public final LinearLayout llNoInternet;

  public final FrameLayout loadScreen;

  public final CircularProgressIndicator pbCircularProgress;

  public final FrameLayout preloader;

  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private; parameters follow the alphabetical order of the lookups in bind, and loadScreen and
   * preloader are both FrameLayout, so swapping them at the call still compiles.
   */
  private FragmentWebViewPersonalBinding(LinearLayout rootView,
      ComposeView cmpWebviewProgressBar, FloatingActionButton fabMainMenu,
      WebView homeWebView, LinearLayout llNoInternet,
      FrameLayout loadScreen, CircularProgressIndicator pbCircularProgress,
      FrameLayout preloader, SwipeRefreshLayout swipeRefreshLayout) {
    this.root = rootView;
    this.cmpWebviewProgressBar = cmpWebviewProgressBar;
    this.fabMainMenu = fabMainMenu;
    this.homeWebView = homeWebView;
    this.llNoInternet = llNoInternet;
    this.loadScreen = loadScreen;
    this.pbCircularProgress = pbCircularProgress;
    this.preloader = preloader;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static FragmentWebViewPersonalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; attaching is done below only when attachToParent is true and
    // before bind runs, so a bind failure still leaves the view in parent.
    View root = inflater.inflate(R.layout.fragment_web_view_personal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentWebViewPersonalBinding bind(View rootView) {
    // Each lookup records its id so the exception can name the first missing view
    int id;
    // Lookups run from cmp_webview_progress_bar to swipe_refresh_layout; a break leaves id at the
    // failing one, for example R.id.loadScreen when the four lookups before it succeed.
    missingId: {
      id = R.id.cmp_webview_progress_bar;
      ComposeView cmpWebviewProgressBar = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (cmpWebviewProgressBar == null) {
        break missingId;
      }

      id = R.id.fab_main_menu;
      FloatingActionButton fabMainMenu = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabMainMenu == null) {
        break missingId;
      }

      id = R.id.home_webView;
      WebView homeWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (homeWebView == null) {
        break missingId;
      }

      id = R.id.ll_no_internet;
      LinearLayout llNoInternet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llNoInternet == null) {
        break missingId;
      }

      id = R.id.loadScreen;
      FrameLayout loadScreen = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadScreen == null) {
        break missingId;
      }

      id = R.id.pb_circular_progress;
      // CircularProgressIndicator comes from the Material library; the cast fails if the layout
      // uses a different progress view under this id.
      CircularProgressIndicator pbCircularProgress =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pbCircularProgress == null) {
        break missingId;
      }

      id = R.id.preloader;
      FrameLayout preloader = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeded, so a root of another
      // type throws ClassCastException here rather than earlier.
      return new FragmentWebViewPersonalBinding((LinearLayout) rootView, cmpWebviewProgressBar,
          fabMainMenu, homeWebView, llNoInternet, loadScreen, pbCircularProgress, preloader,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
