/*
 * Binds the view_task_answer_options layout: six answer option items, each wrapped in its own
 * ItemTaskOptionBinding, plus a Flow, a Group and extra background, icon and text views. inflate
 * adds the layout's views directly into the caller's parent and binds that parent, so the parent
 * is the root that getRoot returns. bind resolves all eleven ids in order and throws a
 * NullPointerException naming the first one missing. A tree with fewer than six option items
 * cannot be bound.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ViewTaskAnswerOptionsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * option1 to option6 are nested bindings, not views. The root of each is the child found under
   * option_1 to option_6.
   */
  @NonNull
  public final ItemTaskOptionBinding option1;

  @NonNull
  public final ItemTaskOptionBinding option2;

  @NonNull
  public final ItemTaskOptionBinding option3;

  @NonNull
  public final ItemTaskOptionBinding option4;

  @NonNull
  public final ItemTaskOptionBinding option5;

  @NonNull
  public final ItemTaskOptionBinding option6;

  @NonNull
  public final View optionExtraBackground;

  @NonNull
  public final ImageView optionExtraIconView;

  /**
   * Group is a ConstraintLayout helper but is found by id like any other child view.
   */
  @NonNull
  public final Group optionExtraInfo;

  @NonNull
  public final TextView optionExtraText;

  /**
   * Flow is also a ConstraintLayout helper view and is required like any other child.
   */
  @NonNull
  public final Flow optionsView;

  private ViewTaskAnswerOptionsBinding(@NonNull View rootView,
      @NonNull ItemTaskOptionBinding option1, @NonNull ItemTaskOptionBinding option2,
      @NonNull ItemTaskOptionBinding option3, @NonNull ItemTaskOptionBinding option4,
      @NonNull ItemTaskOptionBinding option5, @NonNull ItemTaskOptionBinding option6,
      @NonNull View optionExtraBackground, @NonNull ImageView optionExtraIconView,
      @NonNull Group optionExtraInfo, @NonNull TextView optionExtraText,
      @NonNull Flow optionsView) {
    this.rootView = rootView;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.option5 = option5;
    this.option6 = option6;
    this.optionExtraBackground = optionExtraBackground;
    this.optionExtraIconView = optionExtraIconView;
    this.optionExtraInfo = optionExtraInfo;
    this.optionExtraText = optionExtraText;
    this.optionsView = optionsView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTaskAnswerOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This throws a NullPointerException naming "parent" before inflation, so no views are added
    // to a null parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent.
    inflater.inflate(R.layout.view_task_answer_options, parent);
    // The parent itself is bound, which is why rootView is typed as a plain View and is never
    // cast.
    return bind(parent);
  }

  @NonNull
  public static ViewTaskAnswerOptionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The first missing id breaks out here and skips every later lookup and nested bind.
    missingId: {
      id = R.id.option_1;
      View option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }
      // Each option is bound right after it is found. If option_4 is missing, the bindings for
      // options 1 to 3 are already built and are dropped when the exception is thrown.
      ItemTaskOptionBinding binding_option1 = ItemTaskOptionBinding.bind(option1);

      id = R.id.option_2;
      View option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }
      ItemTaskOptionBinding binding_option2 = ItemTaskOptionBinding.bind(option2);

      id = R.id.option_3;
      View option3 = ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
        break missingId;
      }
      ItemTaskOptionBinding binding_option3 = ItemTaskOptionBinding.bind(option3);

      id = R.id.option_4;
      View option4 = ViewBindings.findChildViewById(rootView, id);
      if (option4 == null) {
        break missingId;
      }
      ItemTaskOptionBinding binding_option4 = ItemTaskOptionBinding.bind(option4);

      id = R.id.option_5;
      View option5 = ViewBindings.findChildViewById(rootView, id);
      if (option5 == null) {
        break missingId;
      }
      ItemTaskOptionBinding binding_option5 = ItemTaskOptionBinding.bind(option5);

      id = R.id.option_6;
      View option6 = ViewBindings.findChildViewById(rootView, id);
      if (option6 == null) {
        break missingId;
      }
      ItemTaskOptionBinding binding_option6 = ItemTaskOptionBinding.bind(option6);

      // This is a plain View, so any view type with this id is accepted.
      id = R.id.option_extra_background;
      View optionExtraBackground = ViewBindings.findChildViewById(rootView, id);
      if (optionExtraBackground == null) {
        break missingId;
      }

      id = R.id.option_extra_icon_view;
      ImageView optionExtraIconView = ViewBindings.findChildViewById(rootView, id);
      if (optionExtraIconView == null) {
        break missingId;
      }

      id = R.id.option_extra_info;
      // The Group lookup is typed, so a view with this id must be a Group for the assignment to
      // succeed.
      Group optionExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (optionExtraInfo == null) {
        break missingId;
      }

      id = R.id.option_extra_text;
      TextView optionExtraText = ViewBindings.findChildViewById(rootView, id);
      if (optionExtraText == null) {
        break missingId;
      }

      id = R.id.options_view;
      // The Flow is looked up last, so it is reported only when every option and extra view was
      // found.
      Flow optionsView = ViewBindings.findChildViewById(rootView, id);
      if (optionsView == null) {
        break missingId;
      }

      // No cast is needed because the constructor takes rootView as a View.
      return new ViewTaskAnswerOptionsBinding(rootView, binding_option1, binding_option2,
          binding_option3, binding_option4, binding_option5, binding_option6,
          optionExtraBackground, optionExtraIconView, optionExtraInfo, optionExtraText, optionsView);
    }
    // For example, with option_6 absent, id is R.id.option_6 and the message ends with its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
