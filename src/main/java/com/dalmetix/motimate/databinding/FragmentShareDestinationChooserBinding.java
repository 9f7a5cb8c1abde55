/*
 * Holds typed references to the fragment_share_destination_chooser layout: four rounded buttons
 * and four text views under a ConstraintLayout root. Either inflate overload creates the tree and
 * delegates to bind, which searches for the eight children in a fixed order. The immutable holder
 * is built only when every search succeeds. The first absent child aborts with an exception
 * carrying its resource name, and no later child is searched.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class FragmentShareDestinationChooserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedCornersButton cancelAction;

  @NonNull
  public final TextView errorTitleView;

  @NonNull
  public final RoundedCornersButton nextAction;

  @NonNull
  public final RoundedCornersButton organizationSelectorView;

  @NonNull
  public final TextView organizationTitleView;

  @NonNull
  public final RoundedCornersButton shareTypeSelectorView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView typeTitleView;

  private FragmentShareDestinationChooserBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedCornersButton cancelAction, @NonNull TextView errorTitleView,
      @NonNull RoundedCornersButton nextAction,
      @NonNull RoundedCornersButton organizationSelectorView,
      @NonNull TextView organizationTitleView,
      @NonNull RoundedCornersButton shareTypeSelectorView, @NonNull TextView titleView,
      @NonNull TextView typeTitleView) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.errorTitleView = errorTitleView;
    this.nextAction = nextAction;
    this.organizationSelectorView = organizationSelectorView;
    this.organizationTitleView = organizationTitleView;
    this.shareTypeSelectorView = shareTypeSelectorView;
    this.titleView = titleView;
    this.typeTitleView = typeTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareDestinationChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareDestinationChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs. The
    // parent, if given, only provides layout params.
    View root = inflater.inflate(R.layout.fragment_share_destination_chooser, parent, false);
    if (attachToParent) {
      // Attaching is a separate step, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareDestinationChooserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The checks run top to bottom and stop at the first gap. Example: if share_type_selector_view
    // is missing, the first five views resolve, id is set to R.id.share_type_selector_view, the
    // break fires, and title_view and type_title_view are never searched.
    missingId: {
      id = R.id.cancel_action;
      // findChildViewById infers its return type from the variable, so a view under this id that
      // is not a RoundedCornersButton throws ClassCastException instead of breaking out.
      RoundedCornersButton cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.error_title_view;
      TextView errorTitleView = ViewBindings.findChildViewById(rootView, id);
      if (errorTitleView == null) {
        break missingId;
      }

      id = R.id.next_action;
      RoundedCornersButton nextAction = ViewBindings.findChildViewById(rootView, id);
      if (nextAction == null) {
        break missingId;
      }

      id = R.id.organization_selector_view;
      RoundedCornersButton organizationSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (organizationSelectorView == null) {
        break missingId;
      }

      id = R.id.organization_title_view;
      TextView organizationTitleView = ViewBindings.findChildViewById(rootView, id);
      if (organizationTitleView == null) {
        break missingId;
      }

      id = R.id.share_type_selector_view;
      RoundedCornersButton shareTypeSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (shareTypeSelectorView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.type_title_view;
      TextView typeTitleView = ViewBindings.findChildViewById(rootView, id);
      if (typeTitleView == null) {
        break missingId;
      }

      // Unlike the views above, the root is cast rather than searched for, so a root of another
      // type throws ClassCastException only once all eight children have been found.
      return new FragmentShareDestinationChooserBinding((ConstraintLayout) rootView, cancelAction,
          errorTitleView, nextAction, organizationSelectorView, organizationTitleView,
          shareTypeSelectorView, titleView, typeTitleView);
    }
    // The resource name makes the message show the id's entry name instead of its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
