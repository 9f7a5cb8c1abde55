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
import com.dalmetix.motimate.view.buildingblock.ModalHeaderEditorView;
import com.dalmetix.motimate.view.control.editorcontentview.EditorContentView;

@SuppressWarnings("deprecation")
public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditorContentView editorContentView;

  @NonNull
  public final ModalFooterView footerView;

  @NonNull
  public final ModalHeaderEditorView headerView;

  /**
   * The root itself, taken by a cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  private FragmentFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditorContentView editorContentView, @NonNull ModalFooterView footerView,
      @NonNull ModalHeaderEditorView headerView, @NonNull ConstraintLayout rootContainer) {
    this.rootView = rootView;
    this.editorContentView = editorContentView;
    this.footerView = footerView;
    this.headerView = headerView;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but attached only by the addView below; attachToParent true with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If editor_content_view is missing, id already holds R.id.editor_content_view when the
      // break runs, and footer_view and header_view are never searched.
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

      id = R.id.header_view;
      ModalHeaderEditorView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // Cast only after all three lookups succeed, so a root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view message.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      return new FragmentFeedbackBinding((ConstraintLayout) rootView, editorContentView, footerView,
          headerView, rootContainer);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
