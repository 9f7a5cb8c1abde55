/*
 * Inflates or binds the fragment_login_authentication_motimate layout and exposes thirteen
 * required child views and the root as final fields. These cover text inputs, buttons, text views,
 * a progress bar, a logo image and the ConstraintLayout helpers (two Guidelines and a Barrier).
 * inflate produces the tree and hands it to bind. bind resolves all thirteen ids in a fixed order
 * before calling the private constructor, so every field is set on any instance that is returned.
 * If a single child is absent, the whole binding fails with an exception that names that id, and
 * no partially filled object is ever produced.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.CornerRadiusImageView;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class FragmentLoginAuthenticationMotimateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView forgotPassword;

  /**
   * A TextInputLayout, not the text field itself, so the entered text has to be read through its
   * inner EditText.
   */
  @NonNull
  public final TextInputLayout identifierInput;

  @NonNull
  public final LinearLayout inputSection;

  /**
   * Guidelines and the Barrier are looked up like any other child, so removing one from the layout
   * makes bind throw even though it draws nothing.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Barrier logoBottomBarrier;

  @NonNull
  public final CornerRadiusImageView logoView;

  @NonNull
  public final TextInputLayout passwordInput;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final TextView signOutButton;

  @NonNull
  public final RoundedCornersButton submitButton;

  @NonNull
  public final TextView titleView;

  /**
   * The parameter order matches the lookup order in bind and the argument list there, so adding or
   * removing a view means changing the fields, this signature and the call together.
   */
  private FragmentLoginAuthenticationMotimateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView forgotPassword,
      @NonNull TextInputLayout identifierInput, @NonNull LinearLayout inputSection,
      @NonNull Guideline leftGuideline, @NonNull Barrier logoBottomBarrier,
      @NonNull CornerRadiusImageView logoView, @NonNull TextInputLayout passwordInput,
      @NonNull ProgressBar progressBar, @NonNull Guideline rightGuideline,
      @NonNull TextView signOutButton, @NonNull RoundedCornersButton submitButton,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.forgotPassword = forgotPassword;
    this.identifierInput = identifierInput;
    this.inputSection = inputSection;
    this.leftGuideline = leftGuideline;
    this.logoBottomBarrier = logoBottomBarrier;
    this.logoView = logoView;
    this.passwordInput = passwordInput;
    this.progressBar = progressBar;
    this.rightGuideline = rightGuideline;
    this.signOutButton = signOutButton;
    this.submitButton = submitButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, layout attributes on the XML root are not applied until the view is placed
   * in a container.
   */
  @NonNull
  public static FragmentLoginAuthenticationMotimateBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginAuthenticationMotimateBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; addView below does the attaching, which throws a
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_login_authentication_motimate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginAuthenticationMotimateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run from back_button through title_view, and the first one that returns null jumps
    // to the throw, skipping the rest. If both progress_bar and title_view are missing, id still
    // holds R.id.progress_bar at the break, so only that one is reported.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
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

      id = R.id.left_guideline;
      // Each target type is inferred from its variable, so a view with this id but a different
      // class throws a ClassCastException here instead of being reported as missing.
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.logo_bottom_barrier;
      Barrier logoBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (logoBottomBarrier == null) {
        break missingId;
      }

      id = R.id.logo_view;
      CornerRadiusImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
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

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.sign_out_button;
      TextView signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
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

      // Reached only after all thirteen checks pass; the root cast runs last, so a
      // non-ConstraintLayout root shows up only when every child exists.
      return new FragmentLoginAuthenticationMotimateBinding((ConstraintLayout) rootView, backButton,
          forgotPassword, identifierInput, inputSection, leftGuideline, logoBottomBarrier, logoView,
          passwordInput, progressBar, rightGuideline, signOutButton, submitButton, titleView);
    }
    // id holds the first failed lookup, and getResourceName gives its package:type/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
