/*
 * Binds a recent-search card: a CardView root holding a background image, an icon and the query
 * text. inflate builds R.layout.item_wall_recent_search and hands the result to bind. bind checks
 * background_view, icon_view and query_view in that order and reports the first absent one through
 * a NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ItemWallRecentSearchBinding implements ViewBinding {
  /**
   * Typed as CardView, so getRoot gives callers card methods without a cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView backgroundView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView queryView;

  private ItemWallRecentSearchBinding(@NonNull CardView rootView,
      @NonNull ImageView backgroundView, @NonNull ImageView iconView,
      @NonNull TextView queryView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.iconView = iconView;
    this.queryView = queryView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallRecentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWallRecentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. Attaching only happens in the addView call below, and
    // that call needs a non-null parent.
    View root = inflater.inflate(R.layout.item_wall_recent_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallRecentSearchBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides the message. If icon_view and query_view are both missing, the
    // exception names icon_view, because the block exits at the first failure.
    missingId: {
      id = R.id.background_view;
      // The assignment's declared type picks the generic result type, so a view of a different
      // class under this ID throws ClassCastException instead of returning null.
      ImageView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.query_view;
      TextView queryView = ViewBindings.findChildViewById(rootView, id);
      if (queryView == null) {
        break missingId;
      }

      // Casting to CardView requires the card to be the layout's top element.
      return new ItemWallRecentSearchBinding((CardView) rootView, backgroundView, iconView,
          queryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
