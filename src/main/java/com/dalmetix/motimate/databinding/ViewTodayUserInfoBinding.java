/*
 * Binds a background view and two text views from the view_today_user_info layout. inflate adds
 * the layout's views into the caller's parent and binds that parent, so the parent is the root.
 * bind requires all three ids and throws a NullPointerException naming the first one missing.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ViewTodayUserInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final TextView indicatorView;

  @NonNull
  public final TextView labelView;

  private ViewTodayUserInfoBinding(@NonNull View rootView, @NonNull View backgroundView,
      @NonNull TextView indicatorView, @NonNull TextView labelView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.indicatorView = indicatorView;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTodayUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This throws a NullPointerException naming "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, so bind can find them there.
    inflater.inflate(R.layout.view_today_user_info, parent);
    // Binding the parent makes getRoot return the caller's ViewGroup.
    return bind(parent);
  }

  @NonNull
  public static ViewTodayUserInfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run background, indicator, label, and only the first missing id is reported.
    missingId: {
      id = R.id.background_view;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.indicator_view;
      TextView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.label_view;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, so a parent of any type works.
      return new ViewTodayUserInfoBinding(rootView, backgroundView, indicatorView, labelView);
    }
    // For example, if label_view alone is missing, the message names label_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
