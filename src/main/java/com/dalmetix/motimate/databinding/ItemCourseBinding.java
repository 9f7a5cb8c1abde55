/*
 * Binds the item_course layout, a CardView root holding eighteen required child views, to one
 * object with a typed field for each. inflate creates the tree, attaches it by hand when asked,
 * and passes the root to bind. bind looks up every child in a fixed order and builds the instance
 * only if all are present, so callers can read any public field without a null check.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;
import com.dalmetix.motimate.view.status.BadgeView;
import com.dalmetix.motimate.view.status.CircleProgressView;
import com.dalmetix.motimate.view.status.ProgressView;

public final class ItemCourseBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the CardView type instead of the plain
   * View that ViewBinding declares.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RoundedCornersButton assignedView;

  @NonNull
  public final ConstraintLayout backgroundView;

  @NonNull
  public final LinearLayout descriptionContainer;

  @NonNull
  public final CircleProgressView descriptionIcon;

  @NonNull
  public final TextView descriptionView;

  /**
   * A Barrier is a ConstraintLayout helper view; it is still a required child, so removing it from
   * the layout makes bind throw.
   */
  @NonNull
  public final Barrier endBarrier;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final ImageButton lockedIcon;

  @NonNull
  public final TextView lockedView;

  @NonNull
  public final BadgeView newBadge;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View placementView;

  /**
   * A Space draws nothing, but bind fails if it is removed like any other child.
   */
  @NonNull
  public final Space progressInfoSpacer;

  @NonNull
  public final TextView progressInfoView;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final ImageView selectionView;

  @NonNull
  public final ImageButton statusIcon;

  @NonNull
  public final RoundedCornersButton tagsView;

  @NonNull
  public final TextView titleView;

  /**
   * Private, and called only from bind after all eighteen lookups have succeeded, so no field is
   * ever stored null.
   */
  private ItemCourseBinding(@NonNull CardView rootView,
      @NonNull RoundedCornersButton assignedView, @NonNull ConstraintLayout backgroundView,
      @NonNull LinearLayout descriptionContainer, @NonNull CircleProgressView descriptionIcon,
      @NonNull TextView descriptionView, @NonNull Barrier endBarrier,
      @NonNull LinearLayout infoContainer, @NonNull ImageButton lockedIcon,
      @NonNull TextView lockedView, @NonNull BadgeView newBadge, @NonNull View placementView,
      @NonNull Space progressInfoSpacer, @NonNull TextView progressInfoView,
      @NonNull ProgressView progressView, @NonNull ImageView selectionView,
      @NonNull ImageButton statusIcon, @NonNull RoundedCornersButton tagsView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.assignedView = assignedView;
    this.backgroundView = backgroundView;
    this.descriptionContainer = descriptionContainer;
    this.descriptionIcon = descriptionIcon;
    this.descriptionView = descriptionView;
    this.endBarrier = endBarrier;
    this.infoContainer = infoContainer;
    this.lockedIcon = lockedIcon;
    this.lockedView = lockedView;
    this.newBadge = newBadge;
    this.placementView = placementView;
    this.progressInfoSpacer = progressInfoSpacer;
    this.progressInfoView = progressInfoView;
    this.progressView = progressView;
    this.selectionView = selectionView;
    this.statusIcon = statusIcon;
    this.tagsView = tagsView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; the returned root has no LayoutParams until
    // something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the CardView root that bind casts; with true the
    // inflater would return parent instead.
    View root = inflater.inflate(R.layout.item_course, parent, false);
    if (attachToParent) {
      // Adding manually here requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in alphabetical order of id name, so when several children are absent the
    // earliest in that order is reported; for example, with both locked_view and title_view
    // missing, locked_view is named.
    missingId: {
      id = R.id.assigned_view;
      // findChildViewById is generic; the assignment casts its result, so a child of the wrong
      // class throws ClassCastException here rather than the missing-view error.
      RoundedCornersButton assignedView = ViewBindings.findChildViewById(rootView, id);
      if (assignedView == null) {
        break missingId;
      }

      id = R.id.background_view;
      ConstraintLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.description_container;
      LinearLayout descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.description_icon;
      CircleProgressView descriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (descriptionIcon == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.end_barrier;
      Barrier endBarrier = ViewBindings.findChildViewById(rootView, id);
      if (endBarrier == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.locked_icon;
      ImageButton lockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockedIcon == null) {
        break missingId;
      }

      id = R.id.locked_view;
      TextView lockedView = ViewBindings.findChildViewById(rootView, id);
      if (lockedView == null) {
        break missingId;
      }

      id = R.id.new_badge;
      BadgeView newBadge = ViewBindings.findChildViewById(rootView, id);
      if (newBadge == null) {
        break missingId;
      }

      id = R.id.placement_view;
      // Because the local is a plain View, this lookup fails only when no view has the id, never
      // because of its class.
      View placementView = ViewBindings.findChildViewById(rootView, id);
      if (placementView == null) {
        break missingId;
      }

      id = R.id.progress_info_spacer;
      Space progressInfoSpacer = ViewBindings.findChildViewById(rootView, id);
      if (progressInfoSpacer == null) {
        break missingId;
      }

      id = R.id.progress_info_view;
      TextView progressInfoView = ViewBindings.findChildViewById(rootView, id);
      if (progressInfoView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.selection_view;
      ImageView selectionView = ViewBindings.findChildViewById(rootView, id);
      if (selectionView == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageButton statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.tags_view;
      RoundedCornersButton tagsView = ViewBindings.findChildViewById(rootView, id);
      if (tagsView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, so a new child must be added in the
      // same slot in both places; the CardView cast runs only after every lookup has passed.
      return new ItemCourseBinding((CardView) rootView, assignedView, backgroundView,
          descriptionContainer, descriptionIcon, descriptionView, endBarrier, infoContainer,
          lockedIcon, lockedView, newBadge, placementView, progressInfoSpacer, progressInfoView,
          progressView, selectionView, statusIcon, tagsView, titleView);
    }
    // id still holds the last id tried, which is the missing one, turned into its
    // package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
