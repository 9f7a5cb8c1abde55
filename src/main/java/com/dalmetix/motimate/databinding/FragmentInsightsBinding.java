/*
 * Inflates or binds the fragment_insights layout and exposes a SwipeRefreshLayout, a
 * NestedScrollingWebView and the root itself under two fields. bind looks up the two children by
 * id and casts the root once in between; the same ConstraintLayout instance ends up in both the
 * private root field and the public rootView field.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.patched.NestedScrollingWebView;

public final class FragmentInsightsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final SwipeRefreshLayout refreshView;

  /**
   * Refers to the same object as root, which lets callers reach the root through a field as well
   * as through getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollingWebView webView;

  private FragmentInsightsBinding(@NonNull ConstraintLayout root,
      @NonNull SwipeRefreshLayout refreshView, @NonNull ConstraintLayout rootView,
      @NonNull NestedScrollingWebView webView) {
    this.root = root;
    this.refreshView = refreshView;
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentInsightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInsightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params to the inflater, but attaching is left to addView below.
    View root = inflater.inflate(R.layout.fragment_insights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInsightsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.refresh_view;
      SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      // The cast sits between the two lookups, so a root that is not a ConstraintLayout raises a
      // ClassCastException after refresh_view is found, even when web_view is also absent.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.web_view;
      NestedScrollingWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootView is cast a second time here; both arguments are the same instance, so root and
      // rootView alias each other.
      return new FragmentInsightsBinding((ConstraintLayout) rootView, refreshView, rootView_,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
