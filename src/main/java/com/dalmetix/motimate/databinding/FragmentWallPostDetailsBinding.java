/*
 * Binds the fragment_wall_post_details layout to seven typed child views under a ConstraintLayout
 * root. The children are a RecyclerView, a SwipeRefreshLayout, an EmptyView, a second
 * ConstraintLayout with ID footer_view, and comment views: a MentionEditText, an ImageButton and a
 * HorizontalDelimiterView. Both inflate overloads end in bind, which resolves every ID and builds
 * the binding only when all seven exist. A missing view surfaces as a NullPointerException thrown
 * by bind that names the resource, never as a null field.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText;
import com.dalmetix.motimate.view.buildingblock.EmptyView;
import com.dalmetix.motimate.view.buildingblock.HorizontalDelimiterView;

public final class FragmentWallPostDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalDelimiterView commentDelimiter;

  @NonNull
  public final ImageButton commentSendButton;

  @NonNull
  public final MentionEditText commentView;

  @NonNull
  public final EmptyView emptyView;

  /**
   * A ConstraintLayout distinct from the root. It is found by its own ID among the root's
   * children, whereas rootView is the view passed to bind.
   */
  @NonNull
  public final ConstraintLayout footerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshView;

  /**
   * Called only from bind, after all seven children were found.
   */
  private FragmentWallPostDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalDelimiterView commentDelimiter,
      @NonNull ImageButton commentSendButton, @NonNull MentionEditText commentView,
      @NonNull EmptyView emptyView, @NonNull ConstraintLayout footerView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshView) {
    this.rootView = rootView;
    this.commentDelimiter = commentDelimiter;
    this.commentSendButton = commentSendButton;
    this.commentView = commentView;
    this.emptyView = emptyView;
    this.footerView = footerView;
    this.recyclerView = recyclerView;
    this.refreshView = refreshView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWallPostDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWallPostDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than the parent.
    // Attaching happens only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_wall_post_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWallPostDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block exits at the first lookup that returns null. Example: if comment_view is missing,
    // the first two lookups succeed, id becomes R.id.comment_view, and the break skips the
    // remaining four lookups.
    missingId: {
      id = R.id.comment_delimiter;
      HorizontalDelimiterView commentDelimiter = ViewBindings.findChildViewById(rootView, id);
      if (commentDelimiter == null) {
        break missingId;
      }

      id = R.id.comment_send_button;
      ImageButton commentSendButton = ViewBindings.findChildViewById(rootView, id);
      if (commentSendButton == null) {
        break missingId;
      }

      id = R.id.comment_view;
      MentionEditText commentView = ViewBindings.findChildViewById(rootView, id);
      if (commentView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.footer_view;
      // footer_view must be a ConstraintLayout in the layout. The generic lookup result is cast on
      // assignment, so a different view class throws ClassCastException instead of taking the
      // break.
      ConstraintLayout footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_view;
      SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout for this cast to succeed.
      return new FragmentWallPostDetailsBinding((ConstraintLayout) rootView, commentDelimiter,
          commentSendButton, commentView, emptyView, footerView, recyclerView, refreshView);
    }
    // Resolves the failing numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
