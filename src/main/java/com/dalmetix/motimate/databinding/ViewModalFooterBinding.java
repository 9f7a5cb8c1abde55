/*
 * Holds the modal footer's views: two HorizontalDelimiterView lines, a hide-keyboard ImageButton
 * and a MediaPickerView, all beneath a ConstraintLayout root. The inflate overloads create the
 * layout detached, optionally add it to a parent, and pass the root to bind. bind resolves each
 * child by id in a fixed order and returns the binding, or stops at the first missing id and
 * throws a NullPointerException carrying that id's resource name.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.HorizontalDelimiterView;
import com.dalmetix.motimate.view.control.MediaPickerView;

public final class ViewModalFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalDelimiterView bottomDelimiter;

  @NonNull
  public final ImageButton hideKeyboard;

  /**
   * findChildViewById has a generic return type, so this is assigned without an explicit cast; a
   * view of another type under this id fails at the assignment with ClassCastException, not
   * through the missing-view path.
   */
  @NonNull
  public final MediaPickerView mediaPicker;

  @NonNull
  public final HorizontalDelimiterView topDelimiter;

  private ViewModalFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalDelimiterView bottomDelimiter, @NonNull ImageButton hideKeyboard,
      @NonNull MediaPickerView mediaPicker, @NonNull HorizontalDelimiterView topDelimiter) {
    this.rootView = rootView;
    this.bottomDelimiter = bottomDelimiter;
    this.hideKeyboard = hideKeyboard;
    this.mediaPicker = mediaPicker;
    this.topDelimiter = topDelimiter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewModalFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewModalFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so bind always receives the layout's own root, not the parent; when a
    // parent is given it only supplies layout params.
    View root = inflater.inflate(R.layout.view_modal_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewModalFooterBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_delimiter;
      HorizontalDelimiterView bottomDelimiter = ViewBindings.findChildViewById(rootView, id);
      if (bottomDelimiter == null) {
        break missingId;
      }

      id = R.id.hide_keyboard;
      ImageButton hideKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (hideKeyboard == null) {
        break missingId;
      }

      id = R.id.media_picker;
      MediaPickerView mediaPicker = ViewBindings.findChildViewById(rootView, id);
      if (mediaPicker == null) {
        break missingId;
      }

      id = R.id.top_delimiter;
      HorizontalDelimiterView topDelimiter = ViewBindings.findChildViewById(rootView, id);
      if (topDelimiter == null) {
        break missingId;
      }

      return new ViewModalFooterBinding((ConstraintLayout) rootView, bottomDelimiter, hideKeyboard,
          mediaPicker, topDelimiter);
    }
    // Example: if hide_keyboard is absent, bottom_delimiter was already found, id is
    // R.id.hide_keyboard, and media_picker and top_delimiter are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
