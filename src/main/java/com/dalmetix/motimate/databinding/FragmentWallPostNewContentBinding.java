/*
 * Binds the fragment_wall_post_new_content layout: two editor views (an EditorContentView and a
 * WebEditorView) and a ModalFooterView under a ConstraintLayout root. Both inflate overloads end
 * in bind, which checks the three child IDs in order and throws a NullPointerException naming the
 * first absent one. newWallPostContentView is not looked up. It is the root itself, so it and
 * getRoot() return the same object.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.ModalFooterView;
import com.dalmetix.motimate.view.control.editorcontentview.EditorContentView;
import com.dalmetix.motimate.view.control.webeditorview.WebEditorView;

public final class FragmentWallPostNewContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind requires both editor views to be present in the layout, and neither field is ever null.
   */
  @NonNull
  public final EditorContentView editorContentViewNative;

  @NonNull
  public final WebEditorView editorContentViewWeb;

  @NonNull
  public final ModalFooterView footerView;

  /**
   * The same object as rootView, as set in bind.
   */
  @NonNull
  public final ConstraintLayout newWallPostContentView;

  private FragmentWallPostNewContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditorContentView editorContentViewNative,
      @NonNull WebEditorView editorContentViewWeb, @NonNull ModalFooterView footerView,
      @NonNull ConstraintLayout newWallPostContentView) {
    this.rootView = rootView;
    this.editorContentViewNative = editorContentViewNative;
    this.editorContentViewWeb = editorContentViewWeb;
    this.footerView = footerView;
    this.newWallPostContentView = newWallPostContentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWallPostNewContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWallPostNewContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. If attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_wall_post_new_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWallPostNewContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so the error code after a break knows which one failed.
    // Example: if only footer_view is missing, both editor lookups succeed and the message names
    // footer_view.
    missingId: {
      id = R.id.editor_content_view_native;
      EditorContentView editorContentViewNative = ViewBindings.findChildViewById(rootView, id);
      if (editorContentViewNative == null) {
        break missingId;
      }

      id = R.id.editor_content_view_web;
      WebEditorView editorContentViewWeb = ViewBindings.findChildViewById(rootView, id);
      if (editorContentViewWeb == null) {
        break missingId;
      }

      id = R.id.footer_view;
      ModalFooterView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // Taken from the root by a cast, with no lookup and no null check. findChildViewById
      // searches only the root's children, so the root has to be obtained this way.
      ConstraintLayout newWallPostContentView = (ConstraintLayout) rootView;

      // The root is passed twice, once as rootView and once as newWallPostContentView.
      return new FragmentWallPostNewContentBinding((ConstraintLayout) rootView,
          editorContentViewNative, editorContentViewWeb, footerView, newWallPostContentView);
    }
    // Reached only through a break, and id still holds the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
