/*
 * Connects the web editor layout to a view binding whose root is the caller's parent. inflate
 * attaches the layout's views to that parent, then bind looks up the web view under the parent and
 * pairs the two.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.patched.NestedScrollingWebView;

/**
 * Binds view_web_editor, inflated into the given parent. The parent becomes the root and holds the
 * web view.
 */
public final class ViewWebEditorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NestedScrollingWebView webView;

  private ViewWebEditorBinding(@NonNull View rootView, @NonNull NestedScrollingWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWebEditorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, inflate attaches the layout to parent and does not return a separate
    // root, so bind has to search parent itself.
    inflater.inflate(R.layout.view_web_editor, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewWebEditorBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out to one shared error path.
    missingId: {
      id = R.id.web_view;
      NestedScrollingWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ViewWebEditorBinding(rootView, webView);
    }
    // Turns the numeric ID into its full resource name so the exception names web_view instead of
    // an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
