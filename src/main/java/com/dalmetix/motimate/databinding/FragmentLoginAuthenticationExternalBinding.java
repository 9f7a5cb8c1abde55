/*
 * Inflates or binds the fragment_login_authentication_external layout and exposes a
 * SwipeRefreshLayout, a WebView and the root. inflate routes through bind, which requires both
 * children to be present. The root ConstraintLayout is stored twice, once privately for getRoot
 * and once as the public rootView field, and both hold the same instance.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class FragmentLoginAuthenticationExternalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final SwipeRefreshLayout refreshView;

  /**
   * Holds the same ConstraintLayout that getRoot returns, cast from the same view passed to bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final WebView webView;

  private FragmentLoginAuthenticationExternalBinding(@NonNull ConstraintLayout root,
      @NonNull SwipeRefreshLayout refreshView, @NonNull ConstraintLayout rootView,
      @NonNull WebView webView) {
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
  public static FragmentLoginAuthenticationExternalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginAuthenticationExternalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached; the root is added to parent only when attachToParent is true,
    // and in that case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_login_authentication_external, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginAuthenticationExternalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // refresh_view is checked first, and then web_view; the id of whichever lookup failed is the
    // one named in the exception.
    missingId: {
      id = R.id.refresh_view;
      SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      // A ClassCastException here comes before the web_view lookup, so a wrong root type takes
      // priority over a missing web view.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentLoginAuthenticationExternalBinding((ConstraintLayout) rootView, refreshView,
          rootView_, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
