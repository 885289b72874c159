/*
 * Binds the fragment_tabs layout: a ConstraintLayout root with a BottomNavigationView and a
 * FragmentContainerView found by id. bind looks both up in order and, when one is absent, throws a
 * NullPointerException carrying that id's resource name; inflate only builds the view and
 * delegates to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.viewbinding.ViewBindings;

import com.lanvadex.surfingapp.R;

public final class FragmentTabsBinding {
  private final ConstraintLayout root;

  public final BottomNavigationView bottomNavigation;

  public final FragmentContainerView tabsContainer;

  private FragmentTabsBinding(ConstraintLayout rootView, BottomNavigationView bottomNavigation,
      FragmentContainerView tabsContainer) {
    this.root = rootView;
    this.bottomNavigation = bottomNavigation;
    this.tabsContainer = tabsContainer;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static FragmentTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTabsBinding bind(View rootView) {
    // Each lookup records its id so the exception can name the first missing view
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      // A view with this id but of another class fails the cast with ClassCastException, not with
      // the missing-view exception.
      BottomNavigationView bottomNavigation = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.tabs_container;
      FragmentContainerView tabsContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      return new FragmentTabsBinding((ConstraintLayout) rootView, bottomNavigation, tabsContainer);
    }
    // Reached only through a break, so id is the lookup that returned null; for example,
    // tabs_container missing while bottom_navigation is present gives the tabs_container name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
