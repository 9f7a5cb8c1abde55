/*
 * Binds the indeterminate progress layout, a cancel button, a ProgressBar and a title under a
 * ConstraintLayout root, to typed fields. Both inflate overloads end in bind, which finds the
 * three children by ID and constructs the binding only when none is missing. Otherwise it throws,
 * naming the first absent ID.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class FragmentProgressIndeterminateBinding implements ViewBinding {
  /**
   * Returned by getRoot; the three public fields are views found under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedCornersButton cancelAction;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView titleView;

  private FragmentProgressIndeterminateBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedCornersButton cancelAction, @NonNull ProgressBar progressView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.progressView = progressView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressIndeterminateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressIndeterminateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent informs layout params only, since attachToRoot is false. Attaching happens
    // through addView and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_progress_indeterminate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressIndeterminateBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID so it can be reported.
    int id;
    // Checked as cancel_action, progress_view, title_view; if progress_view is missing, id holds
    // R.id.progress_view and title_view is never looked up.
    missingId: {
      id = R.id.cancel_action;
      RoundedCornersButton cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // A root element other than a ConstraintLayout causes a ClassCastException here.
      return new FragmentProgressIndeterminateBinding((ConstraintLayout) rootView, cancelAction,
          progressView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
