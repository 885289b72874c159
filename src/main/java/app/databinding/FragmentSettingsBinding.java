/*
 * Holds the inflated fragment_settings view; the layout's root is a ComposeView, stored both as
 * root and as composeView, and bind rejects a null root with NullPointerException before casting.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;

import com.lanvadex.surfingapp.R;

public final class FragmentSettingsBinding {
  private final ComposeView root;

  public final ComposeView composeView;

  private FragmentSettingsBinding(ComposeView rootView, ComposeView composeView) {
    this.root = rootView;
    this.composeView = composeView;
  }

  public ComposeView getRoot() {
    return root;
  }

  public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout params; attaching is
    // decided separately by the flag below.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSettingsBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    ComposeView composeView = (ComposeView) rootView;

    return new FragmentSettingsBinding((ComposeView) rootView, composeView);
  }
}
