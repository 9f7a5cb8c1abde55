/*
 * Binds the fragment_simple_web_view layout, a ConstraintLayout root around a swipe-to-refresh
 * container and a web view. Calling inflate creates the tree and bind resolves the two children by
 * id. The root is stored twice, privately for getRoot and publicly as rootView. Any child that
 * cannot be found makes bind throw with that child's id name.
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

public final class FragmentSimpleWebViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; it holds the same object as the public rootView field.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final SwipeRefreshLayout refreshView;

  /**
   * Despite the name, a public field that bind fills with the root itself, identical to
   * rootLayout, not a separately looked-up child.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollingWebView webView;

  private FragmentSimpleWebViewBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull SwipeRefreshLayout refreshView, @NonNull ConstraintLayout rootView,
      @NonNull NestedScrollingWebView webView) {
    this.rootLayout = rootLayout;
    this.refreshView = refreshView;
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentSimpleWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to a null parent with no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_simple_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleWebViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress. Example: if web_view is missing, refresh_view resolves, id
    // becomes R.id.web_view, and its name goes into the message.
    missingId: {
      id = R.id.refresh_view;
      SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      // Named rootView2 because the parameter already takes rootView. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.web_view;
      NestedScrollingWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root fills both the private getRoot field and the public rootView field.
      return new FragmentSimpleWebViewBinding((ConstraintLayout) rootView, refreshView, rootView2,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
