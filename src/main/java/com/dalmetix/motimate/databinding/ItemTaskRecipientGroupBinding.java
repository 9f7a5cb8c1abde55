/*
 * Inflates or wraps the recipient group header layout and exposes seven typed children. These are
 * a three-state check box, a divider, two guidelines, a name label, a selected count label and a
 * toggle button. inflate ends in bind. bind looks up each id in declaration order and builds the
 * holder only when every child is present. A missing child stops the lookups and raises an
 * exception that names it.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.HorizontalDelimiterView;
import com.dalmetix.motimate.view.control.TriStateCheckBox;

public final class ItemTaskRecipientGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be the project's TriStateCheckBox. Any other class under check_box makes the assignment
   * in bind throw ClassCastException.
   */
  @NonNull
  public final TriStateCheckBox checkBox;

  @NonNull
  public final HorizontalDelimiterView divider;

  /**
   * The Guidelines are views in the hierarchy, so bind fails if either one is removed from the
   * layout, even though they draw nothing.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView selectedCountView;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final ImageButton toggleButton;

  private ItemTaskRecipientGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TriStateCheckBox checkBox, @NonNull HorizontalDelimiterView divider,
      @NonNull Guideline endGuideline, @NonNull TextView nameView,
      @NonNull TextView selectedCountView, @NonNull Guideline startGuideline,
      @NonNull ImageButton toggleButton) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.divider = divider;
    this.endGuideline = endGuideline;
    this.nameView = nameView;
    this.selectedCountView = selectedCountView;
    this.startGuideline = startGuideline;
    this.toggleButton = toggleButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskRecipientGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskRecipientGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only provides layout params before the optional
    // addView.
    View root = inflater.inflate(R.layout.item_task_recipient_group, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskRecipientGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Seven lookups run in the order check_box, divider, end_guideline, name_view,
    // selected_count_view, start_guideline, toggle_button. For example, a layout lacking both
    // guidelines reports only end_guideline, because it is checked first.
    missingId: {
      id = R.id.check_box;
      TriStateCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.divider;
      HorizontalDelimiterView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.selected_count_view;
      TextView selectedCountView = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountView == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.toggle_button;
      ImageButton toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a ConstraintLayout.
      return new ItemTaskRecipientGroupBinding((ConstraintLayout) rootView, checkBox, divider,
          endGuideline, nameView, selectedCountView, startGuideline, toggleButton);
    }
    // getResourceName converts the int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
