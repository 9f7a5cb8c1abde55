/*
 * Binds the item_course_category_legacy layout, a ConstraintLayout root with three ImageViews and
 * two TextViews, to typed fields. inflate produces the tree and bind verifies each child, throwing
 * on the first one absent. Because the constructor is private, every binding comes through bind
 * and holds only non-null views.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemCourseCategoryLegacyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final ImageView iconBackgroundView;

  @NonNull
  public final TextView likesView;

  @NonNull
  public final TextView titleView;

  /**
   * Called only by bind, which has already resolved all five children.
   */
  private ItemCourseCategoryLegacyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatarView, @NonNull ImageView chevron,
      @NonNull ImageView iconBackgroundView, @NonNull TextView likesView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.chevron = chevron;
    this.iconBackgroundView = iconBackgroundView;
    this.likesView = likesView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseCategoryLegacyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes stay unapplied until a container adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseCategoryLegacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, which bind requires; attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.item_course_category_legacy, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseCategoryLegacyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups follow alphabetical id order, so with avatar_view and likes_view both missing,
      // avatar_view is the one reported.
      id = R.id.avatar_view;
      // The lookup result is cast on assignment, so a view with this id that is not an ImageView
      // throws ClassCastException instead of reaching the break.
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.icon_background_view;
      ImageView iconBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (iconBackgroundView == null) {
        break missingId;
      }

      id = R.id.likes_view;
      TextView likesView = ViewBindings.findChildViewById(rootView, id);
      if (likesView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after every lookup succeeds; a root of another type
      // throws ClassCastException.
      return new ItemCourseCategoryLegacyBinding((ConstraintLayout) rootView, avatarView, chevron,
          iconBackgroundView, likesView, titleView);
    }
    // id holds the lookup that failed, and getResourceName gives its package:type/entry form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
