/*
 * Binds the header layout for new recipients, whose only required child is the title TextView.
 * inflate builds the layout and calls bind. bind either wraps the root together with that TextView
 * or throws a NullPointerException naming title_view.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemWallPostNewRecipientsHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The one child the caller can reach; its text is set elsewhere.
   */
  @NonNull
  public final TextView titleView;

  private ItemWallPostNewRecipientsHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallPostNewRecipientsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWallPostNewRecipientsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only provides layout params. The root returned here
    // is the header's own view, which bind then expects.
    View root = inflater.inflate(R.layout.item_wall_post_new_recipients_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallPostNewRecipientsHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one lookup, a failure can only ever report title_view.
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a layout with a different top element fails
      // at bind time, not later at getRoot.
      return new ItemWallPostNewRecipientsHeaderBinding((ConstraintLayout) rootView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
