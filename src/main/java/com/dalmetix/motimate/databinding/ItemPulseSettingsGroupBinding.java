/*
 * Binds the settings group row layout, a ConstraintLayout with disclosure, favorite and group
 * icons plus favorite, members and name texts, to typed fields. Either inflate overload inflates
 * the layout and passes the root to bind. bind can also wrap a view that already exists. It
 * resolves the six children in declaration order and builds an immutable holder, or throws a
 * NullPointerException naming the first id that is absent.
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

public final class ItemPulseSettingsGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView disclosureIcon;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final TextView favoriteView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView membersView;

  @NonNull
  public final TextView nameView;

  /**
   * Private, so every instance comes from bind, which guarantees none of the six views is null.
   */
  private ItemPulseSettingsGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView disclosureIcon, @NonNull ImageView favoriteIcon,
      @NonNull TextView favoriteView, @NonNull ImageView iconView,
      @NonNull TextView membersView, @NonNull TextView nameView) {
    this.rootView = rootView;
    this.disclosureIcon = disclosureIcon;
    this.favoriteIcon = favoriteIcon;
    this.favoriteView = favoriteView;
    this.iconView = iconView;
    this.membersView = membersView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPulseSettingsGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPulseSettingsGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params at inflation; attaching is a separate step below that
    // runs for attachToParent true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pulse_settings_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPulseSettingsGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first missing id ends the search, so if both disclosure_icon and name_view are absent
      // only disclosure_icon is reported.
      id = R.id.disclosure_icon;
      ImageView disclosureIcon = ViewBindings.findChildViewById(rootView, id);
      if (disclosureIcon == null) {
        break missingId;
      }

      id = R.id.favorite_icon;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.favorite_view;
      // If favorite_view is found but is not a TextView, this assignment throws ClassCastException
      // instead of the missing-view exception.
      TextView favoriteView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.members_view;
      TextView membersView = ViewBindings.findChildViewById(rootView, id);
      if (membersView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // The root handed to bind must be a ConstraintLayout, or this cast throws after the child
      // lookups succeed.
      return new ItemPulseSettingsGroupBinding((ConstraintLayout) rootView, disclosureIcon,
          favoriteIcon, favoriteView, iconView, membersView, nameView);
    }
    // getResourceName yields the "package:id/entry" text, so the message ends with a name such as
    // id/members_view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
