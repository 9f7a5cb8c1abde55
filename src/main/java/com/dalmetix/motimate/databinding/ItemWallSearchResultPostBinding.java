/*
 * Binds a post search-result card with the author avatar, an info line, a media image and a title.
 * inflate turns R.layout.item_wall_search_result_post into views and calls bind. bind looks up
 * author_avatar, info_view, media_view and title_view in that order, then wraps them with the
 * CardView root. If any lookup returns null, bind throws a NullPointerException carrying that
 * view's resource name.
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
import com.dalmetix.motimate.view.buildingblock.AvatarView;

public final class ItemWallSearchResultPostBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AvatarView authorAvatar;

  @NonNull
  public final TextView infoView;

  /**
   * Typed as ImageView, so a media_view of another view class in the layout would fail the
   * lookup's cast during bind.
   */
  @NonNull
  public final ImageView mediaView;

  @NonNull
  public final TextView titleView;

  private ItemWallSearchResultPostBinding(@NonNull CardView rootView,
      @NonNull AvatarView authorAvatar, @NonNull TextView infoView, @NonNull ImageView mediaView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.authorAvatar = authorAvatar;
    this.infoView = infoView;
    this.mediaView = mediaView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallSearchResultPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the three-argument form with a null parent and no attaching, so there is only one
    // inflation path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWallSearchResultPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent, when present, only helps build the card's layout params. The card is
    // attached by the addView call below when attachToParent is true, and that needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_wall_search_result_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallSearchResultPostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run from author_avatar to title_view. With a layout lacking both media_view and
      // title_view, the message names media_view.
      id = R.id.author_avatar;
      AvatarView authorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.info_view;
      TextView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.media_view;
      ImageView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast to CardView, so a layout whose outer element is another type throws
      // ClassCastException here.
      return new ItemWallSearchResultPostBinding((CardView) rootView, authorAvatar, infoView,
          mediaView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers see the same exception type as a null view
    // reference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
