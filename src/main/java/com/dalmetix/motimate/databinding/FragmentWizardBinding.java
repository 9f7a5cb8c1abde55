/*
 * Binds the fragment_wizard layout under a ConstraintLayout root that is also exposed as
 * rootContainer. Its children are a SwipeEnabledViewPager, a ModalHeaderEditorView and a
 * RoundedCornersButton. inflate creates the tree and passes its root to bind. bind resolves the
 * three child IDs in order and throws a NullPointerException naming the first missing one, so a
 * returned binding always has every field set.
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
import com.dalmetix.motimate.view.buildingblock.ModalHeaderEditorView;
import com.dalmetix.motimate.view.control.RoundedCornersButton;
import com.dalmetix.motimate.view.patched.SwipeEnabledViewPager;

public final class FragmentWizardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeEnabledViewPager contentPager;

  @NonNull
  public final ModalHeaderEditorView headerView;

  @NonNull
  public final RoundedCornersButton largeActionButton;

  /**
   * The same view as rootView. It is exposed as a public field, so callers can reach the root
   * without getRoot().
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  private FragmentWizardBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeEnabledViewPager contentPager, @NonNull ModalHeaderEditorView headerView,
      @NonNull RoundedCornersButton largeActionButton, @NonNull ConstraintLayout rootContainer) {
    this.rootView = rootView;
    this.contentPager = contentPager;
    this.headerView = headerView;
    this.largeActionButton = largeActionButton;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root. Any attaching happens below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first missing child. Example: if header_view is absent, contentPager is
    // found, id becomes R.id.header_view, the break skips the button lookup, and the message names
    // header_view.
    missingId: {
      id = R.id.content_pager;
      SwipeEnabledViewPager contentPager = ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      id = R.id.header_view;
      ModalHeaderEditorView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.large_action_button;
      RoundedCornersButton largeActionButton = ViewBindings.findChildViewById(rootView, id);
      if (largeActionButton == null) {
        break missingId;
      }

      // The root is obtained by a cast, not a lookup, because findChildViewById searches only
      // below rootView. This cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      // rootView and rootContainer receive the same object.
      return new FragmentWizardBinding((ConstraintLayout) rootView, contentPager, headerView,
          largeActionButton, rootContainer);
    }
    // Converts the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
