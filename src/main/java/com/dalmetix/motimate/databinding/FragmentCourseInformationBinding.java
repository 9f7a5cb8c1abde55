package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.application.MaxHeightScrollView;
import com.dalmetix.motimate.view.application.OfflineIndicatorView;
import com.dalmetix.motimate.view.control.RoundedCornersButton;
import com.dalmetix.motimate.view.status.CircleProgressView;
import com.dalmetix.motimate.view.status.ProgressView;

@SuppressWarnings("deprecation")
public final class FragmentCourseInformationBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot; this class has no public field for it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedCornersButton actionButton;

  @NonNull
  public final RoundedCornersButton assignButton;

  @NonNull
  public final TextView assignedByView;

  /**
   * Holds a ComposeView, which hosts Compose content inside the view tree; this class only finds
   * it and sets no content.
   */
  @NonNull
  public final ComposeView assignmentsList;

  @NonNull
  public final ComposeView assignmentsTabBarView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton completedIcon;

  @NonNull
  public final TextView completedView;

  @NonNull
  public final MaxHeightScrollView descriptionContainer;

  @NonNull
  public final TextView descriptionTitleView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ImageButton favoriteButton;

  @NonNull
  public final ProgressBar favoriteProgressBar;

  @NonNull
  public final LinearLayout infoContainer;

  /**
   * Guideline is a ConstraintLayout helper that positions other views and draws nothing, yet bind
   * still requires it, so its id must stay in the layout.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final ImageButton lockedIcon;

  @NonNull
  public final TextView lockedView;

  @NonNull
  public final OfflineIndicatorView offlineView;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final Guideline rightGuideline;

  /**
   * Barrier is a ConstraintLayout helper whose position follows the views it references; as with
   * the guidelines, bind fails if its id is missing.
   */
  @NonNull
  public final Barrier statusBottomBarrier;

  /**
   * Typed as plain View, so whatever view class carries this id satisfies the lookup.
   */
  @NonNull
  public final View statusBottomDivider;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final Barrier statusTopBarrier;

  @NonNull
  public final View statusTopDivider;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView tagsTitleView;

  /**
   * FlexboxLayout is a container from the flexbox library that wraps its children onto new lines
   * as space runs out; bind finds it like any other view.
   */
  @NonNull
  public final FlexboxLayout tagsView;

  @NonNull
  public final CircleProgressView timeIcon;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView titleView;

  /**
   * Private and unchecked: it only stores references and relies on bind to have found every view,
   * so each field is non-null because bind throws otherwise.
   */
  private FragmentCourseInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedCornersButton actionButton, @NonNull RoundedCornersButton assignButton,
      @NonNull TextView assignedByView, @NonNull ComposeView assignmentsList,
      @NonNull ComposeView assignmentsTabBarView, @NonNull ImageButton closeButton,
      @NonNull ImageButton completedIcon, @NonNull TextView completedView,
      @NonNull MaxHeightScrollView descriptionContainer, @NonNull TextView descriptionTitleView,
      @NonNull TextView descriptionView, @NonNull ImageButton favoriteButton,
      @NonNull ProgressBar favoriteProgressBar, @NonNull LinearLayout infoContainer,
      @NonNull Guideline leftGuideline, @NonNull ImageButton lockedIcon,
      @NonNull TextView lockedView, @NonNull OfflineIndicatorView offlineView,
      @NonNull ProgressView progressView, @NonNull Guideline rightGuideline,
      @NonNull Barrier statusBottomBarrier, @NonNull View statusBottomDivider,
      @NonNull ImageView statusIcon, @NonNull Barrier statusTopBarrier,
      @NonNull View statusTopDivider, @NonNull TextView statusView,
      @NonNull TextView tagsTitleView, @NonNull FlexboxLayout tagsView,
      @NonNull CircleProgressView timeIcon, @NonNull TextView timeView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.assignButton = assignButton;
    this.assignedByView = assignedByView;
    this.assignmentsList = assignmentsList;
    this.assignmentsTabBarView = assignmentsTabBarView;
    this.closeButton = closeButton;
    this.completedIcon = completedIcon;
    this.completedView = completedView;
    this.descriptionContainer = descriptionContainer;
    this.descriptionTitleView = descriptionTitleView;
    this.descriptionView = descriptionView;
    this.favoriteButton = favoriteButton;
    this.favoriteProgressBar = favoriteProgressBar;
    this.infoContainer = infoContainer;
    this.leftGuideline = leftGuideline;
    this.lockedIcon = lockedIcon;
    this.lockedView = lockedView;
    this.offlineView = offlineView;
    this.progressView = progressView;
    this.rightGuideline = rightGuideline;
    this.statusBottomBarrier = statusBottomBarrier;
    this.statusBottomDivider = statusBottomDivider;
    this.statusIcon = statusIcon;
    this.statusTopBarrier = statusTopBarrier;
    this.statusTopDivider = statusTopDivider;
    this.statusView = statusView;
    this.tagsTitleView = tagsTitleView;
    this.tagsView = tagsView;
    this.timeIcon = timeIcon;
    this.timeView = timeView;
    this.titleView = titleView;
  }

  /**
   * Returns the ConstraintLayout that was passed to bind, whether it was inflated here or supplied
   * by the caller.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCourseInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root takes no layout parameters from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCourseInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but never attached by the inflater; attaching is done
    // below with addView, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_course_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCourseInformationBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below; id is
    // assigned before each search, so at that point it still holds the id that was not found.
    missingId: {
      id = R.id.action_button;
      // ViewBindings.findChildViewById searches the root's descendants rather than the root itself
      // and returns null when nothing matches; its result is cast to the declared type, so a view
      // of another class under this id throws ClassCastException instead of reaching the
      // missing-id path.
      RoundedCornersButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.assign_button;
      RoundedCornersButton assignButton = ViewBindings.findChildViewById(rootView, id);
      if (assignButton == null) {
        break missingId;
      }

      id = R.id.assigned_by_view;
      TextView assignedByView = ViewBindings.findChildViewById(rootView, id);
      if (assignedByView == null) {
        break missingId;
      }

      id = R.id.assignments_list;
      ComposeView assignmentsList = ViewBindings.findChildViewById(rootView, id);
      if (assignmentsList == null) {
        break missingId;
      }

      id = R.id.assignments_tab_bar_view;
      ComposeView assignmentsTabBarView = ViewBindings.findChildViewById(rootView, id);
      if (assignmentsTabBarView == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.completed_icon;
      ImageButton completedIcon = ViewBindings.findChildViewById(rootView, id);
      if (completedIcon == null) {
        break missingId;
      }

      id = R.id.completed_view;
      TextView completedView = ViewBindings.findChildViewById(rootView, id);
      if (completedView == null) {
        break missingId;
      }

      id = R.id.description_container;
      MaxHeightScrollView descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.description_title_view;
      TextView descriptionTitleView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitleView == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      ImageButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.favorite_progress_bar;
      // Worked case: if favorite_progress_bar is absent, the twelve lookups from action_button
      // through favorite_button succeed, id is set to R.id.favorite_progress_bar, this check
      // breaks out, and info_container and every view after it are never searched.
      ProgressBar favoriteProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (favoriteProgressBar == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.locked_icon;
      ImageButton lockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockedIcon == null) {
        break missingId;
      }

      id = R.id.locked_view;
      TextView lockedView = ViewBindings.findChildViewById(rootView, id);
      if (lockedView == null) {
        break missingId;
      }

      id = R.id.offline_view;
      OfflineIndicatorView offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.status_bottom_barrier;
      Barrier statusBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (statusBottomBarrier == null) {
        break missingId;
      }

      id = R.id.status_bottom_divider;
      View statusBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (statusBottomDivider == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_top_barrier;
      Barrier statusTopBarrier = ViewBindings.findChildViewById(rootView, id);
      if (statusTopBarrier == null) {
        break missingId;
      }

      id = R.id.status_top_divider;
      View statusTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (statusTopDivider == null) {
        break missingId;
      }

      id = R.id.status_view;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.tags_title_view;
      TextView tagsTitleView = ViewBindings.findChildViewById(rootView, id);
      if (tagsTitleView == null) {
        break missingId;
      }

      id = R.id.tags_view;
      FlexboxLayout tagsView = ViewBindings.findChildViewById(rootView, id);
      if (tagsView == null) {
        break missingId;
      }

      id = R.id.time_icon;
      CircleProgressView timeIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast happens only after every lookup succeeds, so a root that is not a
      // ConstraintLayout fails here with ClassCastException, not with the missing-view message.
      return new FragmentCourseInformationBinding((ConstraintLayout) rootView, actionButton,
          assignButton, assignedByView, assignmentsList, assignmentsTabBarView, closeButton,
          completedIcon, completedView, descriptionContainer, descriptionTitleView,
          descriptionView, favoriteButton, favoriteProgressBar, infoContainer, leftGuideline,
          lockedIcon, lockedView, offlineView, progressView, rightGuideline, statusBottomBarrier,
          statusBottomDivider, statusIcon, statusTopBarrier, statusTopDivider, statusView,
          tagsTitleView, tagsView, timeIcon, timeView, titleView);
    }
    // Turns the failing int id back into its resource name in package:type/entry form, for example
    // ending in id/title_view when title_view is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name; callers see a NullPointerException
    // for any missing view, whichever of the thirty-one it was.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
