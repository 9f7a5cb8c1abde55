/*
 * Gives typed access to the views of the fragment_course layout: an audio playback view, a
 * swipe-refresh container, a text view, a web view and the ConstraintLayout root. Both inflate
 * overloads inflate the layout and pass the root to bind, which is the only place an instance is
 * built. If a layout change removes one of these ids, or the root stops being a ConstraintLayout,
 * construction fails in bind instead of leaving a null field.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.ui.fragments.training.course.views.AudioPlaybackView;
import com.dalmetix.motimate.view.patched.NestedScrollingWebView;

@SuppressWarnings("deprecation")
public final class FragmentCourseBinding implements ViewBinding {
  /**
   * Backs getRoot; bind stores the same object here and in the public rootView field.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final AudioPlaybackView audioView;

  @NonNull
  public final SwipeRefreshLayout refreshView;

  /**
   * The root itself, taken by a cast in bind rather than by a child lookup.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textSizeGatheringView;

  @NonNull
  public final NestedScrollingWebView webView;

  private FragmentCourseBinding(@NonNull ConstraintLayout rootView_,
      @NonNull AudioPlaybackView audioView, @NonNull SwipeRefreshLayout refreshView,
      @NonNull ConstraintLayout rootView, @NonNull TextView textSizeGatheringView,
      @NonNull NestedScrollingWebView webView) {
    this.rootView_ = rootView_;
    this.audioView = audioView;
    this.refreshView = refreshView;
    this.rootView = rootView;
    this.textSizeGatheringView = textSizeGatheringView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater give the root the parent's layout
    // parameters; attaching is done by hand afterwards, so attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCourseBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so after a break id names the first missing view: if
    // refresh_view is absent, audio_view was found, id holds R.id.refresh_view, and the two later
    // views are never looked up.
    missingId: {
      id = R.id.audio_view;
      AudioPlaybackView audioView = ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

      id = R.id.refresh_view;
      SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.text_size_gathering_view;
      TextView textSizeGatheringView = ViewBindings.findChildViewById(rootView, id);
      if (textSizeGatheringView == null) {
        break missingId;
      }

      id = R.id.web_view;
      NestedScrollingWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentCourseBinding((ConstraintLayout) rootView, audioView, refreshView,
          rootView_, textSizeGatheringView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
