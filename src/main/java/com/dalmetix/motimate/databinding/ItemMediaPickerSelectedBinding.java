/*
 * Binds the selected-media item layout, a ConstraintLayout with error, image, loading, video and
 * warning images plus a remove button, to typed fields. Either inflate overload inflates the
 * layout and passes the root to bind. bind resolves the six children in declaration order and
 * builds an immutable holder, or throws naming the first id it cannot find.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemMediaPickerSelectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView errorView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView loadingView;

  /**
   * Typed as ImageButton, so the view with remove_button must be an ImageButton; a plain ImageView
   * there fails with ClassCastException in bind, not with the missing-view exception.
   */
  @NonNull
  public final ImageButton removeButton;

  @NonNull
  public final ImageView videoView;

  @NonNull
  public final ImageView warningView;

  /**
   * Private, so the only way to get an instance is through bind, which has checked all six views
   * for null.
   */
  private ItemMediaPickerSelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView errorView, @NonNull ImageView imageView, @NonNull ImageView loadingView,
      @NonNull ImageButton removeButton, @NonNull ImageView videoView,
      @NonNull ImageView warningView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.imageView = imageView;
    this.loadingView = loadingView;
    this.removeButton = removeButton;
    this.videoView = videoView;
    this.warningView = warningView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaPickerSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaPickerSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the root is attached below only when
    // attachToParent is true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.item_media_picker_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaPickerSelectedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first failing lookup ends the block, so with both error_view and warning_view missing,
      // only error_view is reported.
      id = R.id.error_view;
      ImageView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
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

      id = R.id.remove_button;
      // The generic lookup result is checked against ImageButton on this assignment, so a view of
      // the wrong type under remove_button throws here.
      ImageButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.video_view;
      ImageView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.warning_view;
      ImageView warningView = ViewBindings.findChildViewById(rootView, id);
      if (warningView == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, or this cast throws.
      return new ItemMediaPickerSelectedBinding((ConstraintLayout) rootView, errorView, imageView,
          loadingView, removeButton, videoView, warningView);
    }
    // getResourceName gives the "package:id/entry" form, so the message ends with the missing id's
    // name, such as id/remove_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
