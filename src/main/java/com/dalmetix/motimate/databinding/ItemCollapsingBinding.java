/*
 * Gives typed access to the item_collapsing layout: a FrameLayout root with one
 * DetailsDisclosureView. inflate builds the view tree and bind checks that the child exists before
 * it wraps both views.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.DetailsDisclosureView;

public final class ItemCollapsingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DetailsDisclosureView disclosureView;

  /**
   * Only bind calls this, after the child lookup has succeeded.
   */
  private ItemCollapsingBinding(@NonNull FrameLayout rootView,
      @NonNull DetailsDisclosureView disclosureView) {
    this.rootView = rootView;
    this.disclosureView = disclosureView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollapsingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollapsingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching is done below so that bind receives
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.item_collapsing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollapsingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.disclosure_view;
      // findChildViewById is generic, so a view with this id of another type throws
      // ClassCastException on assignment, not the missing-view error.
      DetailsDisclosureView disclosureView = ViewBindings.findChildViewById(rootView, id);
      if (disclosureView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only once the child is found; a root of any other type throws
      // ClassCastException.
      return new ItemCollapsingBinding((FrameLayout) rootView, disclosureView);
    }
    // With a single lookup, id here can only be R.id.disclosure_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
