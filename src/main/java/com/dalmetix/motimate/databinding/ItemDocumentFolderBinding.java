/*
 * Binds the item_document_folder layout: a ConstraintLayout root with a chevron image, an icon
 * image and a title text. The inflate overloads inflate the layout and delegate to bind. bind
 * searches for chevron, icon_view and title_view in that order and throws at the first absent one,
 * naming its resource. A returned binding therefore has all three children set, fixed for its
 * lifetime.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemDocumentFolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up first, so a layout lacking several of these views reports chevron before the others.
   */
  @NonNull
  public final ImageView chevron;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  private ItemDocumentFolderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView chevron,
      @NonNull ImageView iconView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.iconView = iconView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDocumentFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDocumentFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false. When attachToParent is true, parent must be non-null for
    // the addView that follows.
    View root = inflater.inflate(R.layout.item_document_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDocumentFolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // For example, if chevron and icon_view exist but title_view does not, id ends as
      // R.id.title_view and the exception text carries that name.
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Cast requires the root to be a ConstraintLayout, and the call runs only when all three
      // lookups succeeded.
      return new ItemDocumentFolderBinding((ConstraintLayout) rootView, chevron, iconView,
          titleView);
    }
    // Converts the failed id into its resource name for the message, which needs the id to exist
    // in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
