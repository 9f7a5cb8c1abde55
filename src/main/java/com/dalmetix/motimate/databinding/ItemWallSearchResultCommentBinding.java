/*
 * Binds a comment search-result card, exposing the author's avatar, a background view, the comment
 * text and an info line. inflate creates R.layout.item_wall_search_result_comment and defers to
 * bind. bind resolves author_avatar, comment_background, comment_view and info_view in sequence,
 * then builds the holder around the CardView root. The first missing ID stops the sequence and
 * becomes the subject of the thrown exception.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.AvatarView;

public final class ItemWallSearchResultCommentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AvatarView authorAvatar;

  /**
   * Declared as a plain View, so only View methods such as background or visibility are available
   * without a cast.
   */
  @NonNull
  public final View commentBackground;

  @NonNull
  public final TextView commentView;

  @NonNull
  public final TextView infoView;

  private ItemWallSearchResultCommentBinding(@NonNull CardView rootView,
      @NonNull AvatarView authorAvatar, @NonNull View commentBackground,
      @NonNull TextView commentView, @NonNull TextView infoView) {
    this.rootView = rootView;
    this.authorAvatar = authorAvatar;
    this.commentBackground = commentBackground;
    this.commentView = commentView;
    this.infoView = infoView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallSearchResultCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWallSearchResultCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the card itself even when a parent is given. That
    // keeps the object passed to bind the same in both attach modes.
    View root = inflater.inflate(R.layout.item_wall_search_result_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallSearchResultCommentBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside the block so the error path after it can still read the last ID
    // tried.
    missingId: {
      id = R.id.author_avatar;
      // The lookup searches below rootView, not rootView itself, so these IDs must belong to
      // descendants of the card.
      AvatarView authorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.comment_background;
      View commentBackground = ViewBindings.findChildViewById(rootView, id);
      if (commentBackground == null) {
        break missingId;
      }

      id = R.id.comment_view;
      TextView commentView = ViewBindings.findChildViewById(rootView, id);
      if (commentView == null) {
        break missingId;
      }

      id = R.id.info_view;
      TextView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      // Every field is guaranteed non-null at this point, because each null result has already
      // left the block.
      return new ItemWallSearchResultCommentBinding((CardView) rootView, authorAvatar,
          commentBackground, commentView, infoView);
    }
    // Only reached through a break. Success returns from inside the block, so this code never runs
    // for a complete layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
