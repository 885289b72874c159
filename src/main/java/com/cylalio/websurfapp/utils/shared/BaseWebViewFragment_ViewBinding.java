/*
 * Fills BaseWebViewFragment's view fields from an inflated layout and clears them again, following
 * ButterKnife's Unbinder contract. The constructor looks up every one of the fragment's 22 bound
 * views by id in the given root view and stores it in the matching field. Each lookup is required,
 * so a layout missing any of these ids, or holding a view of another type, fails during
 * construction. unbind can run once: it drops its reference to the fragment and sets every bound
 * field back to null.
 */
package com.cylalio.websurfapp.utils.shared;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.material.appbar.AppBarLayout;
import com.cylalio.websurfapp.R;

public class BaseWebViewFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the fragment's fields; becomes null once unbind has run, which marks
   * the bindings as cleared.
   */
  private BaseWebViewFragment target;

  /**
   * Must run on the UI thread with the root view that was inflated for this fragment.
   */
  @UiThread
  public BaseWebViewFragment_ViewBinding(BaseWebViewFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name in its message if the id is absent from source
    // or the view is not of the requested class.
    target.mTaskTextView = Utils.findRequiredViewAsType(source, R.id.tvCurrentTask, "field 'mTaskTextView'", TextView.class);
    target.mRubBalanceTextView = Utils.findRequiredViewAsType(source, R.id.account_earning, "field 'mRubBalanceTextView'", TextView.class);
    target.mCreditBalanceTextView = Utils.findRequiredViewAsType(source, R.id.account_balance, "field 'mCreditBalanceTextView'", TextView.class);
    target.mCounterTextView = Utils.findRequiredViewAsType(source, R.id.work_count, "field 'mCounterTextView'", TextView.class);
    target.mTimeForWorkTextView = Utils.findRequiredViewAsType(source, R.id.time_for_work, "field 'mTimeForWorkTextView'", TextView.class);
    target.mTaskNumberTextView = Utils.findRequiredViewAsType(source, R.id.tasks_number, "field 'mTaskNumberTextView'", TextView.class);
    target.mYouEarnTextView = Utils.findRequiredViewAsType(source, R.id.you_earn, "field 'mYouEarnTextView'", TextView.class);
    target.mLastActionTextView = Utils.findRequiredViewAsType(source, R.id.account_top_last_action, "field 'mLastActionTextView'", TextView.class);
    target.mTaskPriceTextView = Utils.findRequiredViewAsType(source, R.id.task_price, "field 'mTaskPriceTextView'", TextView.class);
    target.mBigCaptchaImageView = Utils.findRequiredViewAsType(source, R.id.ivBigCaptcha, "field 'mBigCaptchaImageView'", ImageView.class);
    target.mSmallCaptchaImageView = Utils.findRequiredViewAsType(source, R.id.ivSmallCaptcha, "field 'mSmallCaptchaImageView'", ImageView.class);
    target.mTimerLayout = Utils.findRequiredViewAsType(source, R.id.timer_layout, "field 'mTimerLayout'", LinearLayout.class);
    target.mCaptchaLayout = Utils.findRequiredViewAsType(source, R.id.capchaLayout, "field 'mCaptchaLayout'", LinearLayout.class);
    target.mLastActionCardView = Utils.findRequiredViewAsType(source, R.id.lastActionCardView, "field 'mLastActionCardView'", CardView.class);
    target.mButtonsCardView = Utils.findRequiredViewAsType(source, R.id.llButtonsCardLayout, "field 'mButtonsCardView'", CardView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.webViewAppBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.mainWebView, "field 'webView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'mProgressBar'", DonutProgress.class);
    target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'mConfirmButton'", Button.class);
    target.mLastActionFrameLayout = Utils.findRequiredViewAsType(source, R.id.last_action_frame, "field 'mLastActionFrameLayout'", FrameLayout.class);
    // The lookups do not depend on each other, so their order here does not have to match the
    // order of the field declarations.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolWebView, "field 'mToolBar'", Toolbar.class);
    target.mMenuImageView = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'mMenuImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the fragment's views are released.
    BaseWebViewFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code that reads any bound view sees null until a new binding is created.
    target.mTaskTextView = null;
    target.mRubBalanceTextView = null;
    target.mCreditBalanceTextView = null;
    target.mCounterTextView = null;
    target.mTimeForWorkTextView = null;
    target.mTaskNumberTextView = null;
    target.mYouEarnTextView = null;
    target.mLastActionTextView = null;
    target.mTaskPriceTextView = null;
    target.mBigCaptchaImageView = null;
    target.mSmallCaptchaImageView = null;
    target.mTimerLayout = null;
    target.mCaptchaLayout = null;
    target.mLastActionCardView = null;
    target.mButtonsCardView = null;
    target.appBarLayout = null;
    // Any task that posts to the WebView after unbind finds this field null.
    target.webView = null;
    target.mProgressBar = null;
    target.mConfirmButton = null;
    target.mLastActionFrameLayout = null;
    target.mToolBar = null;
    target.mMenuImageView = null;
  }
}
