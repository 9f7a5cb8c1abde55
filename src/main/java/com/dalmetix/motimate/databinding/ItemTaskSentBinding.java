/*
 * Holds typed references to the ten child views of the sent task card, whose root is a CardView.
 * Callers obtain it from inflate, which inflates the layout and calls bind, or from bind on a root
 * they already have. bind checks the ids in a fixed order and constructs the holder only when all
 * are found. The first missing id ends the lookups and is named in the thrown exception. Fields
 * are final and public and are set once in the private constructor.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemTaskSentBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the ViewBinding return type to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final TextView groupView;

  @NonNull
  public final TextView responseView;

  /**
   * A ConstraintLayout nested inside the card, distinct from the CardView that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView sentInfoView;

  /**
   * statusDot and statusIcon are two separate ImageViews with separate ids, and both must exist
   * for bind to succeed.
   */
  @NonNull
  public final ImageView statusDot;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView titleView;

  private ItemTaskSentBinding(@NonNull CardView rootView, @NonNull TextView countView,
      @NonNull ImageView groupIcon, @NonNull TextView groupView, @NonNull TextView responseView,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView sentInfoView,
      @NonNull ImageView statusDot, @NonNull ImageView statusIcon, @NonNull TextView statusView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.countView = countView;
    this.groupIcon = groupIcon;
    this.groupView = groupView;
    this.responseView = responseView;
    this.rootLayout = rootLayout;
    this.sentInfoView = sentInfoView;
    this.statusDot = statusDot;
    this.statusIcon = statusIcon;
    this.statusView = statusView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent contributes layout params only until addView
    // runs.
    View root = inflater.inflate(R.layout.item_task_sent, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskSentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Lookups follow the field order from count_view to title_view. If, for instance, status_dot
    // is absent, the six ids before it resolve, id holds R.id.status_dot at the break, and
    // status_icon, status_view and title_view are skipped.
    missingId: {
      id = R.id.count_view;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.group_icon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.group_view;
      TextView groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      id = R.id.response_view;
      TextView responseView = ViewBindings.findChildViewById(rootView, id);
      if (responseView == null) {
        break missingId;
      }

      id = R.id.root_layout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.sent_info_view;
      TextView sentInfoView = ViewBindings.findChildViewById(rootView, id);
      if (sentInfoView == null) {
        break missingId;
      }

      id = R.id.status_dot;
      ImageView statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_view;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CardView.
      return new ItemTaskSentBinding((CardView) rootView, countView, groupIcon, groupView,
          responseView, rootLayout, sentInfoView, statusDot, statusIcon, statusView, titleView);
    }
    // getResourceName gives the readable name of the int id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
