/*
 * Binds the fragment_wall_link_edit layout to typed fields under a ConstraintLayout root. The
 * fields are two TextInputLayout views, a LinearLayout with ID input_section, and two
 * RoundedCornersButton controls. Both inflate overloads create the view tree and hand its root to
 * bind, which can also take a root inflated elsewhere. bind checks the five IDs in field order and
 * either builds the binding or throws, naming the first ID it could not find.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class FragmentWallLinkEditBinding implements ViewBinding {
  /**
   * Returned by getRoot(). It is the view passed to bind, not a looked-up child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedCornersButton addLinkButton;

  @NonNull
  public final LinearLayout inputSection;

  @NonNull
  public final TextInputLayout linkInput;

  @NonNull
  public final RoundedCornersButton removeLinkButton;

  @NonNull
  public final TextInputLayout titleInput;

  private FragmentWallLinkEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedCornersButton addLinkButton, @NonNull LinearLayout inputSection,
      @NonNull TextInputLayout linkInput, @NonNull RoundedCornersButton removeLinkButton,
      @NonNull TextInputLayout titleInput) {
    this.rootView = rootView;
    this.addLinkButton = addLinkButton;
    this.inputSection = inputSection;
    this.linkInput = linkInput;
    this.removeLinkButton = removeLinkButton;
    this.titleInput = titleInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWallLinkEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false, so the caller
    // must attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWallLinkEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned view is the layout root. The optional
    // addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wall_link_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWallLinkEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, so when several IDs are missing, the exception names the
    // earliest one in this sequence. Example: with both link_input and title_input absent, id
    // stops at R.id.link_input and title_input is never looked up.
    missingId: {
      id = R.id.add_link_button;
      RoundedCornersButton addLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (addLinkButton == null) {
        break missingId;
      }

      id = R.id.input_section;
      LinearLayout inputSection = ViewBindings.findChildViewById(rootView, id);
      if (inputSection == null) {
        break missingId;
      }

      id = R.id.link_input;
      // The declared type must match the class of the view in the layout. The generic lookup
      // result is cast on assignment, so a mismatch throws ClassCastException instead of reaching
      // the null check.
      TextInputLayout linkInput = ViewBindings.findChildViewById(rootView, id);
      if (linkInput == null) {
        break missingId;
      }

      id = R.id.remove_link_button;
      RoundedCornersButton removeLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (removeLinkButton == null) {
        break missingId;
      }

      id = R.id.title_input;
      TextInputLayout titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      // Every child argument has passed its null check, which matches the @NonNull contract of the
      // constructor.
      return new FragmentWallLinkEditBinding((ConstraintLayout) rootView, addLinkButton,
          inputSection, linkInput, removeLinkButton, titleInput);
    }
    // The thrown type is NullPointerException, and the message carries the resource name rather
    // than the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
