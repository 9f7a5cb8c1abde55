/*
 * Inflates or wraps a single recipient row layout and exposes its avatar, check box and name
 * label. inflate delegates to bind. bind resolves the three children in order and returns the
 * holder only when all exist. Otherwise it throws an exception that names the first id not found.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.AvatarView;

public final class ItemTaskRecipientBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The id avatar_view must hold an AvatarView in this layout. A plain ImageView there makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final TextView nameView;

  private ItemTaskRecipientBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView avatarView, @NonNull AppCompatCheckBox checkBox,
      @NonNull TextView nameView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.checkBox = checkBox;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskRecipientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent supplies layout params only until addView below.
    View root = inflater.inflate(R.layout.item_task_recipient, parent, false);
    // Passing true for attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskRecipientBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Order is avatar_view, check_box, name_view. For example, if check_box is missing,
    // avatar_view is found, the break happens with id set to R.id.check_box, and name_view is
    // never looked up.
    missingId: {
      id = R.id.avatar_view;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.check_box;
      AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a ConstraintLayout.
      return new ItemTaskRecipientBinding((ConstraintLayout) rootView, avatarView, checkBox,
          nameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
