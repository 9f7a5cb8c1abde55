/*
 * Binds a navigation item whose ConstraintLayout root holds a LinearLayout background, an icon, a
 * label and a RoundedRectTextView value. Both inflate overloads pass the root to bind, which
 * resolves the four children in order and throws on the first one absent. A returned holder
 * therefore always has every field set.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.status.RoundedRectTextView;

/**
 * A view binding class for item_top_navigation.xml layout.
 */
public final class ItemTopNavigationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so a view with this id of any other class fails with a
   * ClassCastException during bind.
   */
  @NonNull
  public final LinearLayout backgroundView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final RoundedRectTextView valueView;

  private ItemTopNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout backgroundView, @NonNull ImageView iconView,
      @NonNull TextView textView, @NonNull RoundedRectTextView valueView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.iconView = iconView;
    this.textView = textView;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The explicit addView below does the attaching and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_top_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopNavigationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background_view;
      LinearLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.value_view;
      // This is the last lookup. If only value_view is missing, the three earlier children are
      // found but discarded, and the message names value_view.
      RoundedRectTextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, otherwise a ClassCastException replaces the
      // missing-view error.
      return new ItemTopNavigationBinding((ConstraintLayout) rootView, backgroundView, iconView,
          textView, valueView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
