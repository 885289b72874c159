/*
 * Binds the fragment_web_surfing layout, a CoordinatorLayout root whose views found by id include
 * an app bar, search and task input rows, several ComposeView hosts, status and error fields and
 * an AppWebView. inflate builds the view and calls bind, which resolves each child by id in a
 * fixed order and passes them all to the private constructor. The first id that cannot be found
 * stops the lookups and is reported by resource name in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.viewbinding.ViewBindings;

import com.lanvadex.surfingapp.R;
import com.lanvadex.surfingapp.presentation.webview.AppWebView;

/**
 * Instances come only from bind, which null-checks each lookup, so every public field is non-null
 * once a binding exists.
 */
public final class FragmentWebSurfingBinding {
  /**
   * Exposed through getRoot; typed as CoordinatorLayout because bind casts the root to that class.
   */
  private final CoordinatorLayout root;

  public final AppBarLayout appbar;

  public final ImageView btnClearWantTaskQuery;

  public final Button btnOpenVipTask;

  public final ImageView btnPasteWantId;

  public final ImageView btnSearchOnPage;

  public final ImageView btnSearchOnPageClose;

  public final TextView btnVipSkip;

  public final ImageView btnWantTask;

  public final ImageView btnWantTaskClose;

  public final ConstraintLayout clVipTaskNotificationScreen;

  /**
   * The ComposeView fields are host views only; this class sets no composition content on them.
   */
  public final ComposeView cmpNativeCaptchaDialog;

  public final ComposeView cmpScreenshotMenuButton;

  public final ComposeView cmpSurfingStatusBar;

  /**
   * A ComposeView host, unrelated by type to the AppWebView held in webview.
   */
  public final ComposeView cmpTargetWebview;

  public final ComposeView cmpTaskTextCard;

  /**
   * Both EditText fields are plain references; this class reads no text from them and attaches no
   * listeners.
   */
  public final EditText etSearchOnPage;

  public final EditText etWantTask;

  public final FrameLayout flLoadingBackground;

  public final FrameLayout frameLayout;

  public final LinearLayout header;

  public final ImageView ivAnimatedMoneyEmoji;

  public final LinearLayout llErrorTimeoutField;

  public final LinearLayout llHiddenHeader;

  public final LinearLayout llLastResultField;

  public final LinearLayout llNoInternet;

  public final LinearLayout llSearchOnPageField;

  public final LinearLayout llWantTask;

  public final CollapsingToolbarLayout mainCollapsing;

  /**
   * Declared as a FrameLayout, so callers get only FrameLayout methods through this field, not a
   * progress indicator API.
   */
  public final FrameLayout pbNetworkRequestProgress;

  /**
   * This is not a child: bind assigns the root itself here, so rootLayout and root always
   * reference the same CoordinatorLayout.
   */
  public final CoordinatorLayout rootLayout;

  public final TextView tvErrorTimeout;

  public final TextView tvLastResult;

  public final TextView tvSearchOnPageResultNumber;

  public final TextView tvVipNotification;

  /**
   * Typed as the app's AppWebView so callers can use its own members without casting.
   */
  public final AppWebView webview;

