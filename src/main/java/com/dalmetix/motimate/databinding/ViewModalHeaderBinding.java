/*
 * Binds the modal header layout, a ConstraintLayout holding back, close and hide-keyboard buttons,
 * a title, an OfflineIndicatorView, a bottom delimiter and a Guideline. inflate creates the layout
 * without attaching it, adds it to parent when attachToParent is true, and binds the created root.
 * bind looks up seven children in a fixed order; the first absent one ends the search and is named
 * in a NullPointerException. The binding keeps fixed references, so callers read the fields
 * directly rather than searching the hierarchy again.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.application.OfflineIndicatorView;
import com.dalmetix.motimate.view.buildingblock.HorizontalDelimiterView;

public final class ViewModalHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final HorizontalDelimiterView bottomDelimiter;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton hideKeyboardButton;

  /**
   * A Guideline is a View child of the ConstraintLayout, so it is found and checked like any other
   * required view.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final OfflineIndicatorView offlineView;

  @NonNull
  public final TextView titleView;

  private ViewModalHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull HorizontalDelimiterView bottomDelimiter,
      @NonNull ImageButton closeButton, @NonNull ImageButton hideKeyboardButton,
      @NonNull Guideline leftGuideline, @NonNull OfflineIndicatorView offlineView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomDelimiter = bottomDelimiter;
    this.closeButton = closeButton;
    this.hideKeyboardButton = hideKeyboardButton;
    this.leftGuideline = leftGuideline;
    this.offlineView = offlineView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewModalHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back unattached; the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewModalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only provides layout params here; attaching is done separately so that
    // bind sees the header root rather than the parent.
    View root = inflater.inflate(R.layout.view_modal_header, parent, false);
    // Precondition: attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewModalHeaderBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_delimiter;
      HorizontalDelimiterView bottomDelimiter = ViewBindings.findChildViewById(rootView, id);
      if (bottomDelimiter == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.hide_keyboard_button;
      ImageButton hideKeyboardButton = ViewBindings.findChildViewById(rootView, id);
      if (hideKeyboardButton == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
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

      // The cast runs only after all seven lookups succeed; a root of another type throws
      // ClassCastException instead of reaching the missing-view message.
      return new ViewModalHeaderBinding((ConstraintLayout) rootView, backButton, bottomDelimiter,
          closeButton, hideKeyboardButton, leftGuideline, offlineView, titleView);
    }
    // If only title_view is missing, the six earlier lookups succeed and the message ends with
    // id/title_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
