/*
 * Gives typed access to the views of the item_button layout: a ConstraintLayout root holding a
 * RoundedCornersButton and a TextView. Both inflate overloads end in bind, which resolves every
 * required child before it builds an instance, so a returned binding never holds a missing view.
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

public final class ItemButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedCornersButton actionView;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so bind is the only way to get an instance, and both fields are checked non-null
   * before they are stored.
   */
  private ItemButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedCornersButton actionView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into LayoutParams; the view
    // gets params only when a container adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true the inflater returns the parent instead
    // of the layout root, and bind needs the root; the parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.item_button, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.action_view;
      RoundedCornersButton actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ItemButtonBinding((ConstraintLayout) rootView, actionView, titleView);
    }
    // id holds whichever lookup broke out: if action_view is found but title_view is not, id is
    // R.id.title_view and its package:type/entry name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
