/*
 * Binds the item_user_info layout's avatar, disclosure icon and name text to final fields, in the
 * same way as the other item bindings: inflate builds the view tree, and bind resolves each child
 * id once. bind returns only when all three children are found, so the fields never hold null.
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

public final class ItemUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final ImageView disclosureIcon;

  @NonNull
  public final TextView nameView;

  /**
   * Reached only from bind, after all three lookups have succeeded.
   */
  private ItemUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatarView,
      @NonNull ImageView disclosureIcon, @NonNull TextView nameView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.disclosureIcon = disclosureIcon;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses the parent's layout params. The explicit
    // addView attaches the root only on request, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserInfoBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order avatar, disclosure icon, name, and the first one that returns
    // null decides the reported id. If both the disclosure icon and the name are missing, only
    // disclosure_icon is named.
    missingId: {
      id = R.id.avatar_view;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.disclosure_icon;
      ImageView disclosureIcon = ViewBindings.findChildViewById(rootView, id);
      if (disclosureIcon == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      return new ItemUserInfoBinding((ConstraintLayout) rootView, avatarView, disclosureIcon,
          nameView);
    }
    // Turns the int id into its resource name, of the form package:id/entry, so the exception text
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
