/*
 * Binds the content editor layout: a header, a mention-aware edit field, a rich-text formatting
 * bar and a footer, each typed to one of the app's own view classes. inflate builds
 * R.layout.fragment_content_edit and passes the root to bind. bind finds the four children by ID
 * in order and constructs the binding only if all are present; otherwise it throws, naming the
 * first missing ID.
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
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText;
import com.dalmetix.motimate.view.buildingblock.ModalFooterView;
import com.dalmetix.motimate.view.buildingblock.ModalHeaderEditorView;
import com.dalmetix.motimate.view.control.editorcontentview.EditorRichTextFormattingBar;

public final class FragmentContentEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The edit field is typed as MentionEditText; the formatting bar is a separate field, and
   * nothing in this class wires the two together.
   */
  @NonNull
  public final MentionEditText editView;

  @NonNull
  public final ModalFooterView footerView;

  @NonNull
  public final EditorRichTextFormattingBar formattingBar;

  /**
   * Uses the same header_view ID as the change-password layout; each bind searches only within its
   * own root, so the shared ID does not clash.
   */
  @NonNull
  public final ModalHeaderEditorView headerView;

  private FragmentContentEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull MentionEditText editView, @NonNull ModalFooterView footerView,
      @NonNull EditorRichTextFormattingBar formattingBar,
      @NonNull ModalHeaderEditorView headerView) {
    this.rootView = rootView;
    this.editView = editView;
    this.footerView = footerView;
    this.formattingBar = formattingBar;
    this.headerView = headerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that parent only supplies layout params; the view is added
    // below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_content_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentEditBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID left in id for the error below.
    int id;
    missingId: {
      id = R.id.edit_view;
      MentionEditText editView = ViewBindings.findChildViewById(rootView, id);
      if (editView == null) {
        break missingId;
      }

      id = R.id.footer_view;
      ModalFooterView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.formatting_bar;
      EditorRichTextFormattingBar formattingBar = ViewBindings.findChildViewById(rootView, id);
      if (formattingBar == null) {
        break missingId;
      }

      // Looked up last, so a missing header is reported only when the three earlier IDs were all
      // found.
      id = R.id.header_view;
      ModalHeaderEditorView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws a ClassCastException
      // here.
      return new FragmentContentEditBinding((ConstraintLayout) rootView, editView, footerView,
          formattingBar, headerView);
    }
    // For example, an absent formatting bar yields a message ending in id/formatting_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
