/*
 * Wraps the document card layout, whose root is a CardView, with typed references to its delete
 * button, file name text and icon. Both inflate overloads inflate the layout without attaching it,
 * optionally add the root to a parent, then hand the root to bind. bind looks up the three
 * children in a fixed order and builds the binding, or throws a NullPointerException naming the
 * first id it could not find.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ViewDocumentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final TextView fileNameView;

  @NonNull
  public final ImageView iconView;

  /**
   * Same object as the root: it is taken by casting rootView, since findChildViewById searches
   * only beneath the root and never matches the root itself.
   */
  @NonNull
  public final CardView rootLayout;

  private ViewDocumentBinding(@NonNull CardView rootView, @NonNull ImageButton deleteButton,
      @NonNull TextView fileNameView, @NonNull ImageView iconView,
      @NonNull CardView rootLayout) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.fileNameView = fileNameView;
    this.iconView = iconView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when a parent is given, so parent only supplies layout
    // params and adding happens below. If attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.view_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDocumentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.file_name_view;
      TextView fileNameView = ViewBindings.findChildViewById(rootView, id);
      if (fileNameView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // A cast rather than a lookup, so it cannot take the missing-view path; it throws
      // ClassCastException if rootView is not a CardView.
      CardView rootLayout = (CardView) rootView;

      return new ViewDocumentBinding((CardView) rootView, deleteButton, fileNameView, iconView,
          rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
