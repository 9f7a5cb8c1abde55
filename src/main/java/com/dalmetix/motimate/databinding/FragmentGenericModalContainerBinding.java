package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.ModalHeaderView;

@SuppressWarnings("deprecation")
public final class FragmentGenericModalContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A FrameLayout slot; this class only finds it and places nothing inside.
   */
  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final ModalHeaderView headerView;

  private FragmentGenericModalContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentView, @NonNull ModalHeaderView headerView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.headerView = headerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenericModalContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenericModalContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but attached only by the addView below, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_generic_modal_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenericModalContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If content_view is absent, id holds R.id.content_view at the break, header_view is never
      // searched, and the message names content_view.
      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.header_view;
      ModalHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // Cast only after both lookups succeed, so a root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view message.
      return new FragmentGenericModalContainerBinding((ConstraintLayout) rootView, contentView,
          headerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