  /**
   * Private, with bind as its only caller. Many parameters share a type, so swapping two
   * same-typed arguments at the call in bind still compiles and silently binds the wrong views;
   * the argument order there has to match this list.
   */
  private FragmentWebSurfingBinding(CoordinatorLayout rootView,
      AppBarLayout appBar, ImageView btnClearWantTaskQuery,
      Button btnOpenVipTask, ImageView btnPasteWantId,
      ImageView btnSearchOnPage, ImageView btnSearchOnPageClose,
      TextView btnVipSkip, ImageView btnWantTask,
      ImageView btnWantTaskClose, ConstraintLayout clVipTaskNotificationScreen,
      ComposeView cmpNativeCaptchaDialog, ComposeView cmpScreenshotMenuButton,
      ComposeView cmpSurfingStatusBar, ComposeView cmpTargetWebview,
      ComposeView cmpTaskTextCard, EditText etSearchOnPage,
      EditText etWantTask, FrameLayout flLoadingBackground,
      FrameLayout frameLayout, LinearLayout header,
      ImageView ivAnimatedMoneyEmoji, LinearLayout llErrorTimeoutField,
      LinearLayout llHiddenHeader, LinearLayout llLastResultField,
      LinearLayout llNoInternet, LinearLayout llSearchOnPageField,
      LinearLayout llWantTask, CollapsingToolbarLayout mainCollapsing,
      FrameLayout pbNetworkRequestProgress, CoordinatorLayout coordinatorLayout,
      TextView tvErrorTimeout, TextView tvLastResult,
      TextView tvSearchOnPageResultNumber, TextView tvVipNotification,
      AppWebView webview) {
    this.root = rootView;
    this.appbar = appBar;
    this.btnClearWantTaskQuery = btnClearWantTaskQuery;
    this.btnOpenVipTask = btnOpenVipTask;
    this.btnPasteWantId = btnPasteWantId;
    this.btnSearchOnPage = btnSearchOnPage;
    this.btnSearchOnPageClose = btnSearchOnPageClose;
    this.btnVipSkip = btnVipSkip;
    this.btnWantTask = btnWantTask;
    this.btnWantTaskClose = btnWantTaskClose;
    this.clVipTaskNotificationScreen = clVipTaskNotificationScreen;
    this.cmpNativeCaptchaDialog = cmpNativeCaptchaDialog;
    this.cmpScreenshotMenuButton = cmpScreenshotMenuButton;
    this.cmpSurfingStatusBar = cmpSurfingStatusBar;
    this.cmpTargetWebview = cmpTargetWebview;
    this.cmpTaskTextCard = cmpTaskTextCard;
    this.etSearchOnPage = etSearchOnPage;
    this.etWantTask = etWantTask;
    this.flLoadingBackground = flLoadingBackground;
    this.frameLayout = frameLayout;
    this.header = header;
    this.ivAnimatedMoneyEmoji = ivAnimatedMoneyEmoji;
    this.llErrorTimeoutField = llErrorTimeoutField;
    this.llHiddenHeader = llHiddenHeader;
    this.llLastResultField = llLastResultField;
    this.llNoInternet = llNoInternet;
    this.llSearchOnPageField = llSearchOnPageField;
    this.llWantTask = llWantTask;
    this.mainCollapsing = mainCollapsing;
    this.pbNetworkRequestProgress = pbNetworkRequestProgress;
    this.rootLayout = coordinatorLayout;
    this.tvErrorTimeout = tvErrorTimeout;
    this.tvLastResult = tvLastResult;
    this.tvSearchOnPageResultNumber = tvSearchOnPageResultNumber;
    this.tvVipNotification = tvVipNotification;
    this.webview = webview;
  }

  public CoordinatorLayout getRoot() {
    return root;
  }

