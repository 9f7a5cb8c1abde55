/*
 * Wraps the fragment_task_inbox_details layout so callers get its root and eight child views as
 * typed, non-null fields instead of looking each one up by id. Either inflate overload creates the
 * view tree and passes it to bind. bind finds each child in a fixed order, then either builds the
 * binding or throws an exception that names the first id it could not find. The root view also
 * serves as the bottomSheet field, so getRoot and bottomSheet return the same ConstraintLayout.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.application.OfflineIndicatorView;
import com.dalmetix.motimate.view.buildingblock.AvatarView;
import com.rd.PageIndicatorView;

public final class FragmentTaskInboxDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ViewPager contentPager;

  @NonNull
  public final View disabledView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final OfflineIndicatorView offlineView;

  @NonNull
  public final PageIndicatorView pageIndicator;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentTaskInboxDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView avatarView, @NonNull ConstraintLayout bottomSheet,
      @NonNull ImageButton closeButton, @NonNull ViewPager contentPager,
      @NonNull View disabledView, @NonNull TextView nameView,
      @NonNull OfflineIndicatorView offlineView, @NonNull PageIndicatorView pageIndicator,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.bottomSheet = bottomSheet;
    this.closeButton = closeButton;
    this.contentPager = contentPager;
    this.disabledView = disabledView;
    this.nameView = nameView;
    this.offlineView = offlineView;
    this.pageIndicator = pageIndicator;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskInboxDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is left unattached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskInboxDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the layout's own root is returned; a non-null parent still
    // lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.fragment_task_inbox_details, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskInboxDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup stores its id first, so a break leaves id naming the absent view. For example,
    // if avatar_view exists but close_button does not, the message names close_button.
    missingId: {
      id = R.id.avatar_view;
      // The result is cast to the field type at this assignment, so a view with this id but
      // another class throws ClassCastException instead of being reported as missing.
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // This is a cast, not a lookup, and id is left unchanged; a root that is not a
      // ConstraintLayout throws ClassCastException.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_pager;
      ViewPager contentPager = ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      id = R.id.disabled_view;
      View disabledView = ViewBindings.findChildViewById(rootView, id);
      if (disabledView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.offline_view;
      OfflineIndicatorView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentTaskInboxDetailsBinding((ConstraintLayout) rootView, avatarView,
          bottomSheet, closeButton, contentPager, disabledView, nameView, offlineView,
          pageIndicator, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
