/*
 * Binds a menu row holding two image views, a RoundedCornersButton and a title text view under a
 * ConstraintLayout root. The inflate overloads differ only in whether a parent supplies layout
 * params and receives the root. Both finish in bind, which resolves the four children by id in the
 * alphabetical order of their fields and fails on the first one absent.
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
import com.dalmetix.motimate.view.control.RoundedCornersButton;

/**
 * A view binding class for item_today_menu_option.xml layout.
 */
public final class ItemTodayMenuOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView disclosureIcon;

  @NonNull
  public final RoundedCornersButton iconBackground;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  private ItemTodayMenuOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView disclosureIcon, @NonNull RoundedCornersButton iconBackground,
      @NonNull ImageView iconView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.disclosureIcon = disclosureIcon;
    this.iconBackground = iconBackground;
    this.iconView = iconView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTodayMenuOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTodayMenuOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only, and the explicit addView below does the attaching. A
    // true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_today_menu_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTodayMenuOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.disclosure_icon;
      ImageView disclosureIcon = ViewBindings.findChildViewById(rootView, id);
      if (disclosureIcon == null) {
        break missingId;
      }

      id = R.id.icon_background;
      // The lookup is typed by assignment, so a view with this id but of another class fails with
      // a ClassCastException instead of the missing-view error.
      RoundedCornersButton iconBackground = ViewBindings.findChildViewById(rootView, id);
      if (iconBackground == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The lookup searches only inside rootView, so other layouts that also use title_view do not
      // interfere.
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ItemTodayMenuOptionBinding((ConstraintLayout) rootView, disclosureIcon,
          iconBackground, iconView, titleView);
    }
    // Reached only through a break, with id still set to the child that failed. getResourceName
    // turns that id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
