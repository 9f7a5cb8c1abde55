/*
 * Binds the item_horizontal_progress layout: a CardView root holding a HorizontalProgressView and
 * two text views for a title and a value. Both inflate overloads inflate the layout and call bind.
 * bind searches progress_view, title_view and value_view in that order and throws at the first
 * missing one with its resource name. The root and the three children are stored once in final
 * fields.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.status.HorizontalProgressView;

public final class ItemHorizontalProgressBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * progress_view is an id shared with other layouts. Here the view found under it is assigned as
   * a HorizontalProgressView, so this layout must use that class.
   */
  @NonNull
  public final HorizontalProgressView progressView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView valueView;

  private ItemHorizontalProgressBinding(@NonNull CardView rootView,
      @NonNull HorizontalProgressView progressView, @NonNull TextView titleView,
      @NonNull TextView valueView) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.titleView = titleView;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only. Attaching with attachToParent true requires it to be
    // non-null.
    View root = inflater.inflate(R.layout.item_horizontal_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is set before each search so that, after a break, the failure path names the view
      // that was not found.
      id = R.id.progress_view;
      HorizontalProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // If progress_view and title_view exist but value_view does not, the break leaves id at
      // R.id.value_view and the earlier two results are dropped.
      id = R.id.value_view;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // Requires a CardView root, and runs only when all three lookups succeeded.
      return new ItemHorizontalProgressBinding((CardView) rootView, progressView, titleView,
          valueView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
