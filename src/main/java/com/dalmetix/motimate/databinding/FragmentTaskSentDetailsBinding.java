/*
 * Binds the fragment_task_sent_details layout to typed fields: fourteen child views under a
 * ConstraintLayout root. The two inflate overloads create the view tree and pass its root to bind,
 * and bind can also be called on a root that was inflated elsewhere. bind looks up every child by
 * resource ID in a fixed order and calls the private constructor only when all of them are found.
 * The resulting object only holds final references to the views. A missing child makes bind throw
 * instead of returning a partly filled binding.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView;
import com.dalmetix.motimate.view.application.OfflineIndicatorView;
import com.dalmetix.motimate.view.buildingblock.EmptyView;
import com.dalmetix.motimate.view.control.GalleryView;

public final class FragmentTaskSentDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is returned by getRoot() and, unlike the children below, is
   * not a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView answersContainer;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ScrollView content;

  /**
   * Guideline is a ConstraintLayout helper view used for positioning. It is bound like any other
   * child because the layout gives it an ID, and bind fails without it.
   */
  @NonNull
  public final Guideline contentGuideline;

  @NonNull
  public final ImageView contentView;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final MentionTextView descriptionView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView horizontalRecycler;

  @NonNull
  public final GalleryView mediaPreview;

  @NonNull
  public final OfflineIndicatorView offlineView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only bind calls this constructor, and only after every argument has passed a null check, so
   * every public field is set once an instance exists.
   */
  private FragmentTaskSentDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView answersContainer, @NonNull ImageView avatarView,
      @NonNull ImageButton closeButton, @NonNull ScrollView content,
      @NonNull Guideline contentGuideline, @NonNull ImageView contentView,
      @NonNull ImageButton deleteButton, @NonNull MentionTextView descriptionView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView horizontalRecycler,
      @NonNull GalleryView mediaPreview, @NonNull OfflineIndicatorView offlineView,
      @NonNull TextView titleView, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.answersContainer = answersContainer;
    this.avatarView = avatarView;
    this.closeButton = closeButton;
    this.content = content;
    this.contentGuideline = contentGuideline;
    this.contentView = contentView;
    this.deleteButton = deleteButton;
    this.descriptionView = descriptionView;
    this.emptyView = emptyView;
    this.horizontalRecycler = horizontalRecycler;
    this.mediaPreview = mediaPreview;
    this.offlineView = offlineView;
    this.titleView = titleView;
    this.viewPager = viewPager;
  }

  /**
   * Returns the same object that was passed to bind, cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and attachToParent false. With no parent
   * the inflater has nothing to build the root's layout params for, and the caller must add the
   * root to a container itself.
   */
  @NonNull
  public static FragmentTaskSentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskSentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become layout params for that parent.
    // attachToRoot is always false so the inflater returns the layout root rather than the parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_task_sent_details, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the cast in the constructor call throws
   * ClassCastException.
   */
  @NonNull
  public static FragmentTaskSentDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the error code after it. id is
    // assigned before each lookup, so after a break it still holds the ID that was not found.
    // Example: if answers_container exists but avatar_view does not, the second break leaves id
    // equal to R.id.avatar_view and the message names that resource.
    missingId: {
      id = R.id.answers_container;
      // findChildViewById searches the children of rootView, not rootView itself. It returns null
      // when nothing matches, which the check below turns into a break.
      ImageView answersContainer = ViewBindings.findChildViewById(rootView, id);
      if (answersContainer == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_guideline;
      Guideline contentGuideline = ViewBindings.findChildViewById(rootView, id);
      if (contentGuideline == null) {
        break missingId;
      }

      id = R.id.content_view;
      ImageView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.description_view;
      MentionTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.horizontal_recycler;
      RecyclerView horizontalRecycler = ViewBindings.findChildViewById(rootView, id);
      if (horizontalRecycler == null) {
        break missingId;
      }

      id = R.id.media_preview;
      GalleryView mediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreview == null) {
        break missingId;
      }

      id = R.id.offline_view;
      OfflineIndicatorView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded.
      return new FragmentTaskSentDetailsBinding((ConstraintLayout) rootView, answersContainer,
          avatarView, closeButton, content, contentGuideline, contentView, deleteButton,
          descriptionView, emptyView, horizontalRecycler, mediaPreview, offlineView, titleView,
          viewPager);
    }
    // Converts the numeric ID into its resource name so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException at bind time rather than as a null field
    // found later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
