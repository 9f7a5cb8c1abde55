/*
 * Holds typed references to the views of the media picker layout, so callers reach each child
 * through a field instead of looking it up by ID. Either inflate overload builds
 * R.layout.activity_media_picker and passes the root to bind. bind finds all eleven children in a
 * fixed order and constructs the object only after every lookup succeeds; otherwise it throws and
 * no binding exists. After construction every field is final and non-null, and getRoot returns the
 * ConstraintLayout the children were found under.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.EmptyView;
import com.dalmetix.motimate.view.control.DetailsDisclosureView;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

/**
 * The private constructor leaves bind as the only way to build one, so an instance always carries
 * every view listed below.
 */
public final class ActivityMediaPickerBinding implements ViewBinding {
  /**
   * Top view of the layout, exposed only through getRoot; bind casts the root it was given to
   * ConstraintLayout to fill this.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ConstraintLayout actionsContainer;

  @NonNull
  public final RoundedCornersButton cameraButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView selectedRecyclerView;

  /**
   * The two RadioButton fields below are looked up by their own IDs rather than taken from this
   * group, so bind fails if either is missing even when the group is present.
   */
  @NonNull
  public final RadioGroup settingsBackgroundView;

  @NonNull
  public final RadioButton settingsLargePreviews;

  @NonNull
  public final RadioButton settingsSmallPreviews;

  @NonNull
  public final DetailsDisclosureView titleView;

  private ActivityMediaPickerBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull ConstraintLayout actionsContainer, @NonNull RoundedCornersButton cameraButton,
      @NonNull Button cancelButton, @NonNull EmptyView emptyView,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView selectedRecyclerView,
      @NonNull RadioGroup settingsBackgroundView, @NonNull RadioButton settingsLargePreviews,
      @NonNull RadioButton settingsSmallPreviews, @NonNull DetailsDisclosureView titleView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionsContainer = actionsContainer;
    this.cameraButton = cameraButton;
    this.cancelButton = cancelButton;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.selectedRecyclerView = selectedRecyclerView;
    this.settingsBackgroundView = settingsBackgroundView;
    this.settingsLargePreviews = settingsLargePreviews;
    this.settingsSmallPreviews = settingsSmallPreviews;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root view is not attached to any container.
   */
  @NonNull
  public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that parent only supplies layout params for the root; adding
    // happens below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the children of rootView and their descendants, not rootView
   * itself. Lookups run in the order written, so only the first missing ID is reported: with both
   * cancel_button and title_view absent, the message names cancel_button.
   */
  @NonNull
  public static ActivityMediaPickerBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID left in id for the error below.
    int id;
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.actions_container;
      ConstraintLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.camera_button;
      RoundedCornersButton cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.selected_recycler_view;
      RecyclerView selectedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (selectedRecyclerView == null) {
        break missingId;
      }

      id = R.id.settings_background_view;
      RadioGroup settingsBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (settingsBackgroundView == null) {
        break missingId;
      }

      id = R.id.settings_large_previews;
      RadioButton settingsLargePreviews = ViewBindings.findChildViewById(rootView, id);
      if (settingsLargePreviews == null) {
        break missingId;
      }

      id = R.id.settings_small_previews;
      RadioButton settingsSmallPreviews = ViewBindings.findChildViewById(rootView, id);
      if (settingsSmallPreviews == null) {
        break missingId;
      }

      id = R.id.title_view;
      DetailsDisclosureView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type fails here with a
      // ClassCastException, even though all the lookups succeeded.
      return new ActivityMediaPickerBinding((ConstraintLayout) rootView, actionButton,
          actionsContainer, cameraButton, cancelButton, emptyView, recyclerView,
          selectedRecyclerView, settingsBackgroundView, settingsLargePreviews,
          settingsSmallPreviews, titleView);
    }
    // getResourceName turns the int ID into its full name, in the form
    // com.dalmetix.motimate:id/camera_button, so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
