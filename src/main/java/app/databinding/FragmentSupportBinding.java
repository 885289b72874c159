/*
 * Holds the inflated fragment_support view, whose ComposeView root is used for both root and
 * composeView; inflate creates and optionally attaches it, then bind null-checks and casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;

import com.lanvadex.surfingapp.R;

public final class FragmentSupportBinding {
  private final ComposeView root;

  public final ComposeView composeView;

  private FragmentSupportBinding(ComposeView rootView, ComposeView composeView) {
    this.root = rootView;
    this.composeView = composeView;
  }

  public ComposeView getRoot() {
    return root;
  }

  public static FragmentSupportBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSupportBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No child lookup is needed because the only bound view is the root itself; a root of another
    // type throws ClassCastException.
    ComposeView composeView = (ComposeView) rootView;

    return new FragmentSupportBinding((ComposeView) rootView, composeView);
  }
}
