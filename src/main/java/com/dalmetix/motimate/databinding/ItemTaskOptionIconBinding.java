/*
 * Inflates or wraps the option icon layout and exposes its single avatar ImageView. Both inflate
 * overloads hand the new root to bind. bind returns the holder or throws an exception naming the
 * missing id.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemTaskOptionIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same avatar_view id is bound as an AvatarView in ItemTaskRecipientBinding. Here it must
   * resolve to an ImageView, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView avatarView;

  private ItemTaskOptionIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatarView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskOptionIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskOptionIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent is used only for layout params before the
    // optional addView.
    View root = inflater.inflate(R.layout.item_task_option_icon, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskOptionIconBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a ConstraintLayout.
      return new ItemTaskOptionIconBinding((ConstraintLayout) rootView, avatarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
