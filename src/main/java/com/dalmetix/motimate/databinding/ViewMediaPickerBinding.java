/*
 * Binds the media picker layout, rooted at a ConstraintLayout, to its document and GIF images and
 * two StatusBadgeButton controls. inflate builds the layout unattached, adds it to parent only if
 * attachToParent is true, then binds the new root. bind finds the four children in a set order,
 * casts the root to ConstraintLayout, and throws a NullPointerException naming the first id it
 * could not find.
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
import com.dalmetix.motimate.view.control.StatusBadgeButton;

public final class ViewMediaPickerBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout there, so getRoot can return it with that
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView documentView;

  @NonNull
  public final ImageView gifView;

  @NonNull
  public final StatusBadgeButton imageBadgeButton;

  @NonNull
  public final StatusBadgeButton videoBadgeButton;

  private ViewMediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView documentView, @NonNull ImageView gifView,
      @NonNull StatusBadgeButton imageBadgeButton, @NonNull StatusBadgeButton videoBadgeButton) {
    this.rootView = rootView;
    this.documentView = documentView;
    this.gifView = gifView;
    this.imageBadgeButton = imageBadgeButton;
    this.videoBadgeButton = videoBadgeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives an unattached root; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so inflation never attaches; attaching is done below, and the
    // same root object is then bound. Passing attachToParent true with a null parent ends in a
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.view_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMediaPickerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.document_view;
      ImageView documentView = ViewBindings.findChildViewById(rootView, id);
      if (documentView == null) {
        break missingId;
      }

      id = R.id.gif_view;
      ImageView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.image_badge_button;
      StatusBadgeButton imageBadgeButton = ViewBindings.findChildViewById(rootView, id);
      if (imageBadgeButton == null) {
        break missingId;
      }

      id = R.id.video_badge_button;
      StatusBadgeButton videoBadgeButton = ViewBindings.findChildViewById(rootView, id);
      if (videoBadgeButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a view that is not a
      // ConstraintLayout, even after all four children were found.
      return new ViewMediaPickerBinding((ConstraintLayout) rootView, documentView, gifView,
          imageBadgeButton, videoBadgeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
