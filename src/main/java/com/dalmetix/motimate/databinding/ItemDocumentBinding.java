/*
 * Provides the item_document layout's FrameLayout root together with its single DocumentsView
 * child. Both inflate overloads inflate the layout and pass its root to bind. bind looks up
 * documents_container and throws with that id's resource name if it is absent, so a returned
 * binding never holds a null field.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.DocumentsView;

public final class ItemDocumentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found among the root's descendants by the id documents_container. The view with that id must
   * be a DocumentsView, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DocumentsView documentsContainer;

  private ItemDocumentBinding(@NonNull FrameLayout rootView,
      @NonNull DocumentsView documentsContainer) {
    this.rootView = rootView;
    this.documentsContainer = documentsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so with attachToParent true the parent must not
    // be null.
    View root = inflater.inflate(R.layout.item_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDocumentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.documents_container;
      DocumentsView documentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (documentsContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's top element must be one.
      return new ItemDocumentBinding((FrameLayout) rootView, documentsContainer);
    }
    // Runs only after the break. id still holds R.id.documents_container, and its resource name
    // goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
