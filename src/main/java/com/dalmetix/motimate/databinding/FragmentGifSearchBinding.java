/*
 * Inflates or binds the fragment_gif_search layout and exposes its root and seven required
 * children, among them a header, a SearchView with a separate clear button, a RecyclerView inside
 * a refresh container, an empty view and an ImageView. inflate always routes through bind, which
 * resolves the children one by one and returns a fully populated object only if each lookup
 * succeeds. A single absent child makes bind throw, and no partial binding is ever returned to the
 * caller.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.EmptyView;
import com.dalmetix.motimate.view.buildingblock.ModalHeaderView;

public final class FragmentGifSearchBinding implements ViewBinding {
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
   * A plain ImageButton, separate from the SearchView, held as its own required field.
   */
  @NonNull
  public final ImageButton searchClearButton;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ImageView tenorAttribution;

  /**
   * Takes the eight views in the same order that bind looks them up, so the argument list in bind
   * has to stay in step with this signature.
   */
  private FragmentGifSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull ModalHeaderView headerView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshView,
      @NonNull ImageButton searchClearButton, @NonNull SearchView searchView,
      @NonNull ImageView tenorAttribution) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.headerView = headerView;
    this.recyclerView = recyclerView;
    this.refreshView = refreshView;
    this.searchClearButton = searchClearButton;
    this.searchView = searchView;
    this.tenorAttribution = tenorAttribution;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGifSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGifSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to the parent afterwards only when attachToParent is
    // true; with true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_gif_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGifSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Seven lookups run in id order, and the first null jumps straight to the throw. For example,
    // if search_view is missing, the four views found before it and the clear button are simply
    // discarded, and id is left as R.id.search_view for the message.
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

      id = R.id.search_clear_button;
      ImageButton searchClearButton = ViewBindings.findChildViewById(rootView, id);
      if (searchClearButton == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tenor_attribution;
      ImageView tenorAttribution = ViewBindings.findChildViewById(rootView, id);
      if (tenorAttribution == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout happens only at this point, so a root of another type
      // is detected only after every child lookup has passed.
      return new FragmentGifSearchBinding((ConstraintLayout) rootView, emptyView, headerView,
          recyclerView, refreshView, searchClearButton, searchView, tenorAttribution);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
