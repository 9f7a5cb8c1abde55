/*
 * Binds the item_course_category layout, a CardView root with six required children including two
 * Guideline helpers and a MediaView. inflate creates the tree and hands its root to bind, which
 * checks each child in turn and only then builds the binding. Callers read the public fields to
 * fill the row and use getRoot as the item view.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.MediaView;

public final class ItemCourseCategoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView countView;

  /**
   * Guidelines are ConstraintLayout helper views; they are still required by bind, so removing one
   * from the layout makes binding fail.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so instances come only from bind with all six children already found.
   */
  private ItemCourseCategoryBinding(@NonNull CardView rootView, @NonNull ImageView chevron,
      @NonNull TextView countView, @NonNull Guideline endGuideline,
      @NonNull MediaView mediaView, @NonNull Guideline startGuideline,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.countView = countView;
    this.endGuideline = endGuideline;
    this.mediaView = mediaView;
    this.startGuideline = startGuideline;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply LayoutParams for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view, so the returned view is the CardView root; the parent, if
    // given, only shapes its LayoutParams.
    View root = inflater.inflate(R.layout.item_course_category, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // R.id values are app-wide constants, so the same chevron and title_view ids can occur in
      // several layouts; each lookup only searches this root.
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.count_view;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      // The assignment casts the generic lookup result, so a non-Guideline view with this id
      // throws ClassCastException.
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.media_view;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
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

      // The root must be a CardView; the cast is reached only when all six lookups succeed.
      return new ItemCourseCategoryBinding((CardView) rootView, chevron, countView, endGuideline,
          mediaView, startGuideline, titleView);
    }
    // If start_guideline alone is absent, id is R.id.start_guideline and the message ends with its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
