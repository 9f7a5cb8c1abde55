/*
 * Binds the item_horizontal_recycler layout: a ConstraintLayout root containing a
 * HorizontalRecyclerView and a PageIndicatorView. The inflate overloads inflate the layout and
 * pass the root to bind. bind looks up horizontal_recycler first and then page_indicator, and
 * throws with the first missing view's resource name. A returned binding therefore holds both
 * children, fixed for its lifetime.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.HorizontalRecyclerView;
import com.rd.PageIndicatorView;

public final class ItemHorizontalRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view with id horizontal_recycler must be a HorizontalRecyclerView, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final HorizontalRecyclerView horizontalRecycler;

  /**
   * Looked up second, so it is searched only after horizontal_recycler was found.
   */
  @NonNull
  public final PageIndicatorView pageIndicator;

  private ItemHorizontalRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalRecyclerView horizontalRecycler,
      @NonNull PageIndicatorView pageIndicator) {
    this.rootView = rootView;
    this.horizontalRecycler = horizontalRecycler;
    this.pageIndicator = pageIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false. A true attachToParent then
    // calls addView, so parent must be non-null.
    View root = inflater.inflate(R.layout.item_horizontal_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.horizontal_recycler;
      HorizontalRecyclerView horizontalRecycler = ViewBindings.findChildViewById(rootView, id);
      if (horizontalRecycler == null) {
        break missingId;
      }

      // When page_indicator is missing, id is R.id.page_indicator at the break, and the recycler
      // view already found is discarded.
      id = R.id.page_indicator;
      PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      // Runs only when both lookups succeeded, and requires a ConstraintLayout root.
      return new ItemHorizontalRecyclerBinding((ConstraintLayout) rootView, horizontalRecycler,
          pageIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
