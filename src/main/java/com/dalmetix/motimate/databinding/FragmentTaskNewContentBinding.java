/*
 * Wraps the fragment_task_new_content layout, exposing its editor, footer, guideline, a ViewPager
 * and a TabLayout as fields. bind checks editor_content_view, footer_view, guideline,
 * options_pager and options_pager_tabs in that order, and throws on the first one missing. The
 * root also serves as newTaskContentView, so that field and getRoot share one object.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.ModalFooterView;
import com.dalmetix.motimate.view.control.editorcontentview.EditorContentView;

public final class FragmentTaskNewContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditorContentView editorContentView;

  @NonNull
  public final ModalFooterView footerView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout newTaskContentView;

  @NonNull
  public final ViewPager optionsPager;

  @NonNull
  public final TabLayout optionsPagerTabs;

  private FragmentTaskNewContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditorContentView editorContentView, @NonNull ModalFooterView footerView,
      @NonNull Guideline guideline, @NonNull ConstraintLayout newTaskContentView,
      @NonNull ViewPager optionsPager, @NonNull TabLayout optionsPagerTabs) {
    this.rootView = rootView;
    this.editorContentView = editorContentView;
    this.footerView = footerView;
    this.guideline = guideline;
    this.newTaskContentView = newTaskContentView;
    this.optionsPager = optionsPager;
    this.optionsPagerTabs = optionsPagerTabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskNewContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskNewContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root. The flag only
    // controls the manual addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_task_new_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskNewContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.editor_content_view;
      EditorContentView editorContentView = ViewBindings.findChildViewById(rootView, id);
      if (editorContentView == null) {
        break missingId;
      }

      id = R.id.footer_view;
      ModalFooterView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.guideline;
      // A Guideline is a View subclass, so it is found like any other child and must be present
      // for bind to succeed.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // id still holds guideline's value here, but no break can happen before it is reassigned, so
      // it never reports the wrong view. A root that is not a ConstraintLayout throws
      // ClassCastException instead.
      ConstraintLayout newTaskContentView = (ConstraintLayout) rootView;

      id = R.id.options_pager;
      ViewPager optionsPager = ViewBindings.findChildViewById(rootView, id);
      if (optionsPager == null) {
        break missingId;
      }

      id = R.id.options_pager_tabs;
      TabLayout optionsPagerTabs = ViewBindings.findChildViewById(rootView, id);
      if (optionsPagerTabs == null) {
        break missingId;
      }

      // The same root is cast again for rootView, so rootView and newTaskContentView refer to one
      // object.
      return new FragmentTaskNewContentBinding((ConstraintLayout) rootView, editorContentView,
          footerView, guideline, newTaskContentView, optionsPager, optionsPagerTabs);
    }
    // The message is the fixed prefix followed by the full resource name in package:id/entry form,
    // for example ending in id/options_pager when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
