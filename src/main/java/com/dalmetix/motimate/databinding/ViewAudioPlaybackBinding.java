/*
 * Binds the audio playback layout, a RelativeLayout holding the file name, a playback button, a
 * progress bar, a remaining-time label and a seek bar. inflate builds R.layout.view_audio_playback
 * and passes its root to bind. bind checks filename, playback_control, progress_bar,
 * remaining_time and seek_bar in that order. It returns a holder of all five, or throws naming the
 * first ID that did not resolve.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class ViewAudioPlaybackBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its RelativeLayout type, so callers can use it without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView filename;

  @NonNull
  public final ImageButton playbackControl;

  /**
   * Both a ProgressBar and a SeekBar are bound. They are separate views, and each has its own ID
   * in the layout.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView remainingTime;

  @NonNull
  public final SeekBar seekBar;

  private ViewAudioPlaybackBinding(@NonNull RelativeLayout rootView, @NonNull TextView filename,
      @NonNull ImageButton playbackControl, @NonNull ProgressBar progressBar,
      @NonNull TextView remainingTime, @NonNull SeekBar seekBar) {
    this.rootView = rootView;
    this.filename = filename;
    this.playbackControl = playbackControl;
    this.progressBar = progressBar;
    this.remainingTime = remainingTime;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAudioPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is a detached view
    // tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAudioPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the value returned is the layout's RelativeLayout and never the
    // parent. The cast in bind depends on that.
    View root = inflater.inflate(R.layout.view_audio_playback, parent, false);
    // Attaching needs a non-null parent, because addView is called directly on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAudioPlaybackBinding bind(@NonNull View rootView) {
    int id;
    // Any null result breaks out with id still set to that lookup. If remaining_time alone is
    // absent, the first three checks pass and the message names remaining_time.
    missingId: {
      id = R.id.filename;
      TextView filename = ViewBindings.findChildViewById(rootView, id);
      if (filename == null) {
        break missingId;
      }

      id = R.id.playback_control;
      ImageButton playbackControl = ViewBindings.findChildViewById(rootView, id);
      if (playbackControl == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.remaining_time;
      TextView remainingTime = ViewBindings.findChildViewById(rootView, id);
      if (remainingTime == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      // The last lookup; a SeekBar here is found only after all four earlier views exist.
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout; anything else throws
      // ClassCastException.
      return new ViewAudioPlaybackBinding((RelativeLayout) rootView, filename, playbackControl,
          progressBar, remainingTime, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
