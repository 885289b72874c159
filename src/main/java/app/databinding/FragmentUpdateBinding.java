/*
 * Holds the inflated fragment_update view, whose ComposeView root is exposed both by getRoot and
 * as composeView; inflate creates and optionally attaches it, and bind null-checks then casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;

import com.lanvadex.surfingapp.R;

public final class FragmentUpdateBinding {
  private final ComposeView root;

  public final ComposeView composeView;

  private FragmentUpdateBinding(ComposeView rootView, ComposeView composeView) {
    this.root = rootView;
    this.composeView = composeView;
  }

  public ComposeView getRoot() {
    return root;
  }

  public static FragmentUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so that attaching depends only on attachToParent; a true flag with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentUpdateBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    ComposeView composeView = (ComposeView) rootView;

    return new FragmentUpdateBinding((ComposeView) rootView, composeView);
  }
}
