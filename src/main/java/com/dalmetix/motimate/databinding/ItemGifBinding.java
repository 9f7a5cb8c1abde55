/*
 * Binds the item_gif layout: a ConstraintLayout root with a delete ImageButton and two ImageViews,
 * one for the image and one for loading. The inflate overloads inflate the layout and hand the
 * root to bind. bind looks up delete_button, image_view and loading_view in that order and throws
 * at the first missing one, naming it. A returned binding has all three views set and final.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemGifBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageButton, so the view with the id delete_button must be one, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageView imageView;

  /**
   * Declared as an ImageView like imageView, but found by its own id, loading_view.
   */
  @NonNull
  public final ImageView loadingView;

  private ItemGifBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton deleteButton,
      @NonNull ImageView imageView, @NonNull ImageView loadingView) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.imageView = imageView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGifBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGifBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent supplies layout params only. Attaching with attachToParent true calls addView on it,
    // so it must be non-null.
    View root = inflater.inflate(R.layout.item_gif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGifBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // For example, if delete_button is found but image_view is not, id holds R.id.image_view at
      // the break, the exception names image_view, and loading_view is never searched.
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Runs only when all three lookups succeeded, and requires a ConstraintLayout root.
      return new ItemGifBinding((ConstraintLayout) rootView, deleteButton, imageView, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
