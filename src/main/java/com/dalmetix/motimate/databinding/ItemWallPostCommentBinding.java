/*
 * Gives callers typed access to the eight child views of the inflated comment-row layout, so they
 * do not repeat ID lookups. inflate builds the view tree from R.layout.item_wall_post_comment and
 * passes its root to bind. bind resolves every child ID in a fixed order and either builds the
 * holder or throws, naming the first ID it could not find. The private constructor sets every
 * field once, so an instance always refers to the views of exactly one root.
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
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView;
import com.dalmetix.motimate.view.buildingblock.AvatarView;
import com.dalmetix.motimate.view.control.AlignedImageButton;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 */
public final class ItemWallPostCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView authorAvatar;

  @NonNull
  public final TextView authorView;

  @NonNull
  public final View commentBackground;

  @NonNull
  public final AlignedImageButton editedView;

  @NonNull
  public final AlignedImageButton likeAction;

  @NonNull
  public final AlignedImageButton likesView;

  @NonNull
  public final MentionTextView textView;

  @NonNull
  public final AlignedImageButton timeView;

  private ItemWallPostCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView authorAvatar, @NonNull TextView authorView,
      @NonNull View commentBackground, @NonNull AlignedImageButton editedView,
      @NonNull AlignedImageButton likeAction, @NonNull AlignedImageButton likesView,
      @NonNull MentionTextView textView, @NonNull AlignedImageButton timeView) {
    this.rootView = rootView;
    this.authorAvatar = authorAvatar;
    this.authorView = authorView;
    this.commentBackground = commentBackground;
    this.editedView = editedView;
    this.likeAction = likeAction;
    this.likesView = likesView;
    this.textView = textView;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallPostCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWallPostCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. Attaching
    // happens separately below, so bind always receives the layout's own root and never the
    // parent.
    View root = inflater.inflate(R.layout.item_wall_post_comment, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallPostCommentBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break leaves id holding the first missing view.
    // For example, if edited_view is absent, author_avatar, author_view and comment_background
    // pass, and the exception names edited_view.
    missingId: {
      id = R.id.author_avatar;
      AvatarView authorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.author_view;
      TextView authorView = ViewBindings.findChildViewById(rootView, id);
      if (authorView == null) {
        break missingId;
      }

      id = R.id.comment_background;
      View commentBackground = ViewBindings.findChildViewById(rootView, id);
      if (commentBackground == null) {
        break missingId;
      }

      id = R.id.edited_view;
      AlignedImageButton editedView = ViewBindings.findChildViewById(rootView, id);
      if (editedView == null) {
        break missingId;
      }

      id = R.id.like_action;
      AlignedImageButton likeAction = ViewBindings.findChildViewById(rootView, id);
      if (likeAction == null) {
        break missingId;
      }

      id = R.id.likes_view;
      AlignedImageButton likesView = ViewBindings.findChildViewById(rootView, id);
      if (likesView == null) {
        break missingId;
      }

      id = R.id.text_view;
      MentionTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.time_view;
      AlignedImageButton timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of any other type throws
      // ClassCastException here.
      return new ItemWallPostCommentBinding((ConstraintLayout) rootView, authorAvatar, authorView,
          commentBackground, editedView, likeAction, likesView, textView, timeView);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message shows a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
