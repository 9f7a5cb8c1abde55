/*
 * Gives typed access to the onboarding layout's content pager, page indicator and next and
 * previous buttons. inflate builds R.layout.activity_onboarding and passes the root to bind, which
 * looks up the four children in order. bind returns a binding only when each child is found;
 * otherwise it throws with the name of the first missing ID.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dalmetix.motimate.R;
import com.rd.PageIndicatorView;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is a ViewPager from the androidx.viewpager library, not ViewPager2; the page
   * indicator below is a separate view, and nothing in this class links the two.
   */
  @NonNull
  public final ViewPager contentPager;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final PageIndicatorView pageIndicator;

  @NonNull
  public final Button previousButton;

  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager contentPager, @NonNull Button nextButton,
      @NonNull PageIndicatorView pageIndicator, @NonNull Button previousButton) {
    this.rootView = rootView;
    this.contentPager = contentPager;
    this.nextButton = nextButton;
    this.pageIndicator = pageIndicator;
    this.previousButton = previousButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that parent only supplies layout params; the view is added
    // below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID left in id for the error below.
    int id;
    missingId: {
      id = R.id.content_pager;
      ViewPager contentPager = ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.previous_button;
      Button previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and runs only after all four lookups succeed.
      return new ActivityOnboardingBinding((ConstraintLayout) rootView, contentPager, nextButton,
          pageIndicator, previousButton);
    }
    // With next_button and previous_button both absent, the message names next_button, since it is
    // looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
