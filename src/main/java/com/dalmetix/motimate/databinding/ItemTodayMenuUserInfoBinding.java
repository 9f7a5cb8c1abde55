/*
 * Binds a user-info row: an AvatarView, a disclosure image and a name text view under a
 * ConstraintLayout root. bind is the single place the children are resolved, and both inflate
 * overloads delegate to it. A holder therefore exists only when all three children were found.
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

/**
 * A view binding class for item_today_menu_user_info.xml layout.
 */
public final class ItemTodayMenuUserInfoBinding implements ViewBinding {
  /**
   * Private, and read only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final ImageView disclosureIcon;

  @NonNull
  public final TextView nameView;

  private ItemTodayMenuUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView avatarView, @NonNull ImageView disclosureIcon,
      @NonNull TextView nameView) {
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
  public static ItemTodayMenuUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no layout params from a parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTodayMenuUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_today_menu_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTodayMenuUserInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run avatar, then disclosure, then name, and this order decides which id is reported
      // when several are missing. For example, a layout lacking both disclosure_icon and name_view
      // reports disclosure_icon.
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

      // The cast requires the root to be a ConstraintLayout. Otherwise it throws a
      // ClassCastException even though all three ids were found.
      return new ItemTodayMenuUserInfoBinding((ConstraintLayout) rootView, avatarView,
          disclosureIcon, nameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
