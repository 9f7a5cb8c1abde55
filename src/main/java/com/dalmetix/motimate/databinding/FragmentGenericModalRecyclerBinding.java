/*
 * Inflates or wraps the fragment_generic_modal_recycler layout and hands back its ConstraintLayout
 * root together with four required child views as typed final fields. inflate builds the view tree
 * and then delegates to bind, and bind can also be called on a tree that already exists. bind
 * resolves every child before it constructs anything, so a caller either receives an object with
 * every field set or gets an exception.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.EmptyView;
import com.dalmetix.motimate.view.buildingblock.ModalHeaderView;

public final class FragmentGenericModalRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final ModalHeaderView headerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshView;

  /**
   * Private, so instances come only from bind, which passes in references it has already checked
   * for null.
   */
  private FragmentGenericModalRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull ModalHeaderView headerView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.headerView = headerView;
    this.recyclerView = recyclerView;
    this.refreshView = refreshView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenericModalRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to generate layout params from, so layout
    // attributes on the XML root are not applied until the view is added to a parent later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenericModalRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by hand below; passing
    // attachToParent true with a null parent therefore ends in a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_generic_modal_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenericModalRecyclerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.header_view;
      ModalHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_view;
      SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, so a missing child is reported before a
      // root that is not a ConstraintLayout can raise a ClassCastException.
      return new FragmentGenericModalRecyclerBinding((ConstraintLayout) rootView, emptyView,
          headerView, recyclerView, refreshView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
