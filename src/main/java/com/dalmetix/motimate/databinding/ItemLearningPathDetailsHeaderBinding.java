/*
 * Binds the learning path details header layout to typed references for its media view and
 * horizontal progress view, with a ConstraintLayout root. The inflate overloads create the view
 * tree and hand it to bind. bind resolves both children, media first and progress second, and
 * either returns an immutable holder or throws naming the id that was not found.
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
import com.dalmetix.motimate.view.status.HorizontalProgressView;

public final class ItemLearningPathDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final HorizontalProgressView progressView;

  private ItemLearningPathDetailsHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaView mediaView, @NonNull HorizontalProgressView progressView) {
    this.rootView = rootView;
    this.mediaView = mediaView;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLearningPathDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLearningPathDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attaching happens on the next step and
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_learning_path_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLearningPathDetailsHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // media_view is checked before progress_view, so if both are missing the message names
      // media_view.
      id = R.id.media_view;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      HorizontalProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ItemLearningPathDetailsHeaderBinding((ConstraintLayout) rootView, mediaView,
          progressView);
    }
    // getResourceName gives the "package:id/entry" text for the missing id, so the message names
    // the view rather than an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
