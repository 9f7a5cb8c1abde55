/*
 * Binds the change-password form: a modal header, a scroll view, an input container, a message
 * text, and three TextInputLayout fields for the old, new and repeated password. inflate builds
 * R.layout.fragment_change_password and passes the root to bind. bind finds the seven children by
 * ID in the order written and returns the binding only when each one exists. A missing child
 * aborts with a NullPointerException naming its resource, so no partial binding is ever returned.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.buildingblock.ModalHeaderEditorView;

public final class FragmentChangePasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ModalHeaderEditorView headerView;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final TextView messageView;

  /**
   * Each password field is a TextInputLayout wrapper, so the editable text is reached through it;
   * no EditText is stored here.
   */
  @NonNull
  public final TextInputLayout newPasswordView;

  @NonNull
  public final TextInputLayout oldPasswordView;

  @NonNull
  public final TextInputLayout repeatPasswordView;

  /**
   * Found anywhere below the root, like the other views; the binding does not record which of
   * these views are nested inside which.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentChangePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ModalHeaderEditorView headerView, @NonNull LinearLayout inputContainer,
      @NonNull TextView messageView, @NonNull TextInputLayout newPasswordView,
      @NonNull TextInputLayout oldPasswordView, @NonNull TextInputLayout repeatPasswordView,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.inputContainer = inputContainer;
    this.messageView = messageView;
    this.newPasswordView = newPasswordView;
    this.oldPasswordView = oldPasswordView;
    this.repeatPasswordView = repeatPasswordView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that parent only supplies layout params; the view is added
    // below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID left in id for the error below.
    int id;
    missingId: {
      id = R.id.header_view;
      ModalHeaderEditorView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.input_container;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // Lookups follow ID order, not the form's visual order, so new_password_view is searched
      // before old_password_view; with both absent, the error names new_password_view.
      id = R.id.new_password_view;
      TextInputLayout newPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordView == null) {
        break missingId;
      }

      id = R.id.old_password_view;
      TextInputLayout oldPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordView == null) {
        break missingId;
      }

      id = R.id.repeat_password_view;
      TextInputLayout repeatPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException for any root type other than ConstraintLayout.
      return new FragmentChangePasswordBinding((ConstraintLayout) rootView, headerView,
          inputContainer, messageView, newPasswordView, oldPasswordView, repeatPasswordView,
          scrollView);
    }
    // The name comes from the root's resources; for example, an absent scroll view gives a message
    // ending in id/scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
