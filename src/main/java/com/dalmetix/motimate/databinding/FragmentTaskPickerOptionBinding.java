/*
 * Wraps the fragment_task_picker_option layout, whose root is a FocusableLayout rather than a
 * ConstraintLayout, so getRoot returns that type. bind looks up the remove and save buttons, an
 * image, a color picker, a text label and an edit field, in that order. It throws an exception
 * naming the first id that is absent. Both inflate overloads end in bind, so any binding obtained
 * here holds all six views.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.ColorPickerView;
import com.dalmetix.motimate.view.control.FocusableLayout;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class FragmentTaskPickerOptionBinding implements ViewBinding {
  @NonNull
  private final FocusableLayout rootView;

  /**
   * actionRemove and actionSave share the type RoundedCornersButton and differ only by id:
   * action_remove versus action_save.
   */
  @NonNull
  public final RoundedCornersButton actionRemove;

  @NonNull
  public final RoundedCornersButton actionSave;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ColorPickerView colorPicker;

  @NonNull
  public final TextView iconText;

  @NonNull
  public final EditText inputTextView;

  private FragmentTaskPickerOptionBinding(@NonNull FocusableLayout rootView,
      @NonNull RoundedCornersButton actionRemove, @NonNull RoundedCornersButton actionSave,
      @NonNull ImageView avatarView, @NonNull ColorPickerView colorPicker,
      @NonNull TextView iconText, @NonNull EditText inputTextView) {
    this.rootView = rootView;
    this.actionRemove = actionRemove;
    this.actionSave = actionSave;
    this.avatarView = avatarView;
    this.colorPicker = colorPicker;
    this.iconText = iconText;
    this.inputTextView = inputTextView;
  }

  @Override
  @NonNull
  public FocusableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskPickerOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskPickerOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given. Attaching waits for the check below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_task_picker_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskPickerOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Views are checked in field order, so if action_save and color_picker are both absent, only
    // action_save is named.
    missingId: {
      id = R.id.action_remove;
      RoundedCornersButton actionRemove = ViewBindings.findChildViewById(rootView, id);
      if (actionRemove == null) {
        break missingId;
      }

      id = R.id.action_save;
      RoundedCornersButton actionSave = ViewBindings.findChildViewById(rootView, id);
      if (actionSave == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.color_picker;
      ColorPickerView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.icon_text;
      TextView iconText = ViewBindings.findChildViewById(rootView, id);
      if (iconText == null) {
        break missingId;
      }

      id = R.id.input_text_view;
      EditText inputTextView = ViewBindings.findChildViewById(rootView, id);
      if (inputTextView == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the root cast happens last, after the
      // children were found.
      return new FragmentTaskPickerOptionBinding((FocusableLayout) rootView, actionRemove,
          actionSave, avatarView, colorPicker, iconText, inputTextView);
    }
    // Turns the id stored before the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
