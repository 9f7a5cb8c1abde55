/*
 * Binds the item_edit_text layout: a FrameLayout root around one MentionEditText found by the id
 * text_input. Both inflate overloads end in bind, which throws with the resource name of
 * text_input if that view cannot be found, so textInput is never null on a returned binding.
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
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText;

public final class ItemEditTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The view with id text_input must be a MentionEditText, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final MentionEditText textInput;

  private ItemEditTextBinding(@NonNull FrameLayout rootView, @NonNull MentionEditText textInput) {
    this.rootView = rootView;
    this.textInput = textInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_input;
      MentionEditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      // Root must be a FrameLayout for this cast to succeed.
      return new ItemEditTextBinding((FrameLayout) rootView, textInput);
    }
    // Reached only when text_input was not found. The message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
