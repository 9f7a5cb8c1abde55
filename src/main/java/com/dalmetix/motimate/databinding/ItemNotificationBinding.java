/*
 * Binds the notification list item, a ConstraintLayout with an image, a placement view, two small
 * icon images and time and title texts, to typed fields. The inflate overloads inflate the layout
 * and pass the root to bind, and bind can also wrap an existing view. bind resolves the six
 * children in a fixed order, then builds an immutable holder. If a child is absent, it throws a
 * NullPointerException carrying the resource name of the first missing id.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * Plain View, so any view type with placement_view satisfies bind.
   */
  @NonNull
  public final View placementView;

  @NonNull
  public final ImageView smallIconOutlineView;

  @NonNull
  public final ImageView smallIconView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so only bind constructs this, which keeps every field non-null.
   */
  private ItemNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull View placementView,
      @NonNull ImageView smallIconOutlineView, @NonNull ImageView smallIconView,
      @NonNull TextView timeView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.placementView = placementView;
    this.smallIconOutlineView = smallIconOutlineView;
    this.smallIconView = smallIconView;
    this.timeView = timeView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only shapes the layout params; manual attachment
    // below runs only for attachToParent true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run in declaration order, so if both image_view and title_view are missing the
      // exception names image_view.
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.placement_view;
      View placementView = ViewBindings.findChildViewById(rootView, id);
      if (placementView == null) {
        break missingId;
      }

      id = R.id.small_icon_outline_view;
      // A view under small_icon_outline_view that is not an ImageView makes this assignment throw
      // ClassCastException, not the missing-view exception.
      ImageView smallIconOutlineView = ViewBindings.findChildViewById(rootView, id);
      if (smallIconOutlineView == null) {
        break missingId;
      }

      id = R.id.small_icon_view;
      ImageView smallIconView = ViewBindings.findChildViewById(rootView, id);
      if (smallIconView == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here after
      // all lookups pass.
      return new ItemNotificationBinding((ConstraintLayout) rootView, imageView, placementView,
          smallIconOutlineView, smallIconView, timeView, titleView);
    }
    // Turns the numeric id into its "package:id/entry" resource name, for example one ending in
    // id/time_view, so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
