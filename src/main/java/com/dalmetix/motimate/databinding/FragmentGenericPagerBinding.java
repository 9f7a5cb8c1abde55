/*
 * Wraps the fragment_generic_pager layout, either by inflating it or by binding a tree the caller
 * already has, and exposes the root and three required children: an empty view, a refresh
 * container and a ViewPager2. Both inflate overloads end in bind, which looks up each child by id
 * and builds the object only once every lookup has returned a view.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.EmptyView;

public final class FragmentGenericPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final SwipeRefreshLayout refreshView;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Fields are assigned once here and are final, so the references never change for the life of
   * the binding.
   */
  private FragmentGenericPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull SwipeRefreshLayout refreshView,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.refreshView = refreshView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenericPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenericPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can produce layout params for the root, while
    // addView below attaches the view only when the caller asks for it.
    View root = inflater.inflate(R.layout.fragment_generic_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenericPagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order empty_view, refresh_view, view_pager, and the first null breaks out
    // of the block. If only view_pager is absent, id still holds R.id.view_pager when the break
    // fires, so the message names that view.
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.refresh_view;
      SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentGenericPagerBinding((ConstraintLayout) rootView, emptyView, refreshView,
          viewPager);
    }
    // getResourceName turns the numeric id into its package:type/name form so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
