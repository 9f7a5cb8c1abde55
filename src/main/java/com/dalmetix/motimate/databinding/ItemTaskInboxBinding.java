/*
 * Holds typed references to the eleven child views of the inbox task card, whose root is a
 * CardView. Callers get an instance from inflate, which inflates the layout and hands its root to
 * bind, or they call bind directly on a root that is already inflated. bind looks up every id in a
 * fixed order. It builds the holder only when all of them are found, and otherwise throws an
 * exception that names the first absent id. The fields are final and public, so callers read the
 * views straight off the holder.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView;

public final class ItemTaskInboxBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView answerIconView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView dateView;

  /**
   * Typed as a plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View greyedOutView;

  @NonNull
  public final ImageView mediaPreviewView;

  @NonNull
  public final TextView nameView;

  /**
   * This ConstraintLayout sits inside the card and is a different view from rootView, which
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusView;

  /**
   * If the layout's text_view is not a MentionTextView, the assignment in bind fails with
   * ClassCastException rather than returning null.
   */
  @NonNull
  public final MentionTextView textView;

  private ItemTaskInboxBinding(@NonNull CardView rootView, @NonNull ImageView answerIconView,
      @NonNull ImageView avatarView, @NonNull Barrier barrier, @NonNull TextView dateView,
      @NonNull View greyedOutView, @NonNull ImageView mediaPreviewView, @NonNull TextView nameView,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView statusIcon,
      @NonNull TextView statusView, @NonNull MentionTextView textView) {
    this.rootView = rootView;
    this.answerIconView = answerIconView;
    this.avatarView = avatarView;
    this.barrier = barrier;
    this.dateView = dateView;
    this.greyedOutView = greyedOutView;
    this.mediaPreviewView = mediaPreviewView;
    this.nameView = nameView;
    this.rootLayout = rootLayout;
    this.statusIcon = statusIcon;
    this.statusView = statusView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskInboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here as well. A non-null parent only supplies layout params until
    // addView runs below.
    View root = inflater.inflate(R.layout.item_task_inbox, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskInboxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Ids are checked top to bottom and the first null stops the search. For example, if
    // answer_icon_view, avatar_view and barrier exist but date_view does not, id holds
    // R.id.date_view at the break and the later ids are never looked up.
    missingId: {
      id = R.id.answer_icon_view;
      ImageView answerIconView = ViewBindings.findChildViewById(rootView, id);
      if (answerIconView == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.date_view;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.greyed_out_view;
      View greyedOutView = ViewBindings.findChildViewById(rootView, id);
      if (greyedOutView == null) {
        break missingId;
      }

      id = R.id.media_preview_view;
      ImageView mediaPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreviewView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.root_layout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_view;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.text_view;
      MentionTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a CardView.
      return new ItemTaskInboxBinding((CardView) rootView, answerIconView, avatarView, barrier,
          dateView, greyedOutView, mediaPreviewView, nameView, rootLayout, statusIcon, statusView,
          textView);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // shows a readable name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
