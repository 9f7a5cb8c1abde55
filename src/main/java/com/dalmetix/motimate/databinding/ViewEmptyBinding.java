/*
 * Binds the empty-state layout, rooted at a ConstraintLayout, exposing its action button, avatar
 * image, description and title texts and progress bar as typed fields. inflate creates the layout
 * detached, adds it to parent only when asked, and passes the new root to bind. bind resolves five
 * children by id in a fixed order; the first missing one stops the search and is reported by
 * resource name in a NullPointerException. The root is exposed twice, through getRoot and through
 * rootLayout.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class ViewEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedCornersButton actionButton;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Refers to the same instance as rootView, not to a separate child.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleView;

  private ViewEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedCornersButton actionButton, @NonNull ImageView avatarView,
      @NonNull TextView descriptionView, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.avatarView = avatarView;
    this.descriptionView = descriptionView;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the layout attributes on the XML root are not turned into
    // LayoutParams, and the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_button;
      RoundedCornersButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Sits between lookups but is only a cast: it cannot break to the error path, and fails with
      // ClassCastException when the root is not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ViewEmptyBinding((ConstraintLayout) rootView, actionButton, avatarView,
          descriptionView, progressBar, rootLayout, titleView);
    }
    // Example: if description_view is absent, id still holds R.id.description_view when the break
    // happens, so that name is reported and progress_bar and title_view are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
