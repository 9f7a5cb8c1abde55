/*
 * Binds the editor content views that view_content inflates directly into a caller-supplied
 * container: a rich-text formatting bar and a RecyclerView. inflate requires the parent, inflates
 * into it and calls bind on the parent itself. bind finds formatting_bar, then recycler_view, and
 * keeps the parent as the root. If either ID is absent, bind throws with its resource name.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.editorcontentview.EditorRichTextFormattingBar;

public final class ViewContentBinding implements ViewBinding {
  /**
   * Holds the caller's container, not a view created by this layout, so it is typed as plain View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final EditorRichTextFormattingBar formattingBar;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewContentBinding(@NonNull View rootView,
      @NonNull EditorRichTextFormattingBar formattingBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.formattingBar = formattingBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected up front because the parent is used both as the inflation target and as the root
    // searched by bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, inflate adds the layout's views into parent, which
    // is why bind below is given parent.
    inflater.inflate(R.layout.view_content, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // formatting_bar is checked first, so a layout missing both views reports formatting_bar.
      id = R.id.formatting_bar;
      EditorRichTextFormattingBar formattingBar = ViewBindings.findChildViewById(rootView, id);
      if (formattingBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Uses rootView as it was passed, with no cast, so any View that contains both IDs is
      // accepted.
      return new ViewContentBinding(rootView, formattingBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
