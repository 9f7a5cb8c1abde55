/*
 * Holds typed references to the views of the view_modal_header_editor layout, which has a
 * ConstraintLayout root. Both inflate overloads produce a root view and pass it to bind. bind
 * finds each required child by id and throws a NullPointerException naming the first id it cannot
 * find. All fields are final and set once in the private constructor, so a binding always refers
 * to one fixed view tree.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.application.OfflineIndicatorView;
import com.dalmetix.motimate.view.buildingblock.HorizontalDelimiterView;

public final class ViewModalHeaderEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final HorizontalDelimiterView bottomDelimiter;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final OfflineIndicatorView offlineView;

  @NonNull
  public final TextView titleView;

  private ViewModalHeaderEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button actionButton, @NonNull HorizontalDelimiterView bottomDelimiter,
      @NonNull Button cancelButton, @NonNull OfflineIndicatorView offlineView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomDelimiter = bottomDelimiter;
    this.cancelButton = cancelButton;
    this.offlineView = offlineView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewModalHeaderEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attaching, so the root is inflated without a parent's layout
    // params and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewModalHeaderEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params. Attaching, if
    // requested, is done in a separate step, so the same root is bound either way.
    View root = inflater.inflate(R.layout.view_modal_header_editor, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewModalHeaderEditorBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The first null lookup breaks out of this block and skips the remaining lookups, so only a
    // complete set of views reaches the constructor.
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottom_delimiter;
      HorizontalDelimiterView bottomDelimiter = ViewBindings.findChildViewById(rootView, id);
      if (bottomDelimiter == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.offline_view;
      OfflineIndicatorView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast runs only after all five children are found, so a root that is not a
      // ConstraintLayout fails with a ClassCastException instead of the missing-id message.
      return new ViewModalHeaderEditorBinding((ConstraintLayout) rootView, actionButton,
          bottomDelimiter, cancelButton, offlineView, titleView);
    }
    // Reached only through a break. For example, with no cancel_button child, id is
    // R.id.cancel_button and the message ends with that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