  /**
   * Inflates fragment_web_surfing with attachToRoot false, so a non-null parent only supplies
   * layout params; if attachToParent is true the view is then added to parent, which must not be
   * null.
   */
  public static FragmentWebSurfingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_web_surfing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a failed lookup still leaves the view added to parent.
    return bind(root);
  }

  /**
   * Returns a binding only when all children are found; a missing one ends with a
   * NullPointerException naming it, and a view of the wrong class with ClassCastException.
   */
  public static FragmentWebSurfingBinding bind(View rootView) {
    // Each lookup records its id so the exception can name the first missing view
    int id;
    // Lookups run in alphabetical order of field name, with the root cast placed where rootLayout
    // falls, matching the constructor's parameter order; every null breaks to one shared throw
    // below instead of a throw after each lookup.
    missingId: {
      // ViewBindings.findChildViewById returns null for an id that is absent, so the null checks
      // here, not an exception from the lookup, detect a missing view.
      id = R.id.appbar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_clear_want_task_query;
      ImageView btnClearWantTaskQuery = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClearWantTaskQuery == null) {
        break missingId;
      }

      id = R.id.btn_open_vip_task;
      Button btnOpenVipTask = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnOpenVipTask == null) {
        break missingId;
      }

      id = R.id.btn_paste_want_id;
      ImageView btnPasteWantId = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnPasteWantId == null) {
        break missingId;
      }

      id = R.id.btn_search_on_page;
      ImageView btnSearchOnPage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnSearchOnPage == null) {
        break missingId;
      }

      id = R.id.btn_search_on_page_close;
      ImageView btnSearchOnPageClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnSearchOnPageClose == null) {
        break missingId;
      }

      id = R.id.btn_vip_skip;
      // Cast to TextView rather than Button; the cast only requires the layout's view to be a
      // TextView or a subclass of it.
      TextView btnVipSkip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnVipSkip == null) {
        break missingId;
      }

      id = R.id.btn_want_task;
      ImageView btnWantTask = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnWantTask == null) {
        break missingId;
      }

      id = R.id.btn_want_task_close;
      ImageView btnWantTaskClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnWantTaskClose == null) {
        break missingId;
      }

      id = R.id.cl_vip_task_notification_screen;
      // This ConstraintLayout is a child found by id, distinct from the CoordinatorLayout root.
      ConstraintLayout clVipTaskNotificationScreen = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clVipTaskNotificationScreen == null) {
        break missingId;
      }

      id = R.id.cmp_native_captcha_dialog;
      ComposeView cmpNativeCaptchaDialog = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      // Each ComposeView lookup is cast the same way; a view of another class under these ids
      // fails with ClassCastException rather than the missing-view exception.
      if (cmpNativeCaptchaDialog == null) {
        break missingId;
      }

      id = R.id.cmp_screenshot_menu_button;
      ComposeView cmpScreenshotMenuButton = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (cmpScreenshotMenuButton == null) {
        break missingId;
      }

      id = R.id.cmp_surfing_status_bar;
      ComposeView cmpSurfingStatusBar = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (cmpSurfingStatusBar == null) {
        break missingId;
      }

      id = R.id.cmp_target_webview;
      ComposeView cmpTargetWebview = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (cmpTargetWebview == null) {
        break missingId;
      }

      id = R.id.cmp_task_text_card;
      ComposeView cmpTaskTextCard = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (cmpTaskTextCard == null) {
        break missingId;
      }

      id = R.id.et_search_on_page;
      EditText etSearchOnPage = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etSearchOnPage == null) {
        break missingId;
      }

      id = R.id.et_want_task;
      EditText etWantTask = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etWantTask == null) {
        break missingId;
      }

      id = R.id.fl_loading_background;
      FrameLayout flLoadingBackground = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flLoadingBackground == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_animated_money_emoji;
      ImageView ivAnimatedMoneyEmoji = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAnimatedMoneyEmoji == null) {
        break missingId;
      }

      id = R.id.ll_error_timeout_field;
      LinearLayout llErrorTimeoutField = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llErrorTimeoutField == null) {
        break missingId;
      }

      id = R.id.ll_hidden_header;
      LinearLayout llHiddenHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHiddenHeader == null) {
        break missingId;
      }

      id = R.id.ll_last_result_field;
      LinearLayout llLastResultField = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llLastResultField == null) {
        break missingId;
      }

      // The same ll_no_internet id is bound in FragmentStartBinding and
      // FragmentWebViewPersonalBinding; each lookup searches only the tree under its own rootView,
      // so sharing the name causes no clash.
      id = R.id.ll_no_internet;
      LinearLayout llNoInternet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llNoInternet == null) {
        break missingId;
      }

      id = R.id.ll_search_on_page_field;
      LinearLayout llSearchOnPageField = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSearchOnPageField == null) {
        break missingId;
      }

      id = R.id.ll_want_task;
      LinearLayout llWantTask = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llWantTask == null) {
        break missingId;
      }

      id = R.id.main_collapsing;
      CollapsingToolbarLayout mainCollapsing = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainCollapsing == null) {
        break missingId;
      }

      id = R.id.pb_network_request_progress;
      // Cast to FrameLayout; a widget under this id that is not a FrameLayout would fail the cast.
      FrameLayout pbNetworkRequestProgress = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pbNetworkRequestProgress == null) {
        break missingId;
      }

      // The root is cast here without a lookup and without touching id, so if a later lookup fails
      // the message still names that later id, and a root that is not a CoordinatorLayout throws
      // ClassCastException here before the remaining lookups.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.tv_error_timeout;
      TextView tvErrorTimeout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTimeout == null) {
        break missingId;
      }

      id = R.id.tv_last_result;
      TextView tvLastResult = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLastResult == null) {
        break missingId;
      }

      id = R.id.tv_search_on_page_result_number;
      TextView tvSearchOnPageResultNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSearchOnPageResultNumber == null) {
        break missingId;
      }

      id = R.id.tv_vip_notification;
      TextView tvVipNotification = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVipNotification == null) {
        break missingId;
      }

      id = R.id.webview;
      // The cast requires the view under R.id.webview to be an AppWebView or a subclass; a plain
      // WebView there throws ClassCastException.
      AppWebView webview = (AppWebView) ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the arguments follow the
      // constructor's parameter order, with coordinatorLayout in the rootLayout slot.
      return new FragmentWebSurfingBinding((CoordinatorLayout) rootView, appBar,
          btnClearWantTaskQuery, btnOpenVipTask, btnPasteWantId, btnSearchOnPage,
          btnSearchOnPageClose, btnVipSkip, btnWantTask, btnWantTaskClose,
          clVipTaskNotificationScreen, cmpNativeCaptchaDialog, cmpScreenshotMenuButton,
          cmpSurfingStatusBar, cmpTargetWebview, cmpTaskTextCard, etSearchOnPage, etWantTask,
          flLoadingBackground, frameLayout, header, ivAnimatedMoneyEmoji, llErrorTimeoutField,
          llHiddenHeader, llLastResultField, llNoInternet, llSearchOnPageField, llWantTask,
          mainCollapsing, pbNetworkRequestProgress, coordinatorLayout, tvErrorTimeout, tvLastResult,
          tvSearchOnPageResultNumber, tvVipNotification, webview);
    }
    // Reached only through a break, so id holds the failed lookup; for example, if appbar through
    // tv_vip_notification are found but webview is not, id is R.id.webview and getResourceName
    // turns it into the full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, so the failing id can be
    // read straight from the exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
