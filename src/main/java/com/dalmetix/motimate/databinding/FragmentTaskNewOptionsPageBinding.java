/*
 * Wraps the fragment_task_new_options_page layout, which holds six option slots and a Flow helper.
 * bind finds each slot view by id and immediately wraps it in its own ItemTaskOptionBinding.
 * Callers therefore reach a slot's inner views through option1 to option6 rather than through raw
 * Views. Lookups run from option_1 to option_6 and then options_view, and the first missing one is
 * reported by its resource name.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class FragmentTaskNewOptionsPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding, not a View. It comes from ItemTaskOptionBinding.bind on the slot view with
   * id option_1, and the other five fields follow the same pattern.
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
  public final Flow optionsView;

  private FragmentTaskNewOptionsPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemTaskOptionBinding option1, @NonNull ItemTaskOptionBinding option2,
      @NonNull ItemTaskOptionBinding option3, @NonNull ItemTaskOptionBinding option4,
      @NonNull ItemTaskOptionBinding option5, @NonNull ItemTaskOptionBinding option6,
      @NonNull Flow optionsView) {
    this.rootView = rootView;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.option5 = option5;
    this.option6 = option6;
    this.optionsView = optionsView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskNewOptionsPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskNewOptionsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below; calling this with attachToParent true and a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_task_new_options_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskNewOptionsPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is updated before every lookup so that a break reports the right name; the nested bind
    // calls do not change it.
    missingId: {
      id = R.id.option_1;
      // Fetched as a plain View because the field stores the nested binding, not this view.
      View option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates from here, before option_2 is searched.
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

      id = R.id.options_view;
      Flow optionsView = ViewBindings.findChildViewById(rootView, id);
      if (optionsView == null) {
        break missingId;
      }

      // Passes the six nested bindings rather than the slot views; the slot views themselves are
      // not stored as fields.
      return new FragmentTaskNewOptionsPageBinding((ConstraintLayout) rootView, binding_option1,
          binding_option2, binding_option3, binding_option4, binding_option5, binding_option6,
          optionsView);
    }
    // For example, with option_1 through option_4 present but option_5 absent, id still equals
    // R.id.option_5, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
