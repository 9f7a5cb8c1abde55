/*
 * Binds the learning path card layout, whose root is a CardView, to typed fields for its buttons,
 * background, border, three guidelines, gradient, media, progress bar, selection image and title.
 * Callers inflate through either inflate overload, or wrap an existing view with bind. Both paths
 * resolve every required id once, in a fixed order, and then build an immutable holder. If any id
 * is not found, bind throws an exception that names the first missing id, and no holder is
 * created.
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
import com.dalmetix.motimate.view.control.MediaView;
import com.dalmetix.motimate.view.control.RoundedCornersButton;
import com.dalmetix.motimate.view.status.HorizontalProgressView;

public final class ItemLearningPathBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RoundedCornersButton assignedView;

  @NonNull
  public final ConstraintLayout backgroundView;

  /**
   * Typed as plain View, so any view type carrying border_view satisfies the lookup; the same
   * holds for gradientBehindText.
   */
  @NonNull
  public final View borderView;

  /**
   * Guidelines are ConstraintLayout helper views, but they carry ids like any other child, so bind
   * requires them and fails if one is removed from the layout.
   */
  @NonNull
  public final Guideline contentGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final View gradientBehindText;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final HorizontalProgressView progressView;

  @NonNull
  public final ImageView selectionView;

  @NonNull
  public final RoundedCornersButton startButton;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so every instance comes from bind, which has already resolved all twelve children to
   * non-null views.
   */
  private ItemLearningPathBinding(@NonNull CardView rootView,
      @NonNull RoundedCornersButton assignedView, @NonNull ConstraintLayout backgroundView,
      @NonNull View borderView, @NonNull Guideline contentGuideline,
      @NonNull Guideline endGuideline, @NonNull View gradientBehindText,
      @NonNull MediaView mediaView, @NonNull HorizontalProgressView progressView,
      @NonNull ImageView selectionView, @NonNull RoundedCornersButton startButton,
      @NonNull Guideline startGuideline, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.assignedView = assignedView;
    this.backgroundView = backgroundView;
    this.borderView = borderView;
    this.contentGuideline = contentGuideline;
    this.endGuideline = endGuideline;
    this.gradientBehindText = gradientBehindText;
    this.mediaView = mediaView;
    this.progressView = progressView;
    this.selectionView = selectionView;
    this.startButton = startButton;
    this.startGuideline = startGuideline;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLearningPathBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLearningPathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent only supplies layout params,
    // and attaching is done separately below.
    View root = inflater.inflate(R.layout.item_learning_path, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLearningPathBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The checks run in declaration order, so the reported id is the earliest missing one: if
      // both media_view and title_view are absent, the message names media_view.
      id = R.id.assigned_view;
      RoundedCornersButton assignedView = ViewBindings.findChildViewById(rootView, id);
      if (assignedView == null) {
        break missingId;
      }

      id = R.id.background_view;
      // A view found under background_view that is not a ConstraintLayout throws
      // ClassCastException on this assignment, not the missing-view exception; every typed lookup
      // below behaves the same way.
      ConstraintLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.border_view;
      View borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.content_guideline;
      Guideline contentGuideline = ViewBindings.findChildViewById(rootView, id);
      if (contentGuideline == null) {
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

      id = R.id.media_view;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      HorizontalProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.selection_view;
      ImageView selectionView = ViewBindings.findChildViewById(rootView, id);
      if (selectionView == null) {
        break missingId;
      }

      id = R.id.start_button;
      RoundedCornersButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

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

      // Requires the root passed to bind to be a CardView; a different root type fails at this
      // cast after all the child lookups have succeeded.
      return new ItemLearningPathBinding((CardView) rootView, assignedView, backgroundView,
          borderView, contentGuideline, endGuideline, gradientBehindText, mediaView, progressView,
          selectionView, startButton, startGuideline, titleView);
    }
    // Converts the int id into its resource name of the form "package:id/entry" so the exception
    // identifies the view, for example one ending in id/start_guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
