/*
 * Gives typed access to the views of the fragment_qr_code_scanner layout, so callers skip repeated
 * lookups. Both inflate overloads build the view tree and pass it to bind, and bind can also wrap
 * a root that is already inflated. bind finds each required child by id and fills the private
 * constructor, so every reference is final and set once. The first child it cannot find stops
 * construction with an exception naming that id.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.CutoutView;

public final class FragmentQrCodeScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelView;

  @NonNull
  public final CutoutView overlay;

  @NonNull
  public final View placeholder;

  @NonNull
  public final PreviewView previewView;

  /**
   * Not found by id: bind fills it with the root itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView titleView;

  private FragmentQrCodeScannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelView, @NonNull CutoutView overlay, @NonNull View placeholder,
      @NonNull PreviewView previewView, @NonNull ConstraintLayout rootContainer,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.overlay = overlay;
    this.placeholder = placeholder;
    this.previewView = previewView;
    this.rootContainer = rootContainer;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrCodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrCodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply, and attaching always waits for the
    // addView below. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_qr_code_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrCodeScannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first missing
    // view. Example: if overlay is absent, cancel_view is found, id becomes R.id.overlay, and that
    // lookup returns null.
    missingId: {
      id = R.id.cancel_view;
      TextView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.overlay;
      CutoutView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new FragmentQrCodeScannerBinding((ConstraintLayout) rootView, cancelView, overlay,
          placeholder, previewView, rootContainer, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, because later lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
