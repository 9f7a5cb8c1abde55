/*
 * Binds the organization login layout, whose root is a MotionLayout, to typed fields for its
 * buttons, text views, logo, input, progress bar and four plain spacer views. inflate passes the
 * hierarchy to bind, which looks up thirteen children by ID in a fixed order and builds the
 * binding only when all are found. The root appears twice: privately behind getRoot and again as
 * the public rootView field, both set from the same cast object in bind. Any absent ID stops the
 * lookup and throws with that ID's resource name.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class FragmentLoginOrganizationBinding implements ViewBinding {
  /**
   * Returned by getRoot; the trailing underscore keeps it apart from the public rootView field,
   * which holds the same MotionLayout.
   */
  @NonNull
  private final MotionLayout rootView_;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView eulaView;

  @NonNull
  public final LinearLayout inputSection;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextInputLayout organizationInput;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The same object as the private root, exposed directly to callers; it is not looked up by ID,
   * so no null check can fail for it.
   */
  @NonNull
  public final MotionLayout rootView;

  @NonNull
  public final TextView signOutButton;

  /**
   * Typed only as View, so nothing beyond base View behaviour is assumed about any of the four
   * spacers.
   */
  @NonNull
  public final View spacer1;

  @NonNull
  public final View spacer2;

  @NonNull
  public final View spacer3;

  @NonNull
  public final View spacer4;

  @NonNull
  public final RoundedCornersButton submitButton;

  @NonNull
  public final TextView titleView;

  /**
   * bind passes the same instance as the first and seventh arguments; rootView fills the private
   * field and rootView2 fills the public one.
   */
  private FragmentLoginOrganizationBinding(@NonNull MotionLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView eulaView,
      @NonNull LinearLayout inputSection, @NonNull ImageView logoView,
      @NonNull TextInputLayout organizationInput, @NonNull ProgressBar progressBar,
      @NonNull MotionLayout rootView2, @NonNull TextView signOutButton, @NonNull View spacer1,
      @NonNull View spacer2, @NonNull View spacer3, @NonNull View spacer4,
      @NonNull RoundedCornersButton submitButton, @NonNull TextView titleView) {
    this.rootView_ = rootView;
    this.closeButton = closeButton;
    this.eulaView = eulaView;
    this.inputSection = inputSection;
    this.logoView = logoView;
    this.organizationInput = organizationInput;
    this.progressBar = progressBar;
    this.rootView = rootView2;
    this.signOutButton = signOutButton;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.spacer3 = spacer3;
    this.spacer4 = spacer4;
    this.submitButton = submitButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentLoginOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps attachment under the control of the addView below while the parent
    // still informs layout params. Passing attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_login_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginOrganizationBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID so it can be reported.
    int id;
    // For example, if spacer3 is missing, id is R.id.spacer3 when the block is left, and the later
    // submit_button and title_view lookups never run.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.eula_view;
      TextView eulaView = ViewBindings.findChildViewById(rootView, id);
      if (eulaView == null) {
        break missingId;
      }

      id = R.id.input_section;
      LinearLayout inputSection = ViewBindings.findChildViewById(rootView, id);
      if (inputSection == null) {
        break missingId;
      }

      id = R.id.logo_view;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.organization_input;
      TextInputLayout organizationInput = ViewBindings.findChildViewById(rootView, id);
      if (organizationInput == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast happens here, before the remaining lookups, so a root that is not a MotionLayout
      // fails with ClassCastException even when the later children exist.
      MotionLayout rootView2 = (MotionLayout) rootView;

      id = R.id.sign_out_button;
      TextView signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.spacer1;
      View spacer1 = ViewBindings.findChildViewById(rootView, id);
      if (spacer1 == null) {
        break missingId;
      }

      id = R.id.spacer2;
      View spacer2 = ViewBindings.findChildViewById(rootView, id);
      if (spacer2 == null) {
        break missingId;
      }

      id = R.id.spacer3;
      View spacer3 = ViewBindings.findChildViewById(rootView, id);
      if (spacer3 == null) {
        break missingId;
      }

      id = R.id.spacer4;
      View spacer4 = ViewBindings.findChildViewById(rootView, id);
      if (spacer4 == null) {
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

      // This cast repeats the one above and yields the same object that rootView2 already holds.
      return new FragmentLoginOrganizationBinding((MotionLayout) rootView, closeButton, eulaView,
          inputSection, logoView, organizationInput, progressBar, rootView2, signOutButton, spacer1,
          spacer2, spacer3, spacer4, submitButton, titleView);
    }
    // getResourceName gives the "package:id/name" form, so the message names the view, for example
    // ending in ":id/spacer3".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
