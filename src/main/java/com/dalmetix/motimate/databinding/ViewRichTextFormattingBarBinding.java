/*
 * Binds the bold, italic, link and underline buttons of the view_rich_text_formatting_bar layout,
 * which has a ConstraintLayout root. Both inflate overloads pass the root they inflate to bind.
 * bind looks up each button by id in a fixed order and throws a NullPointerException naming the
 * first one missing. Otherwise it builds a holder whose getRoot returns that root.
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
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class ViewRichTextFormattingBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedCornersButton formatBoldButton;

  @NonNull
  public final RoundedCornersButton formatItalicButton;

  @NonNull
  public final RoundedCornersButton formatLinkButton;

  @NonNull
  public final RoundedCornersButton formatUnderlineButton;

  private ViewRichTextFormattingBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedCornersButton formatBoldButton,
      @NonNull RoundedCornersButton formatItalicButton,
      @NonNull RoundedCornersButton formatLinkButton,
      @NonNull RoundedCornersButton formatUnderlineButton) {
    this.rootView = rootView;
    this.formatBoldButton = formatBoldButton;
    this.formatItalicButton = formatItalicButton;
    this.formatLinkButton = formatLinkButton;
    this.formatUnderlineButton = formatUnderlineButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRichTextFormattingBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attaching, so the returned root is detached and is inflated
    // without a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRichTextFormattingBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params here.
    View root = inflater.inflate(R.layout.view_rich_text_formatting_bar, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRichTextFormattingBarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run in the order bold, italic, link, underline. If both italic and underline are
    // missing, only italic is reported.
    missingId: {
      id = R.id.format_bold_button;
      RoundedCornersButton formatBoldButton = ViewBindings.findChildViewById(rootView, id);
      if (formatBoldButton == null) {
        break missingId;
      }

      id = R.id.format_italic_button;
      RoundedCornersButton formatItalicButton = ViewBindings.findChildViewById(rootView, id);
      if (formatItalicButton == null) {
        break missingId;
      }

      id = R.id.format_link_button;
      RoundedCornersButton formatLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (formatLinkButton == null) {
        break missingId;
      }

      id = R.id.format_underline_button;
      RoundedCornersButton formatUnderlineButton = ViewBindings.findChildViewById(rootView, id);
      if (formatUnderlineButton == null) {
        break missingId;
      }

      // The ConstraintLayout cast is checked only after every button has been found.
      return new ViewRichTextFormattingBarBinding((ConstraintLayout) rootView, formatBoldButton,
          formatItalicButton, formatLinkButton, formatUnderlineButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the full resource name of id, which getResourceName resolves from the
    // number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
