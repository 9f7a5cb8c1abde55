/*
 * Binds a task card whose root is a CardView rather than a ConstraintLayout, so the constructor
 * and getRoot are typed to CardView. Among the eight children, the description must be a
 * MentionTextView and the media preview a GalleryView for binding to succeed. inflate always goes
 * through bind, which looks up each child in field order, stops at the first one absent and throws
 * with its resource name. A returned holder therefore has no null fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView;
import com.dalmetix.motimate.view.control.GalleryView;

/**
 * A view binding class for item_today_task.xml layout.
 */
public final class ItemTodayTaskBinding implements ViewBinding {
  /**
   * Private, so the root is read only through getRoot, whose CardView return type narrows the
   * ViewBinding contract.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final MentionTextView descriptionView;

  /**
   * Typed as plain View, so any view class carrying the divider id passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final GalleryView mediaPreview;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView taskCountView;

  @NonNull
  public final ImageView tasksIcon;

  private ItemTodayTaskBinding(@NonNull CardView rootView, @NonNull ImageView avatarView,
      @NonNull TextView dateView, @NonNull MentionTextView descriptionView,
      @NonNull View divider, @NonNull GalleryView mediaPreview, @NonNull TextView nameView,
      @NonNull TextView taskCountView, @NonNull ImageView tasksIcon) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.dateView = dateView;
    this.descriptionView = descriptionView;
    this.divider = divider;
    this.mediaPreview = mediaPreview;
    this.nameView = nameView;
    this.taskCountView = taskCountView;
    this.tasksIcon = tasksIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTodayTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTodayTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. Attaching is the explicit addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_today_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTodayTaskBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the failing id,
    // skipping the constructor and reaching the throw below.
    missingId: {
      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.date_view;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.description_view;
      MentionTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.media_preview;
      GalleryView mediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreview == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.task_count_view;
      TextView taskCountView = ViewBindings.findChildViewById(rootView, id);
      if (taskCountView == null) {
        break missingId;
      }

      id = R.id.tasks_icon;
      ImageView tasksIcon = ViewBindings.findChildViewById(rootView, id);
      if (tasksIcon == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a CardView. Binding a view whose root has
      // another type fails here, even when every id matches.
      return new ItemTodayTaskBinding((CardView) rootView, avatarView, dateView, descriptionView,
          divider, mediaPreview, nameView, taskCountView, tasksIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a card without tasks_icon reaches this point only after the seven earlier
    // lookups succeed, and reports an id ending in /tasks_icon.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
