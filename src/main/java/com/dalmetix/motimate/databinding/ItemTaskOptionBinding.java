/*
 * Inflates or wraps the task option layout and exposes three required children: a text label, an
 * image and a placeholder view. inflate always ends in bind. bind looks the children up in a fixed
 * order and creates the holder only if all three exist. Otherwise it throws an exception naming
 * the first missing id.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemTaskOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView iconText;

  @NonNull
  public final ImageView optionImageView;

  /**
   * Typed as a plain View, so the layout may use any view class for this id without breaking bind.
   */
  @NonNull
  public final View placeholder;

  private ItemTaskOptionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView iconText,
      @NonNull ImageView optionImageView, @NonNull View placeholder) {
    this.rootView = rootView;
    this.iconText = iconText;
    this.optionImageView = optionImageView;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only provides layout params until addView runs.
    View root = inflater.inflate(R.layout.item_task_option, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Lookups run icon_text, then option_image_view, then placeholder. If only placeholder is
    // absent, the first two succeed, id ends as R.id.placeholder, and that name appears in the
    // exception.
    missingId: {
      id = R.id.icon_text;
      TextView iconText = ViewBindings.findChildViewById(rootView, id);
      if (iconText == null) {
        break missingId;
      }

      id = R.id.option_image_view;
      ImageView optionImageView = ViewBindings.findChildViewById(rootView, id);
      if (optionImageView == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a ConstraintLayout.
      return new ItemTaskOptionBinding((ConstraintLayout) rootView, iconText, optionImageView,
          placeholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
