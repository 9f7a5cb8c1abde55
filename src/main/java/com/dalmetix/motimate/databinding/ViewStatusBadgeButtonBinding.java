/*
 * Binds the badge, image and status views of the view_status_badge_button layout, which has a
 * ConstraintLayout root. The inflate overloads produce a root and pass it to bind. bind resolves
 * the three children by id and throws a NullPointerException naming the first id it cannot find.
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

public final class ViewStatusBadgeButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BadgeView badgeView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView statusView;

  private ViewStatusBadgeButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull BadgeView badgeView, @NonNull ImageView imageView, @NonNull ImageView statusView) {
    this.rootView = rootView;
    this.badgeView = badgeView;
    this.imageView = imageView;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStatusBadgeButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStatusBadgeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is done separately.
    View root = inflater.inflate(R.layout.view_status_badge_button, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStatusBadgeButtonBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run badge, image, status, and only the first missing one is reported.
    missingId: {
      id = R.id.badge_view;
      BadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.status_view;
      ImageView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // The cast runs after all three children are found, so a wrong root type gives a
      // ClassCastException.
      return new ViewStatusBadgeButtonBinding((ConstraintLayout) rootView, badgeView, imageView,
          statusView);
    }
    // For example, if only status_view is absent, id is R.id.status_view and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
