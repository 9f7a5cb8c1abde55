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

@SuppressWarnings("deprecation")
public final class FragmentDiplomasBinding implements ViewBinding {
  /**
   * Backs getRoot; it is the same object as the public rootView field.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final SwipeRefreshLayout refreshView;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollingWebView webView;

  private FragmentDiplomasBinding(@NonNull ConstraintLayout rootView_,
      @NonNull SwipeRefreshLayout refreshView, @NonNull ConstraintLayout rootView,
      @NonNull NestedScrollingWebView webView) {
    this.rootView_ = rootView_;
    this.refreshView = refreshView;
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentDiplomasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiplomasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout parameters but attached only by the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_diplomas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiplomasBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.refresh_view;
      SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      // The root is cast between the two lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException after refresh_view is found and before web_view is searched.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.web_view;
      NestedScrollingWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentDiplomasBinding((ConstraintLayout) rootView, refreshView, rootView_,
          webView);
    }
    // id still holds the id of the failed lookup, either refresh_view or web_view, and is turned
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
