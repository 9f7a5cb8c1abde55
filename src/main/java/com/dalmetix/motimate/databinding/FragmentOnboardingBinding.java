/*
 * Holds typed references to the onboarding layout's description text, image, title and a
 * FrameLayout, all under a ConstraintLayout root. inflate builds the hierarchy and passes it to
 * bind, which finds the four children by ID before the private constructor runs. A missing child
 * ends in a NullPointerException naming its ID, so a returned binding always has every field set.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class FragmentOnboardingBinding implements ViewBinding {
  /**
   * Returned by getRoot; each public field refers to a view found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final FrameLayout whiteCircle;

  private FragmentOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descriptionView, @NonNull ImageView imageView, @NonNull TextView titleView,
      @NonNull FrameLayout whiteCircle) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.imageView = imageView;
    this.titleView = titleView;
    this.whiteCircle = whiteCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. Attaching is done by addView and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID so it can be reported.
    int id;
    // Lookup order is description_view, image_view, title_view, white_circle; if image_view were
    // missing, id would stay R.id.image_view and the last two would not be searched.
    missingId: {
      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.white_circle;
      FrameLayout whiteCircle = ViewBindings.findChildViewById(rootView, id);
      if (whiteCircle == null) {
        break missingId;
      }

      // Throws ClassCastException when the root element is not a ConstraintLayout.
      return new FragmentOnboardingBinding((ConstraintLayout) rootView, descriptionView, imageView,
          titleView, whiteCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
