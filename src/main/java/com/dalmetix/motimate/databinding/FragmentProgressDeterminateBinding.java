/*
 * Maps the determinate progress layout to typed fields under a ConstraintLayout root: a cancel
 * button, a text view for progress, a HorizontalProgressView and a title. inflate forwards to
 * bind, which finds each child by ID and calls the private constructor only when all four exist,
 * so a returned binding carries no null fields. If one ID is absent, bind throws a
 * NullPointerException with that ID's resource name.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;
import com.dalmetix.motimate.view.status.HorizontalProgressView;

public final class FragmentProgressDeterminateBinding implements ViewBinding {
  /**
   * The root returned by getRoot; the four public fields are descendants of it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedCornersButton cancelAction;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final HorizontalProgressView progressView;

  @NonNull
  public final TextView titleView;

  private FragmentProgressDeterminateBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedCornersButton cancelAction, @NonNull TextView progressText,
      @NonNull HorizontalProgressView progressView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.progressText = progressText;
    this.progressView = progressView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressDeterminateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressDeterminateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that only the addView below attaches the view, while the
    // parent still lets the inflater build layout params. Passing attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_progress_determinate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressDeterminateBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID so it can be reported.
    int id;
    // IDs are tried in field order; with cancel_action present and progress_text absent, id ends
    // as R.id.progress_text.
    missingId: {
      id = R.id.cancel_action;
      RoundedCornersButton cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progress_view;
      HorizontalProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // A ClassCastException follows if the root element is not a ConstraintLayout.
      return new FragmentProgressDeterminateBinding((ConstraintLayout) rootView, cancelAction,
          progressText, progressView, titleView);
    }
    // Turns the int ID into "package:id/name" so the message reads like one ending in
    // ":id/progress_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
