/*
 * Binds the icon and message views of the view_offline_indicator layout. inflate adds the layout's
 * views directly into the given parent and then binds the parent itself, so the parent becomes
 * this binding's root.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ViewOfflineIndicatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView offlineIconView;

  @NonNull
  public final TextView offlineMessageView;

  private ViewOfflineIndicatorBinding(@NonNull View rootView, @NonNull ImageView offlineIconView,
      @NonNull TextView offlineMessageView) {
    this.rootView = rootView;
    this.offlineIconView = offlineIconView;
    this.offlineMessageView = offlineMessageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOfflineIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This explicit check throws a NullPointerException naming "parent" before any inflation
    // happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so they are already in its
    // tree when bind searches it.
    inflater.inflate(R.layout.view_offline_indicator, parent);
    // Because the parent is passed as the root, getRoot returns the caller's own ViewGroup.
    return bind(parent);
  }

  @NonNull
  public static ViewOfflineIndicatorBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.offline_icon_view;
      ImageView offlineIconView = ViewBindings.findChildViewById(rootView, id);
      if (offlineIconView == null) {
        break missingId;
      }

      id = R.id.offline_message_view;
      TextView offlineMessageView = ViewBindings.findChildViewById(rootView, id);
      if (offlineMessageView == null) {
        break missingId;
      }

      return new ViewOfflineIndicatorBinding(rootView, offlineIconView, offlineMessageView);
    }
    // If the icon is found but offline_message_view is not, id still holds that message id, and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
