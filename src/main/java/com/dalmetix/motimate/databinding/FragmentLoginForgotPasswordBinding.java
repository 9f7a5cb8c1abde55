/*
 * Wraps the forgot-password layout so callers reach its back button, two text input layouts,
 * progress bar, submit button and title through typed fields instead of repeated lookups. Both
 * inflate overloads end in bind, which finds every child by ID and only then builds the object
 * through the private constructor, so a returned binding never holds a null view. A layout missing
 * any of the seven IDs makes bind throw rather than return a partial binding.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class FragmentLoginForgotPasswordBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot; all the child fields are views found
   * beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextInputLayout identifierInput;

  @NonNull
  public final LinearLayout inputSection;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout resetIdentifierInput;

  @NonNull
  public final RoundedCornersButton submitButton;

  @NonNull
  public final TextView titleView;

  /**
   * Private so that bind is the only way in, which keeps the non-null guarantee on every field.
   */
  private FragmentLoginForgotPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextInputLayout identifierInput,
      @NonNull LinearLayout inputSection, @NonNull ProgressBar progressBar,
      @NonNull TextInputLayout resetIdentifierInput, @NonNull RoundedCornersButton submitButton,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.identifierInput = identifierInput;
    this.inputSection = inputSection;
    this.progressBar = progressBar;
    this.resetIdentifierInput = resetIdentifierInput;
    this.submitButton = submitButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container supplies layout params; they are left to whoever adds the root
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attachToRoot is false so the inflater can still build layout
    // params that fit that parent, and the explicit addView below decides attachment. A true
    // attachToParent therefore requires a non-null parent, otherwise addView is called on null.
    View root = inflater.inflate(R.layout.fragment_login_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if an ID is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLoginForgotPasswordBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID so it can be reported.
    int id;
    // Checks run in field order, so only the first absent ID is reported; for example, with
    // back_button present but identifier_input absent, id ends as R.id.identifier_input.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.identifier_input;
      TextInputLayout identifierInput = ViewBindings.findChildViewById(rootView, id);
      if (identifierInput == null) {
        break missingId;
      }

      id = R.id.input_section;
      LinearLayout inputSection = ViewBindings.findChildViewById(rootView, id);
      if (inputSection == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reset_identifier_input;
      TextInputLayout resetIdentifierInput = ViewBindings.findChildViewById(rootView, id);
      if (resetIdentifierInput == null) {
        break missingId;
      }

      id = R.id.submit_button;
      RoundedCornersButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new FragmentLoginForgotPasswordBinding((ConstraintLayout) rootView, backButton,
          identifierInput, inputSection, progressBar, resetIdentifierInput, submitButton,
          titleView);
    }
    // getResourceName turns the int ID into its "package:id/name" string, so the message ends with
    // something like ":id/identifier_input" instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
