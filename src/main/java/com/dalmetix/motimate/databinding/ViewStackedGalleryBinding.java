/*
 * Binds five MediaView children of the view_stacked_gallery layout, which has a MotionLayout root.
 * bind finds each image by id and throws a NullPointerException for the first one missing. The
 * root is exposed twice: through getRoot and through the galleryRootView field. The inflate
 * overloads only produce a root and delegate to bind.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.MediaView;

public final class ViewStackedGalleryBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final MediaView fifthImage;

  @NonNull
  public final MediaView firstImage;

  @NonNull
  public final MediaView fourthImage;

  /**
   * This field refers to the same object as rootView. bind sets it by casting the root, not by
   * searching the children.
   */
  @NonNull
  public final MotionLayout galleryRootView;

  @NonNull
  public final MediaView secondImage;

  @NonNull
  public final MediaView thirdImage;

  private ViewStackedGalleryBinding(@NonNull MotionLayout rootView, @NonNull MediaView fifthImage,
      @NonNull MediaView firstImage, @NonNull MediaView fourthImage,
      @NonNull MotionLayout galleryRootView, @NonNull MediaView secondImage,
      @NonNull MediaView thirdImage) {
    this.rootView = rootView;
    this.fifthImage = fifthImage;
    this.firstImage = firstImage;
    this.fourthImage = fourthImage;
    this.galleryRootView = galleryRootView;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStackedGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStackedGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params.
    View root = inflater.inflate(R.layout.view_stacked_gallery, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStackedGalleryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run fifth, first, fourth, second, third. A tree missing both first_image and
    // fifth_image therefore reports fifth_image.
    missingId: {
      id = R.id.fifth_image;
      MediaView fifthImage = ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = R.id.first_image;
      MediaView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.fourth_image;
      MediaView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      // No lookup or missing-id check is made for this field, because it is the root itself. A
      // root of another type throws a ClassCastException here, after three images are found but
      // before the last two are checked.
      MotionLayout galleryRootView = (MotionLayout) rootView;

      id = R.id.second_image;
      MediaView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.third_image;
      MediaView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      // This casts the same root again; it cannot fail here because the cast above already
      // succeeded.
      return new ViewStackedGalleryBinding((MotionLayout) rootView, fifthImage, firstImage,
          fourthImage, galleryRootView, secondImage, thirdImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first missing image id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
