/*
 * Binds the item_wall_featured_posts layout's page indicator and RecyclerView to final fields.
 * Callers use inflate to build and bind in one step, or bind on an existing root. bind finds both
 * views by id or throws.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.rd.PageIndicatorView;

public final class ItemWallFeaturedPostsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The indicator view comes from the com.rd library; binding does no more than locate it.
   */
  @NonNull
  public final PageIndicatorView pageIndicator;

  /**
   * The list inside the item. Its adapter and layout manager are not set by this class.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ItemWallFeaturedPostsBinding(@NonNull ConstraintLayout rootView,
      @NonNull PageIndicatorView pageIndicator, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.pageIndicator = pageIndicator;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallFeaturedPostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, or with the one-argument overload, the root is returned unattached
   * even though the parent's layout params are applied. With attachToParent true, the parent must
   * be non-null for addView.
   */
  @NonNull
  public static ItemWallFeaturedPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wall_featured_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallFeaturedPostsBinding bind(@NonNull View rootView) {
    int id;
    // The page indicator is checked before the recycler, so if both are missing the message names
    // page_indicator.
    missingId: {
      id = R.id.page_indicator;
      PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The root must be a ConstraintLayout for this cast
      // to pass.
      return new ItemWallFeaturedPostsBinding((ConstraintLayout) rootView, pageIndicator,
          recyclerView);
    }
    // Only the first missing id is reported, converted to its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
