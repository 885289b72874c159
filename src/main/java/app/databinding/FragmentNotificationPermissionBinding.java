/*
 * Holds the inflated fragment_notification_permission view, whose ComposeView root serves as both
 * root and composeView. inflate creates the view detached from parent, adds it only on request,
 * then delegates to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;

import com.lanvadex.surfingapp.R;

public final class FragmentNotificationPermissionBinding {
  private final ComposeView root;

  public final ComposeView composeView;

  private FragmentNotificationPermissionBinding(ComposeView rootView, ComposeView composeView) {
    this.root = rootView;
    this.composeView = composeView;
  }

  public ComposeView getRoot() {
    return root;
  }

  public static FragmentNotificationPermissionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notification_permission, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentNotificationPermissionBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of another type throws ClassCastException here.
    ComposeView composeView = (ComposeView) rootView;

    return new FragmentNotificationPermissionBinding((ComposeView) rootView, composeView);
  }
}
