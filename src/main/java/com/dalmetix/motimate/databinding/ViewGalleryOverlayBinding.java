/*
 * Gives typed access to the gallery overlay controls: close, play-video and save buttons, error
 * text, loading image and a PageIndicatorView. inflate requires a parent, adds the layout's views
 * directly into it, and binds that parent, so getRoot returns the caller's ViewGroup. bind
 * resolves six children in a fixed order and either builds the binding or throws a
 * NullPointerException that names the first absent id.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;
import com.rd.PageIndicatorView;

public final class ViewGalleryOverlayBinding implements ViewBinding {
  /**
   * The parent given to inflate, or whatever view bind was called with; every child lookup
   * searches beneath it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView errorView;

  @NonNull
  public final ImageView loadingView;

  @NonNull
  public final PageIndicatorView pageIndicator;

  @NonNull
  public final ImageButton playVideoButton;

  @NonNull
  public final RoundedCornersButton saveButton;

  private ViewGalleryOverlayBinding(@NonNull View rootView, @NonNull ImageButton closeButton,
      @NonNull TextView errorView, @NonNull ImageView loadingView,
      @NonNull PageIndicatorView pageIndicator, @NonNull ImageButton playVideoButton,
      @NonNull RoundedCornersButton saveButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.pageIndicator = pageIndicator;
    this.playVideoButton = playVideoButton;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGalleryOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is only an annotation; the layout's views need a parent
    // to be inflated into, and that parent is then bound as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, this overload attaches the inflated views to it; the returned
    // view is ignored and parent itself is bound next.
    inflater.inflate(R.layout.view_gallery_overlay, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewGalleryOverlayBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.error_view;
      TextView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.play_video_button;
      ImageButton playVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (playVideoButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      RoundedCornersButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new ViewGalleryOverlayBinding(rootView, closeButton, errorView, loadingView,
          pageIndicator, playVideoButton, saveButton);
    }
    // getResourceName turns the stored id into a package:type/entry string, ending for example in
    // id/page_indicator when that child is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
