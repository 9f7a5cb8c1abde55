/*
 * Holds typed references to the views of the item_deadline layout, so callers can reach them
 * without repeated lookups. Callers get an instance from either inflate overload, which inflates
 * the layout and hands its root to bind, or by calling bind directly on a view tree already built
 * from that layout. bind looks up ten child views by id in a fixed order and throws at the first
 * one it cannot find, so a returned binding has every field set. All fields are final and set once
 * by the private constructor, and the binding keeps no other state.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.status.ProgressView;

public final class ItemDeadlineBinding implements ViewBinding {
  /**
   * Root of the view tree. bind casts the view it is given to CardView, so the layout's top
   * element must be a CardView or bind throws ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout backgroundView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final TextView remainingTimeDivider;

  /**
   * The major and minor number and unit text views are four separate lookups, and any one of them
   * missing makes bind fail.
   */
  @NonNull
  public final TextView remainingTimeMajorNumberView;

  @NonNull
  public final TextView remainingTimeMajorUnitView;

  @NonNull
  public final TextView remainingTimeMinorNumberView;

  @NonNull
  public final TextView remainingTimeMinorUnitView;

  @NonNull
  public final ImageButton statusIcon;

  @NonNull
  public final TextView titleView;

  private ItemDeadlineBinding(@NonNull CardView rootView, @NonNull ConstraintLayout backgroundView,
      @NonNull Guideline guideline, @NonNull ProgressView progressView,
      @NonNull TextView remainingTimeDivider, @NonNull TextView remainingTimeMajorNumberView,
      @NonNull TextView remainingTimeMajorUnitView, @NonNull TextView remainingTimeMinorNumberView,
      @NonNull TextView remainingTimeMinorUnitView, @NonNull ImageButton statusIcon,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.guideline = guideline;
    this.progressView = progressView;
    this.remainingTimeDivider = remainingTimeDivider;
    this.remainingTimeMajorNumberView = remainingTimeMajorNumberView;
    this.remainingTimeMajorUnitView = remainingTimeMajorUnitView;
    this.remainingTimeMinorNumberView = remainingTimeMinorNumberView;
    this.remainingTimeMinorUnitView = remainingTimeMinorUnitView;
    this.statusIcon = statusIcon;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater ignores the root's layout params from the XML. Use the
   * three-argument overload when the item will live in a known container.
   */
  @NonNull
  public static ItemDeadlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeadlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand afterwards. Passing parent still lets the inflater
    // build the root's layout params from it. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.item_deadline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeadlineBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed and the code below can name it.
    int id;
    missingId: {
      // Each step sets id before searching and breaks on null, so lookups run in field order and
      // stop at the first miss. For example, if the layout lacks guideline, background_view is
      // found, id stays R.id.guideline, the break fires, and the remaining eight views are never
      // searched.
      id = R.id.background_view;
      ConstraintLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.remaining_time_divider;
      TextView remainingTimeDivider = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeDivider == null) {
        break missingId;
      }

      id = R.id.remaining_time_major_number_view;
      TextView remainingTimeMajorNumberView = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeMajorNumberView == null) {
        break missingId;
      }

      id = R.id.remaining_time_major_unit_view;
      TextView remainingTimeMajorUnitView = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeMajorUnitView == null) {
        break missingId;
      }

      id = R.id.remaining_time_minor_number_view;
      TextView remainingTimeMinorNumberView = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeMinorNumberView == null) {
        break missingId;
      }

      id = R.id.remaining_time_minor_unit_view;
      TextView remainingTimeMinorUnitView = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeMinorUnitView == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageButton statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null.
      return new ItemDeadlineBinding((CardView) rootView, backgroundView, guideline, progressView,
          remainingTimeDivider, remainingTimeMajorNumberView, remainingTimeMajorUnitView,
          remainingTimeMinorNumberView, remainingTimeMinorUnitView, statusIcon, titleView);
    }
    // getResourceName turns the numeric id into its full resource name (package, type and entry),
    // so the exception text names the missing view rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
