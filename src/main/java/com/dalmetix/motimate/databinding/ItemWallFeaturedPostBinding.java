/*
 * Binds the item_wall_featured_post layout's media view and title button to final fields. inflate
 * builds the layout and passes its root to bind. bind finds both children or throws, naming the
 * first one it cannot find.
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
import com.dalmetix.motimate.view.control.MediaView;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class ItemWallFeaturedPostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MediaView mediaView;

  /**
   * Despite its name, this field is typed as a RoundedCornersButton, so the layout's title_view
   * must be that class or a subclass.
   */
  @NonNull
  public final RoundedCornersButton titleView;

  private ItemWallFeaturedPostBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaView mediaView, @NonNull RoundedCornersButton titleView) {
    this.rootView = rootView;
    this.mediaView = mediaView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallFeaturedPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWallFeaturedPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to the parent only when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_wall_featured_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallFeaturedPostBinding bind(@NonNull View rootView) {
    int id;
    // If media_view is missing, the block exits with id still holding R.id.media_view, and
    // title_view is never searched.
    missingId: {
      id = R.id.media_view;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.title_view;
      RoundedCornersButton titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout, or this cast throws.
      return new ItemWallFeaturedPostBinding((ConstraintLayout) rootView, mediaView, titleView);
    }
    // The stored id is turned into its resource name so the error states which child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
