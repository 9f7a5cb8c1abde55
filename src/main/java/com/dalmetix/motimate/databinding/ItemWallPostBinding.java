/*
 * Binds the eighteen children of the item_wall_post layout to final fields, so code that fills in
 * a post can reach each view without searching. The flow matches the other item bindings: inflate
 * builds the tree under the parent's layout params and passes the root to bind. bind walks the ids
 * in a fixed order, setting id before each search. The first null lookup breaks out to a
 * NullPointerException that names that id, while full success calls the private constructor.
 * Constraint helpers (two guidelines and a barrier) are bound and required in the same way as the
 * visible views.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView;
import com.dalmetix.motimate.view.buildingblock.AvatarView;
import com.dalmetix.motimate.view.buildingblock.HorizontalDelimiterView;
import com.dalmetix.motimate.view.control.AlignedImageButton;
import com.dalmetix.motimate.view.control.DocumentsView;
import com.dalmetix.motimate.view.control.GalleryView;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class ItemWallPostBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both delimiter fields share the HorizontalDelimiterView type and are told apart only by id:
   * actions_bottom_delimiter and actions_delimiter.
   */
  @NonNull
  public final HorizontalDelimiterView actionsBottomDelimiter;

  @NonNull
  public final HorizontalDelimiterView actionsDelimiter;

  @NonNull
  public final AvatarView authorAvatar;

  /**
   * commentButton and likeButton share the AlignedImageButton type, while moreButton is a plain
   * ImageButton.
   */
  @NonNull
  public final AlignedImageButton commentButton;

  @NonNull
  public final TextView commentsView;

  @NonNull
  public final DocumentsView documentsContainer;

  /**
   * Together with startGuideline, this exposes the layout's constraint anchors so callers can read
   * or move them at run time.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView followingView;

  @NonNull
  public final GalleryView galleryView;

  /**
   * A Barrier positions itself from the views it references. Binding only stores it, but a layout
   * lacking info_bottom_barrier still fails bind.
   */
  @NonNull
  public final Barrier infoBottomBarrier;

  @NonNull
  public final AlignedImageButton likeButton;

  @NonNull
  public final TextView likesView;

  /**
   * Typed as RoundedCornersButton, unlike titleView, which is a plain TextView.
   */
  @NonNull
  public final RoundedCornersButton mediaTitleView;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final Guideline startGuideline;

  /**
   * Bound as MentionTextView, so the layout's text_view must be that class or a subclass.
   */
  @NonNull
  public final MentionTextView textView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView titleView;

  /**
   * Private, with one parameter per bound view, all already null-checked by bind.
   */
  private ItemWallPostBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalDelimiterView actionsBottomDelimiter,
      @NonNull HorizontalDelimiterView actionsDelimiter, @NonNull AvatarView authorAvatar,
      @NonNull AlignedImageButton commentButton, @NonNull TextView commentsView,
      @NonNull DocumentsView documentsContainer, @NonNull Guideline endGuideline,
      @NonNull TextView followingView, @NonNull GalleryView galleryView,
      @NonNull Barrier infoBottomBarrier, @NonNull AlignedImageButton likeButton,
      @NonNull TextView likesView, @NonNull RoundedCornersButton mediaTitleView,
      @NonNull ImageButton moreButton, @NonNull Guideline startGuideline,
      @NonNull MentionTextView textView, @NonNull TextView timeView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.actionsBottomDelimiter = actionsBottomDelimiter;
    this.actionsDelimiter = actionsDelimiter;
    this.authorAvatar = authorAvatar;
    this.commentButton = commentButton;
    this.commentsView = commentsView;
    this.documentsContainer = documentsContainer;
    this.endGuideline = endGuideline;
    this.followingView = followingView;
    this.galleryView = galleryView;
    this.infoBottomBarrier = infoBottomBarrier;
    this.likeButton = likeButton;
    this.likesView = likesView;
    this.mediaTitleView = mediaTitleView;
    this.moreButton = moreButton;
    this.startGuideline = startGuideline;
    this.textView = textView;
    this.timeView = timeView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWallPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so the inflater never attaches the root itself. Attaching
    // happens below only when attachToParent is true, and then a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_wall_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallPostBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is fixed, and only the first missing id reaches the message. For example,
    // if gallery_view and time_view are both absent, the block breaks at gallery_view, the ninth
    // step, and time_view is never searched.
    missingId: {
      id = R.id.actions_bottom_delimiter;
      HorizontalDelimiterView actionsBottomDelimiter = ViewBindings.findChildViewById(rootView, id);
      if (actionsBottomDelimiter == null) {
        break missingId;
      }

      id = R.id.actions_delimiter;
      HorizontalDelimiterView actionsDelimiter = ViewBindings.findChildViewById(rootView, id);
      if (actionsDelimiter == null) {
        break missingId;
      }

      id = R.id.author_avatar;
      AvatarView authorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.comment_button;
      AlignedImageButton commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.comments_view;
      TextView commentsView = ViewBindings.findChildViewById(rootView, id);
      if (commentsView == null) {
        break missingId;
      }

      id = R.id.documents_container;
      DocumentsView documentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (documentsContainer == null) {
        break missingId;
      }

      // end_guideline is searched within this root only, so the same id name in the user info
      // bindings does not conflict.
      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.following_view;
      TextView followingView = ViewBindings.findChildViewById(rootView, id);
      if (followingView == null) {
        break missingId;
      }

      id = R.id.gallery_view;
      GalleryView galleryView = ViewBindings.findChildViewById(rootView, id);
      if (galleryView == null) {
        break missingId;
      }

      // A missing barrier stops binding just as a missing visible view does.
      id = R.id.info_bottom_barrier;
      Barrier infoBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (infoBottomBarrier == null) {
        break missingId;
      }

      id = R.id.like_button;
      AlignedImageButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.likes_view;
      TextView likesView = ViewBindings.findChildViewById(rootView, id);
      if (likesView == null) {
        break missingId;
      }

      id = R.id.media_title_view;
      RoundedCornersButton mediaTitleView = ViewBindings.findChildViewById(rootView, id);
      if (mediaTitleView == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.text_view;
      MentionTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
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

      // Reached only after all eighteen lookups succeed. The cast requires the layout's root
      // element to be a ConstraintLayout; any other root throws ClassCastException rather than the
      // missing-view error.
      return new ItemWallPostBinding((ConstraintLayout) rootView, actionsBottomDelimiter,
          actionsDelimiter, authorAvatar, commentButton, commentsView, documentsContainer,
          endGuideline, followingView, galleryView, infoBottomBarrier, likeButton, likesView,
          mediaTitleView, moreButton, startGuideline, textView, timeView, titleView);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName turns that
    // id into its package:id/entry name for the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
