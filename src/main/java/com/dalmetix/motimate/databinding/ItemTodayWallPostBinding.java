/*
 * Binds a wall-post card: a CardView root holding a nested ConstraintLayout, two guidelines, image
 * and avatar views, several text views including a MentionTextView, and two plain views. bind
 * resolves all twelve children in alphabetical field order and builds the holder only when every
 * one is present. Otherwise it throws naming the first missing id. Both inflate overloads hand the
 * newly inflated root to bind, and callers with a view inflated elsewhere may call bind directly.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView;

/**
 * A view binding class for item_today_wall_post.xml layout.
 */
public final class ItemTodayWallPostBinding implements ViewBinding {
  /**
   * Private, and reached through getRoot typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView commentsView;

  /**
   * A ConstraintLayout found inside the CardView root, and a separate object from the root
   * returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final MentionTextView descriptionView;

  @NonNull
  public final Guideline endGuideline;

  /**
   * gradientBehindText and infoContainer are typed as plain View, so only their ids are checked,
   * not their classes.
   */
  @NonNull
  public final View gradientBehindText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View infoContainer;

  @NonNull
  public final TextView likesView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView titleView;

  /**
   * Parameter order must match the call in bind. Several parameters share a type (TextView,
   * Guideline, View), so a swap would still compile and bind the wrong child.
   */
  private ItemTodayWallPostBinding(@NonNull CardView rootView, @NonNull ImageView avatarView,
      @NonNull TextView commentsView, @NonNull ConstraintLayout containerLayout,
      @NonNull MentionTextView descriptionView, @NonNull Guideline endGuideline,
      @NonNull View gradientBehindText, @NonNull ImageView imageView, @NonNull View infoContainer,
      @NonNull TextView likesView, @NonNull TextView nameView, @NonNull Guideline startGuideline,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.commentsView = commentsView;
    this.containerLayout = containerLayout;
    this.descriptionView = descriptionView;
    this.endGuideline = endGuideline;
    this.gradientBehindText = gradientBehindText;
    this.imageView = imageView;
    this.infoContainer = infoContainer;
    this.likesView = likesView;
    this.nameView = nameView;
    this.startGuideline = startGuideline;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTodayWallPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTodayWallPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. The root joins parent below only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_today_wall_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTodayWallPostBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and reaches the
    // error message.
    int id;
    missingId: {
      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.comments_view;
      TextView commentsView = ViewBindings.findChildViewById(rootView, id);
      if (commentsView == null) {
        break missingId;
      }

      // All lookups start at rootView, so children nested inside containerLayout are still found
      // by their own ids.
      id = R.id.container_layout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.description_view;
      MentionTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.gradient_behind_text;
      View gradientBehindText = ViewBindings.findChildViewById(rootView, id);
      if (gradientBehindText == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.info_container;
      View infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.likes_view;
      TextView likesView = ViewBindings.findChildViewById(rootView, id);
      if (likesView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // With twelve checks, a failure at start_guideline means the ten before it, avatar_view
      // through name_view, all succeeded.
      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView. A different root type throws
      // ClassCastException here after all twelve lookups have passed.
      return new ItemTodayWallPostBinding((CardView) rootView, avatarView, commentsView,
          containerLayout, descriptionView, endGuideline, gradientBehindText, imageView,
          infoContainer, likesView, nameView, startGuideline, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
