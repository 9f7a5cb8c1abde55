/*
 * Collects the media view's image, info text, loading image and play-video button as typed fields
 * for a layout whose views are inflated straight into a parent. inflate insists on a non-null
 * parent, inflates into it and binds the parent, which then serves as the root. bind checks the
 * four ids in order and stops at the first missing one, turning its resource name into a
 * NullPointerException message.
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

public final class ViewMediaBinding implements ViewBinding {
  /**
   * Not necessarily a view created by this layout: after inflate it is the caller's parent, which
   * may already hold other children.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView infoView;

  @NonNull
  public final ImageView loadingView;

  @NonNull
  public final ImageButton playVideoButton;

  private ViewMediaBinding(@NonNull View rootView, @NonNull ImageView imageView,
      @NonNull TextView infoView, @NonNull ImageView loadingView,
      @NonNull ImageButton playVideoButton) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.infoView = infoView;
    this.loadingView = loadingView;
    this.playVideoButton = playVideoButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMediaBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected before inflating, since the binding's root and the search base for every child is
    // the parent itself.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_media, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMediaBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.info_view;
      TextView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.play_video_button;
      ImageButton playVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (playVideoButton == null) {
        break missingId;
      }

      return new ViewMediaBinding(rootView, imageView, infoView, loadingView, playVideoButton);
    }
    // Reached only through a break, so id holds the lookup that failed, e.g. R.id.loading_view
    // when image_view and info_view were both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
