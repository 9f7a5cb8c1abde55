/*
 * Wraps the fragment_task_inbox_details_page layout. inflate builds the view tree, and bind looks
 * up its four child views and fails on the first one that is absent. Every field is found by id;
 * only the root is taken from the argument itself.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView;
import com.dalmetix.motimate.view.control.GalleryView;
import com.dalmetix.motimate.view.control.TaskAnswerOptionsView;

public final class FragmentTaskInboxDetailsPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final MentionTextView descriptionView;

  @NonNull
  public final GalleryView mediaPreview;

  @NonNull
  public final TaskAnswerOptionsView optionsContainer;

  private FragmentTaskInboxDetailsPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView content, @NonNull MentionTextView descriptionView,
      @NonNull GalleryView mediaPreview, @NonNull TaskAnswerOptionsView optionsContainer) {
    this.rootView = rootView;
    this.content = content;
    this.descriptionView = descriptionView;
    this.mediaPreview = mediaPreview;
    this.optionsContainer = optionsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskInboxDetailsPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskInboxDetailsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this point the parent is used only for layout params; attaching happens afterwards, and
    // only when requested.
    View root = inflater.inflate(R.layout.fragment_task_inbox_details_page, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskInboxDetailsPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order and stop at the first null, so if both content and
    // options_container are absent, only content is reported.
    missingId: {
      id = R.id.content;
      // The generic result is cast to ScrollView at this assignment, so a view of a different
      // class under this id throws ClassCastException.
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.description_view;
      MentionTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.media_preview;
      GalleryView mediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreview == null) {
        break missingId;
      }

      id = R.id.options_container;
      TaskAnswerOptionsView optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      return new FragmentTaskInboxDetailsPageBinding((ConstraintLayout) rootView, content,
          descriptionView, mediaPreview, optionsContainer);
    }
    // Reached only through a break; id still holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
