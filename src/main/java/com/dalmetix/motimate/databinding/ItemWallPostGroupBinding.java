/*
 * Binds the group-row layout, which pairs a checkbox with a nested group-info section that has its
 * own binding class. bind looks up check_box and then group_info_container. It passes the
 * container view to ItemPulseSettingsGroupBinding.bind, so the container's children resolve as a
 * sub-binding. An ID missing at this level makes bind throw with that ID's resource name.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemWallPostGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  /**
   * Held as a nested binding rather than a View, so callers reach the container's children through
   * its fields.
   */
  @NonNull
  public final ItemPulseSettingsGroupBinding groupInfoContainer;

  private ItemWallPostGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checkBox,
      @NonNull ItemPulseSettingsGroupBinding groupInfoContainer) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.groupInfoContainer = groupInfoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallPostGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWallPostGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so a given parent only contributes layout params; addView below
    // does the attaching when it is asked for.
    View root = inflater.inflate(R.layout.item_wall_post_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallPostGroupBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the shared error path after it,
    // with id still naming that lookup.
    missingId: {
      id = R.id.check_box;
      AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.group_info_container;
      // Kept as a plain View because only its presence is checked here. The views inside it are
      // checked by the nested bind call, which runs only after both IDs at this level were found.
      View groupInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoContainer == null) {
        break missingId;
      }
      ItemPulseSettingsGroupBinding binding_groupInfoContainer = ItemPulseSettingsGroupBinding.bind(groupInfoContainer);

      return new ItemWallPostGroupBinding((ConstraintLayout) rootView, checkBox,
          binding_groupInfoContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
