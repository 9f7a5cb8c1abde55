/*
 * Exposes the forgot-password confirmation layout, a back button and three text views under a
 * LinearLayout root, as typed fields. inflate hands the new hierarchy to bind, which looks up all
 * four children by ID before the private constructor runs, so no field is ever null. A single
 * missing ID aborts with an exception that names it.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class FragmentLoginForgotPasswordSentBinding implements ViewBinding {
  /**
   * The LinearLayout returned by getRoot; every public field points at a view below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedCornersButton backButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  private FragmentLoginForgotPasswordSentBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedCornersButton backButton, @NonNull TextView subtitle, @NonNull TextView text,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.subtitle = subtitle;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginForgotPasswordSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginForgotPasswordSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false but with the real parent still lets the parent shape the
    // layout params. Attachment happens only through addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_forgot_password_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginForgotPasswordSentBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID so it can be reported.
    int id;
    // Lookups go back_button, subtitle, text, title; if text were absent, id would hold R.id.text,
    // title would never be searched, and the message would name text.
    missingId: {
      id = R.id.back_button;
      RoundedCornersButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException when the root element is not a LinearLayout.
      return new FragmentLoginForgotPasswordSentBinding((LinearLayout) rootView, backButton,
          subtitle, text, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
