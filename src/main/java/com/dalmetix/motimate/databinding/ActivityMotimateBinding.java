/*
 * Binds the main activity layout, whose root is a DrawerLayout, to typed fields for its app bar,
 * toolbars, navigation views, side menu, fragment container and other children. inflate builds
 * R.layout.activity_motimate and hands the root to bind. bind finds each child by ID in a fixed
 * order and constructs the binding only when all are present, throwing otherwise. Two names are
 * easy to confuse: getRoot returns the private rootView_, a DrawerLayout, while the public
 * rootView field is a MotionLayout child found by the root_view ID. drawerLayout refers to the
 * same object as the root.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.dalmetix.motimate.R;
import com.dalmetix.motimate.ui.activities.main.views.AppToolbar;
import com.dalmetix.motimate.ui.activities.main.views.CollapsibleToolbar;
import com.dalmetix.motimate.view.application.BottomNavigationView;
import com.dalmetix.motimate.view.application.OfflineIndicatorView;
import com.dalmetix.motimate.view.application.TopNavigationView;
import com.dalmetix.motimate.view.control.sidemenuview.SideMenuView;

public final class ActivityMotimateBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; the trailing underscore keeps it apart from the
   * public rootView child declared below.
   */
  @NonNull
  private final DrawerLayout rootView_;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ComposeView auxiliaryView;

  @NonNull
  public final CollapsibleToolbar collapsibleToolbar;

  @NonNull
  public final CoordinatorLayout contentWrapper;

  /**
   * Same object as rootView_: bind assigns the cast root here instead of searching for it, so this
   * field and getRoot return one DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Holds the Material NavigationView; do not confuse it with navigationView below, which is the
   * app's BottomNavigationView.
   */
  @NonNull
  public final NavigationView navigation;

  @NonNull
  public final BottomNavigationView navigationView;

  @NonNull
  public final OfflineIndicatorView offlineView;

  /**
   * A descendant MotionLayout found by the root_view ID, not the layout root; code that needs the
   * top view must use getRoot.
   */
  @NonNull
  public final MotionLayout rootView;

  @NonNull
  public final TextView scalableTitle;

  @NonNull
  public final SideMenuView sideMenu;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final TopNavigationView topNavigation;

  private ActivityMotimateBinding(@NonNull DrawerLayout rootView_, @NonNull AppBarLayout appBar,
      @NonNull ComposeView auxiliaryView, @NonNull CollapsibleToolbar collapsibleToolbar,
      @NonNull CoordinatorLayout contentWrapper, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout fragmentContainer, @NonNull NavigationView navigation,
      @NonNull BottomNavigationView navigationView, @NonNull OfflineIndicatorView offlineView,
      @NonNull MotionLayout rootView, @NonNull TextView scalableTitle,
      @NonNull SideMenuView sideMenu, @NonNull AppToolbar toolbar,
      @NonNull TopNavigationView topNavigation) {
    this.rootView_ = rootView_;
    this.appBar = appBar;
    this.auxiliaryView = auxiliaryView;
    this.collapsibleToolbar = collapsibleToolbar;
    this.contentWrapper = contentWrapper;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
    this.navigation = navigation;
    this.navigationView = navigationView;
    this.offlineView = offlineView;
    this.rootView = rootView;
    this.scalableTitle = scalableTitle;
    this.sideMenu = sideMenu;
    this.toolbar = toolbar;
    this.topNavigation = topNavigation;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityMotimateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotimateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that parent only supplies layout params; the view is added
    // below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_motimate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches only below rootView, never rootView itself, which is why the drawer
   * is not looked up the way the other children are.
   */
  @NonNull
  public static ActivityMotimateBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID left in id for the error below.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.auxiliary_view;
      ComposeView auxiliaryView = ViewBindings.findChildViewById(rootView, id);
      if (auxiliaryView == null) {
        break missingId;
      }

      id = R.id.collapsible_toolbar;
      CollapsibleToolbar collapsibleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsibleToolbar == null) {
        break missingId;
      }

      id = R.id.content_wrapper;
      CoordinatorLayout contentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (contentWrapper == null) {
        break missingId;
      }

      // The root itself is cast here instead of being looked up. A root that is not a DrawerLayout
      // fails here with a ClassCastException, after the first four lookups have already succeeded.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.navigation;
      NavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      BottomNavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.offline_view;
      OfflineIndicatorView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.root_view;
      // Inside bind, the local rootView_ is the MotionLayout child, not the DrawerLayout. It goes
      // to the constructor's rootView parameter, while the cast root goes to rootView_.
      MotionLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.scalable_title;
      TextView scalableTitle = ViewBindings.findChildViewById(rootView, id);
      if (scalableTitle == null) {
        break missingId;
      }

      id = R.id.side_menu;
      SideMenuView sideMenu = ViewBindings.findChildViewById(rootView, id);
      if (sideMenu == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_navigation;
      TopNavigationView topNavigation = ViewBindings.findChildViewById(rootView, id);
      if (topNavigation == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; the first argument and drawerLayout
      // are the same cast root.
      return new ActivityMotimateBinding((DrawerLayout) rootView, appBar, auxiliaryView,
          collapsibleToolbar, contentWrapper, drawerLayout, fragmentContainer, navigation,
          navigationView, offlineView, rootView_, scalableTitle, sideMenu, toolbar, topNavigation);
    }
    // Names the first ID that failed in the order above; for example, if app_bar is absent,
    // nothing after it is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
