/*
 * Holds typed references to the status image and title text of the details disclosure layout, so
 * callers read fields instead of searching the hierarchy. inflate adds the layout's views straight
 * into a caller-supplied parent and then calls bind on that parent, so the parent becomes the
 * binding's root. bind checks each required child in turn and either builds the binding or throws
 * a NullPointerException naming the first missing id.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ViewDetailsDisclosureBinding implements ViewBinding {
  /**
   * When built through inflate, this is the caller's parent rather than a view created by the
   * inflater.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView disclosureStatusView;

  @NonNull
  public final TextView disclosureTitleView;

  private ViewDetailsDisclosureBinding(@NonNull View rootView,
      @NonNull ImageView disclosureStatusView, @NonNull TextView disclosureTitleView) {
    this.rootView = rootView;
    this.disclosureStatusView = disclosureStatusView;
    this.disclosureTitleView = disclosureTitleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDetailsDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so a null parent is rejected here with the
    // message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the new views to parent, so its
    // return value is not needed.
    inflater.inflate(R.layout.view_details_disclosure, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDetailsDisclosureBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.disclosure_status_view;
      ImageView disclosureStatusView = ViewBindings.findChildViewById(rootView, id);
      if (disclosureStatusView == null) {
        break missingId;
      }

      id = R.id.disclosure_title_view;
      TextView disclosureTitleView = ViewBindings.findChildViewById(rootView, id);
      if (disclosureTitleView == null) {
        break missingId;
      }

      return new ViewDetailsDisclosureBinding(rootView, disclosureStatusView, disclosureTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
