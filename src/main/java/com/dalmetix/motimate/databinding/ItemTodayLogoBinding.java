/*
 * Binds a header layout made of two guidelines, two text views and an image view under a
 * ConstraintLayout root. Inflation always goes through bind, which checks the five children in a
 * fixed order. It either returns a holder with all of them or throws naming the first one missing.
 * Holders expose the children as public final fields and the root only through getRoot.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

/**
 * A view binding class for item_today_logo.xml layout.
 */
public final class ItemTodayLogoBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which is the only way callers reach the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final TextView haveAText;

  @NonNull
  public final ImageView motimateLogo;

  @NonNull
  public final TextView niceDayText;

  @NonNull
  public final Guideline topGuideline;

  private ItemTodayLogoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline centerGuideline, @NonNull TextView haveAText,
      @NonNull ImageView motimateLogo, @NonNull TextView niceDayText,
      @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.centerGuideline = centerGuideline;
    this.haveAText = haveAText;
    this.motimateLogo = motimateLogo;
    this.niceDayText = niceDayText;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTodayLogoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTodayLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is not passed to the inflater. parent only supplies layout params here, and
    // the root is added by hand below only when asked.
    View root = inflater.inflate(R.layout.item_today_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTodayLogoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.center_guideline;
      // Guidelines are checked like any other child, so a layout that drops one fails binding.
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.have_a_text;
      TextView haveAText = ViewBindings.findChildViewById(rootView, id);
      if (haveAText == null) {
        break missingId;
      }

      id = R.id.motimate_logo;
      ImageView motimateLogo = ViewBindings.findChildViewById(rootView, id);
      if (motimateLogo == null) {
        break missingId;
      }

      id = R.id.nice_day_text;
      TextView niceDayText = ViewBindings.findChildViewById(rootView, id);
      if (niceDayText == null) {
        break missingId;
      }

      // This is the last of five lookups. Reaching the constructor means every child was found
      // non-null, matching the @NonNull fields.
      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      return new ItemTodayLogoBinding((ConstraintLayout) rootView, centerGuideline, haveAText,
          motimateLogo, niceDayText, topGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
