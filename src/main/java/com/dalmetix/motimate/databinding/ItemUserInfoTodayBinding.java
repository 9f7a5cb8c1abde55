/*
 * Binds the eleven children of the item_user_info_today layout to final fields in one pass.
 * inflate builds the tree, attaches it to the parent only when asked, and hands the root to bind.
 * bind checks every id in a fixed order and fails on the first one it cannot find, so a returned
 * instance has no null fields. Besides the visible views, the fields also expose the layout's
 * constraint helpers: two guidelines and two barriers. Callers can adjust these helpers directly
 * instead of searching for them.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.ui.fragments.today.views.TodayUserInfoView;
import com.dalmetix.motimate.view.status.ProgressView;

public final class ItemUserInfoTodayBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot with its
   * ConstraintLayout type, so callers can work with constraints without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundView;

  /**
   * A ConstraintLayout Barrier is a helper whose position follows the views it references; it is
   * stored with the drawn views because bind requires it.
   */
  @NonNull
  public final Barrier bottomBarrier;

  /**
   * Guidelines are constraint anchors rather than content, but bind treats them as required like
   * any other child.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final LinearLayout groupsContainer;

  @NonNull
  public final TextView groupsTitleView;

  /**
   * leaderboardView and scoreView share the TodayUserInfoView type and differ only in the id they
   * are bound from.
   */
  @NonNull
  public final TodayUserInfoView leaderboardView;

  @NonNull
  public final TodayUserInfoView scoreView;

  @NonNull
  public final ImageView showPlaylistsButton;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final ProgressView userProgressView;

  /**
   * Private, so the only way in is bind, which supplies all eleven views after checking each one.
   */
  private ItemUserInfoTodayBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundView, @NonNull Barrier bottomBarrier,
      @NonNull Guideline endGuideline, @NonNull LinearLayout groupsContainer,
      @NonNull TextView groupsTitleView, @NonNull TodayUserInfoView leaderboardView,
      @NonNull TodayUserInfoView scoreView, @NonNull ImageView showPlaylistsButton,
      @NonNull Guideline startGuideline, @NonNull Barrier topBarrier,
      @NonNull ProgressView userProgressView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.bottomBarrier = bottomBarrier;
    this.endGuideline = endGuideline;
    this.groupsContainer = groupsContainer;
    this.groupsTitleView = groupsTitleView;
    this.leaderboardView = leaderboardView;
    this.scoreView = scoreView;
    this.showPlaylistsButton = showPlaylistsButton;
    this.startGuideline = startGuideline;
    this.topBarrier = topBarrier;
    this.userProgressView = userProgressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserInfoTodayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserInfoTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching happens through addView only when
    // attachToParent is set. In that case a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_user_info_today, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserInfoTodayBinding bind(@NonNull View rootView) {
    int id;
    // Each of the eleven steps writes its id before searching, so on a break id names the first
    // missing view. If both groups_container and score_view are absent, groups_container is
    // reported, because it is checked fourth and score_view seventh.
    missingId: {
      id = R.id.background_view;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // Barriers and guidelines go through the same lookup and null check as the views, so a
      // layout without them fails binding.
      id = R.id.bottom_barrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.groups_container;
      LinearLayout groupsContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupsContainer == null) {
        break missingId;
      }

      id = R.id.groups_title_view;
      TextView groupsTitleView = ViewBindings.findChildViewById(rootView, id);
      if (groupsTitleView == null) {
        break missingId;
      }

      id = R.id.leaderboard_view;
      TodayUserInfoView leaderboardView = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardView == null) {
        break missingId;
      }

      id = R.id.score_view;
      TodayUserInfoView scoreView = ViewBindings.findChildViewById(rootView, id);
      if (scoreView == null) {
        break missingId;
      }

      id = R.id.show_playlists_button;
      ImageView showPlaylistsButton = ViewBindings.findChildViewById(rootView, id);
      if (showPlaylistsButton == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = R.id.user_progress_view;
      ProgressView userProgressView = ViewBindings.findChildViewById(rootView, id);
      if (userProgressView == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root throws
      // ClassCastException instead of the missing-view error.
      return new ItemUserInfoTodayBinding((ConstraintLayout) rootView, backgroundView, bottomBarrier,
          endGuideline, groupsContainer, groupsTitleView, leaderboardView, scoreView,
          showPlaylistsButton, startGuideline, topBarrier, userProgressView);
    }
    // Reached only through a break. getResourceName converts the stored id into its
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
