/*
 * Binds the item_gallery_image layout: a ConstraintLayout root containing a MediaView with the id
 * media_preview_view. The inflate overloads inflate the layout and call bind. bind performs the
 * one lookup, throws with the resource name when it fails, and otherwise stores the root and the
 * MediaView once.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.MediaView;

public final class ItemGalleryImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be a MediaView in the layout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MediaView mediaPreviewView;

  private ItemGalleryImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaView mediaPreviewView) {
    this.rootView = rootView;
    this.mediaPreviewView = mediaPreviewView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. When attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.item_gallery_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is set before the search so the failure path after the block can still name it.
      id = R.id.media_preview_view;
      MediaView mediaPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreviewView == null) {
        break missingId;
      }

      // Reached only when media_preview_view was found, and requires a ConstraintLayout root.
      return new ItemGalleryImageBinding((ConstraintLayout) rootView, mediaPreviewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
