/*
 * Binds the media picker grid item, a ConstraintLayout holding a badge, error overlay, image,
 * loading image, overlay view and video image, to typed fields. The inflate overloads inflate the
 * layout and pass it to bind, and bind can also wrap an existing view. bind resolves the six
 * children in a fixed order and builds an immutable holder. If one is missing, it throws a
 * NullPointerException naming the first absent id.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.status.BadgeView;

public final class ItemMediaPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BadgeView badgeView;

  @NonNull
  public final ImageView errorOverlay;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView loadingView;

  /**
   * Plain View type, so any view with overlay_view passes the lookup.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final ImageView videoView;

  /**
   * Private, so only bind creates instances, which keeps every field non-null.
   */
  private ItemMediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull BadgeView badgeView, @NonNull ImageView errorOverlay, @NonNull ImageView imageView,
      @NonNull ImageView loadingView, @NonNull View overlayView, @NonNull ImageView videoView) {
    this.rootView = rootView;
    this.badgeView = badgeView;
    this.errorOverlay = errorOverlay;
    this.imageView = imageView;
    this.loadingView = loadingView;
    this.overlayView = overlayView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params at this step; attaching is done below, only if
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters for the error: if both badge_view and video_view are missing, the message
      // names badge_view because it is checked first.
      id = R.id.badge_view;
      BadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.error_overlay;
      // If error_overlay resolves to a view that is not an ImageView, this assignment throws
      // ClassCastException instead of the missing-view exception.
      ImageView errorOverlay = ViewBindings.findChildViewById(rootView, id);
      if (errorOverlay == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.video_view;
      ImageView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after all the child lookups have
      // succeeded.
      return new ItemMediaPickerBinding((ConstraintLayout) rootView, badgeView, errorOverlay,
          imageView, loadingView, overlayView, videoView);
    }
    // Resolves the int id to its "package:id/entry" name, for example one ending in
    // id/loading_view, so the exception identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
