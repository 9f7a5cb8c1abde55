/*
 * Binds the item_course_group layout, a CardView root holding a LinearLayout, a TextView and a
 * RoundedRectTextView. inflate creates the tree and bind confirms that all three children exist
 * before it builds the binding. The courseContainer field exposes the LinearLayout so callers can
 * place further views into it.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.status.RoundedRectTextView;

public final class ItemCourseGroupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout courseContainer;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RoundedRectTextView valueView;

  /**
   * Private, so only bind creates instances, after all three lookups have succeeded.
   */
  private ItemCourseGroupBinding(@NonNull CardView rootView,
      @NonNull LinearLayout courseContainer, @NonNull TextView titleView,
      @NonNull RoundedRectTextView valueView) {
    this.rootView = rootView;
    this.courseContainer = courseContainer;
    this.titleView = titleView;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's LayoutParams are left unset until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the CardView root for bind; the parent, when given,
    // only informs its LayoutParams.
    View root = inflater.inflate(R.layout.item_course_group, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.course_container;
      LinearLayout courseContainer = ViewBindings.findChildViewById(rootView, id);
      if (courseContainer == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.value_view;
      // The assignment casts the generic result, so a view of another class with this id throws
      // ClassCastException.
      RoundedRectTextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // The CardView cast comes only after all three children are found.
      return new ItemCourseGroupBinding((CardView) rootView, courseContainer, titleView, valueView);
    }
    // For example, with course_container present but value_view absent, id is R.id.value_view when
    // this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
