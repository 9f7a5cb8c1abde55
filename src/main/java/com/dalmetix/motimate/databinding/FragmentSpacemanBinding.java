/*
 * Gives final, typed access to the fragment_spaceman layout: a MotionLayout root holding an
 * animation, stars image, rating bar, feedback input, progress bar, done button and text views.
 * The inflate overloads create the tree, and bind resolves ten children by id in a fixed order.
 * The root itself fills both getRoot and motionView. Construction completes only when every lookup
 * succeeds; the first failure throws an exception that names its id.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;
import com.dalmetix.motimate.view.patched.CroppingLottieAnimationView;

public final class FragmentSpacemanBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final RoundedCornersButton doneButton;

  @NonNull
  public final AppCompatEditText feedbackView;

  /**
   * Found by id like the other children, unlike motionView, even though it is also a layout
   * container.
   */
  @NonNull
  public final ConstraintLayout inputContainer;

  @NonNull
  public final View interactionView;

  @NonNull
  public final TextView messageView;

  /**
   * The root MotionLayout, filled by a cast in bind rather than a lookup, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final MotionLayout motionView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView rateTitleView;

  @NonNull
  public final RatingBar ratingView;

  @NonNull
  public final CroppingLottieAnimationView spacemanView;

  @NonNull
  public final ImageView starsView;

  @NonNull
  public final TextView titleView;

  private FragmentSpacemanBinding(@NonNull MotionLayout rootView,
      @NonNull RoundedCornersButton doneButton, @NonNull AppCompatEditText feedbackView,
      @NonNull ConstraintLayout inputContainer, @NonNull View interactionView,
      @NonNull TextView messageView, @NonNull MotionLayout motionView,
      @NonNull ProgressBar progressBar, @NonNull TextView rateTitleView,
      @NonNull RatingBar ratingView, @NonNull CroppingLottieAnimationView spacemanView,
      @NonNull ImageView starsView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.feedbackView = feedbackView;
    this.inputContainer = inputContainer;
    this.interactionView = interactionView;
    this.messageView = messageView;
    this.motionView = motionView;
    this.progressBar = progressBar;
    this.rateTitleView = rateTitleView;
    this.ratingView = ratingView;
    this.spacemanView = spacemanView;
    this.starsView = starsView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpacemanBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached; the caller places getRoot() into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpacemanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching happens in the explicit addView.
    // attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_spaceman, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpacemanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a break leaves id naming the first missing view.
    // Example: if rating_view is absent, the first seven lookups succeed, id becomes
    // R.id.rating_view, and spaceman_view, stars_view and title_view are never searched. This
    // holds even if several views are missing, since only the first one is named.
    missingId: {
      id = R.id.done_button;
      RoundedCornersButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.feedback_view;
      // The generic lookup takes its type from this variable, so a view under feedback_view that
      // is not an AppCompatEditText throws ClassCastException rather than reaching the null check.
      AppCompatEditText feedbackView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackView == null) {
        break missingId;
      }

      id = R.id.input_container;
      ConstraintLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.interaction_view;
      View interactionView = ViewBindings.findChildViewById(rootView, id);
      if (interactionView == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // The cast runs after five lookups succeed and before the rest. A missing done_button
      // through message_view is reported first, and a non-MotionLayout root throws
      // ClassCastException before any later view is searched.
      MotionLayout motionView = (MotionLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rate_title_view;
      TextView rateTitleView = ViewBindings.findChildViewById(rootView, id);
      if (rateTitleView == null) {
        break missingId;
      }

      id = R.id.rating_view;
      RatingBar ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.spaceman_view;
      // The lookup is typed like the others, so a view under spaceman_view that is not a
      // CroppingLottieAnimationView fails here with ClassCastException.
      CroppingLottieAnimationView spacemanView = ViewBindings.findChildViewById(rootView, id);
      if (spacemanView == null) {
        break missingId;
      }

      id = R.id.stars_view;
      ImageView starsView = ViewBindings.findChildViewById(rootView, id);
      if (starsView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is passed twice, as the private field getRoot returns and as motionView. The
      // eleven other arguments follow the constructor's parameter order.
      return new FragmentSpacemanBinding((MotionLayout) rootView, doneButton, feedbackView,
          inputContainer, interactionView, messageView, motionView, progressBar, rateTitleView,
          ratingView, spacemanView, starsView, titleView);
    }
    // getResourceName maps the integer id to its readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
