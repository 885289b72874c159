/*
 * Holds the inflated fragment_home view, whose root is itself a ComposeView, so getRoot and
 * composeView return the same object; inflate builds the view and hands it to bind, which checks
 * and casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;

import com.lanvadex.surfingapp.R;

public final class FragmentHomeBinding {
  private final ComposeView root;

  public final ComposeView composeView;

  private FragmentHomeBinding(ComposeView rootView, ComposeView composeView) {
    this.root = rootView;
    this.composeView = composeView;
  }

  public ComposeView getRoot() {
    return root;
  }

  public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentHomeBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any root that is not a ComposeView fails this cast with ClassCastException, after the null
    // check above has passed.
    ComposeView composeView = (ComposeView) rootView;

    return new FragmentHomeBinding((ComposeView) rootView, composeView);
  }
}
