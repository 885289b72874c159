/*
 * Binds the fragment_start layout: a ConstraintLayout root holding a ComposeView and a
 * LinearLayout, both looked up by id. inflate creates the view and calls bind, which fails with a
 * NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.lanvadex.surfingapp.R;

public final class FragmentStartBinding {
  private final ConstraintLayout root;

  public final ComposeView cmpStartScreenContent;

  public final LinearLayout llNoInternet;

  private FragmentStartBinding(ConstraintLayout rootView, ComposeView cmpStartScreenContent,
      LinearLayout llNoInternet) {
    this.root = rootView;
    this.cmpStartScreenContent = cmpStartScreenContent;
    this.llNoInternet = llNoInternet;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static FragmentStartBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentStartBinding bind(View rootView) {
    // Each lookup records its id so the exception can name the first missing view
    int id;
    // Lookups run in order and break out on the first null; for example, if
    // cmp_start_screen_content is found but ll_no_internet is not, id still holds
    // R.id.ll_no_internet and the message names that one.
    missingId: {
      id = R.id.cmp_start_screen_content;
      ComposeView cmpStartScreenContent = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (cmpStartScreenContent == null) {
        break missingId;
      }

      id = R.id.ll_no_internet;
      LinearLayout llNoInternet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llNoInternet == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentStartBinding((ConstraintLayout) rootView, cmpStartScreenContent,
          llNoInternet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
