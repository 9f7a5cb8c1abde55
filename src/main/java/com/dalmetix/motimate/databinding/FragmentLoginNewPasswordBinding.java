/*
 * Gives typed access to the new-password layout, under a ConstraintLayout root: back button, input
 * section, message text, two password input layouts, progress bar, scroll view, submit button and
 * title. Both inflate overloads end in bind, which looks up the nine children in a fixed order and
 * constructs the binding only when all are found, so every field is non-null after construction. A
 * layout lacking any one of the IDs yields a NullPointerException whose message carries the
 * resource name of the first one missing.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class FragmentLoginNewPasswordBinding implements ViewBinding {
  /**
   * Held privately and handed out through getRoot; the public child fields are all found beneath
   * this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout inputSection;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextInputLayout passwordInput;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout repeatPasswordInput;

  /**
   * Found by ID like the other children, so it is a descendant of the root, not the root itself.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RoundedCornersButton submitButton;

  @NonNull
  public final TextView titleView;

  /**
   * Only bind calls this constructor, after each argument has passed its null check.
   */
  private FragmentLoginNewPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout inputSection,
      @NonNull TextView messageView, @NonNull TextInputLayout passwordInput,
      @NonNull ProgressBar progressBar, @NonNull TextInputLayout repeatPasswordInput,
      @NonNull ScrollView scrollView, @NonNull RoundedCornersButton submitButton,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.inputSection = inputSection;
    this.messageView = messageView;
    this.passwordInput = passwordInput;
    this.progressBar = progressBar;
    this.repeatPasswordInput = repeatPasswordInput;
    this.scrollView = scrollView;
    this.submitButton = submitButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to derive layout params from and nothing to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so that attachment is decided only by the addView call
    // below, while the parent argument still gives the inflater a container to build layout params
    // for. When attachToParent is true, the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_login_new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so on a missing ID the exception leaves the view already attached.
    return bind(root);
  }

  @NonNull
  public static FragmentLoginNewPasswordBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID so it can be reported.
    int id;
    // Order matters only for reporting: with back_button and input_section present but
    // message_view absent, id stays R.id.message_view and the remaining IDs are not searched.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.input_section;
      LinearLayout inputSection = ViewBindings.findChildViewById(rootView, id);
      if (inputSection == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputLayout passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.repeat_password_input;
      TextInputLayout repeatPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordInput == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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

      // A ClassCastException results if the layout's root element is anything but a
      // ConstraintLayout.
      return new FragmentLoginNewPasswordBinding((ConstraintLayout) rootView, backButton,
          inputSection, messageView, passwordInput, progressBar, repeatPasswordInput, scrollView,
          submitButton, titleView);
    }
    // Converts the numeric ID into its "package:id/name" resource name so the message is readable,
    // for example ending in ":id/message_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
