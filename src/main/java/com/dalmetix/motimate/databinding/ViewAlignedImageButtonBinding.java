/*
 * Binds children that view_aligned_image_button inflates straight into a supplied parent, so the
 * binding's root is that parent and not a view created by the layout. inflate requires the parent,
 * inflates into it and calls bind on the parent. bind looks up the animation, image, progress and
 * text views and throws, naming the first ID it lacks. The fields then point at views that now
 * live inside the caller's container.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dalmetix.motimate.R;

public final class ViewAlignedImageButtonBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever container the caller passed in, not a type fixed by
   * the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView textView;

  private ViewAlignedImageButtonBinding(@NonNull View rootView,
      @NonNull LottieAnimationView animationView, @NonNull ImageView imageView,
      @NonNull ProgressBar progressView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.imageView = imageView;
    this.progressView = progressView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAlignedImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the parent is both the target of the inflation and the root
    // handed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent, so the
    // children bind looks for below are already inside it.
    inflater.inflate(R.layout.view_aligned_image_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAlignedImageButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run against the parent, so the children are expected directly or deeper under the
      // container's own children.
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // No cast is needed: the root stays the View it was passed as.
      return new ViewAlignedImageButtonBinding(rootView, animationView, imageView, progressView,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
