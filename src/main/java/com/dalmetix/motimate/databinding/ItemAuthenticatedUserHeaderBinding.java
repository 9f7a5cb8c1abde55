/*
 * Binds the item_authenticated_user_header layout: an AvatarView, two ImageViews and a TextView
 * under a ConstraintLayout root. Callers either inflate the layout, optionally with a parent that
 * supplies layout params, or pass an existing root to bind. bind looks up all four children in
 * field order and throws a NullPointerException naming the first missing ID. Otherwise it returns
 * a binding whose fields are all non-null.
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
import com.dalmetix.motimate.view.buildingblock.AvatarView;

public final class ItemAuthenticatedUserHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  /**
   * A separate ImageView with its own ID, distinct from editView. bind requires both to be
   * present.
   */
  @NonNull
  public final ImageView editOutlineView;

  @NonNull
  public final ImageView editView;

  @NonNull
  public final TextView nameView;

  /**
   * Only bind calls this constructor, after all four lookups have succeeded.
   */
  private ItemAuthenticatedUserHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView avatarView, @NonNull ImageView editOutlineView,
      @NonNull ImageView editView, @NonNull TextView nameView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.editOutlineView = editOutlineView;
    this.editView = editView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAuthenticatedUserHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAuthenticatedUserHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root rather than the parent.
    // Passing a parent still resolves the root's layout params, and attachToParent true then
    // requires that parent to be non-null.
    View root = inflater.inflate(R.layout.item_authenticated_user_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAuthenticatedUserHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its ID first, so a break leaves id pointing at the missing view.
    // Example: if name_view is absent, the first three lookups succeed and the message names
    // name_view.
    missingId: {
      id = R.id.avatar_view;
      // The lookup result is cast to AvatarView on assignment. A view of another class under this
      // ID throws ClassCastException rather than taking the break.
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.edit_outline_view;
      ImageView editOutlineView = ViewBindings.findChildViewById(rootView, id);
      if (editOutlineView == null) {
        break missingId;
      }

      id = R.id.edit_view;
      ImageView editView = ViewBindings.findChildViewById(rootView, id);
      if (editView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // The root is cast, not looked up, and must be a ConstraintLayout.
      return new ItemAuthenticatedUserHeaderBinding((ConstraintLayout) rootView, avatarView,
          editOutlineView, editView, nameView);
    }
    // Only reached after a break, and turns id into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
