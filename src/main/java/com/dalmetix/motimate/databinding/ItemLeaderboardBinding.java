/*
 * Holds typed references to the views of the leaderboard row layout, so callers reach the avatar,
 * name, position, progress number and progress views without repeated id lookups. Both inflate
 * overloads end in bind. bind looks each required child up once and builds the immutable holder,
 * or throws with the name of the first id it cannot find. getRoot returns the layout root, which
 * bind has cast to ConstraintLayout.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.AvatarView;
import com.dalmetix.motimate.view.status.ProgressView;

public final class ItemLeaderboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView positionView;

  @NonNull
  public final TextView progressNumberView;

  @NonNull
  public final ProgressView progressView;

  /**
   * Private, so instances come only from bind, which has already checked that none of these views
   * is null.
   */
  private ItemLeaderboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView avatarView, @NonNull TextView nameView,
      @NonNull TextView positionView, @NonNull TextView progressNumberView,
      @NonNull ProgressView progressView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.positionView = positionView;
    this.progressNumberView = progressNumberView;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without attaching; attaching happens on the next line only when asked.
    View root = inflater.inflate(R.layout.item_leaderboard, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several ids are missing only the first is reported:
      // with both name_view and progress_view absent, the message names name_view.
      id = R.id.avatar_view;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.position_view;
      TextView positionView = ViewBindings.findChildViewById(rootView, id);
      if (positionView == null) {
        break missingId;
      }

      id = R.id.progress_number_view;
      TextView progressNumberView = ViewBindings.findChildViewById(rootView, id);
      if (progressNumberView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ItemLeaderboardBinding((ConstraintLayout) rootView, avatarView, nameView,
          positionView, progressNumberView, progressView);
    }
    // getResourceName turns the int id back into its "package:id/entry" text, for example one
    // ending in id/position_view, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
