/*
 * Wraps a layout whose root is itself a TextView and has no child views to look up, so bind only
 * guards against null and casts. inflate optionally adds the view to a parent and then wraps it.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmetix.motimate.R;

public final class SelectorItemTextTemplateBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Holds only the root, because the TextView is the whole layout.
   */
  private SelectorItemTextTemplateBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectorItemTextTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectorItemTextTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.selector_item_text_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectorItemTextTemplateBinding bind(@NonNull View rootView) {
    // This explicit check is the only thing that rejects null. Casting null to TextView succeeds
    // in Java, so without it a null root would be stored silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new SelectorItemTextTemplateBinding((TextView) rootView);
  }
}
