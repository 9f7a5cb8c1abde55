/*
 * Wraps an inflated fragment_rocket layout in final, typed references to its animation, text and
 * sky views. The inflate overloads create the tree, and bind resolves six children by id in a
 * fixed order. bind uses the MotionLayout root both as the value getRoot returns and as
 * motionView. Construction succeeds only if every lookup finds its view; otherwise it throws,
 * naming the first id that failed.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.patched.CroppingLottieAnimationView;

public final class FragmentRocketBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final TextView aimingForStarsText1;

  @NonNull
  public final TextView aimingForStarsText2;

  @NonNull
  public final LottieAnimationView flareAnimationView;

  @NonNull
  public final View interactionView;

  /**
   * The root MotionLayout itself, not a child, so it is identical to getRoot().
   */
  @NonNull
  public final MotionLayout motionView;

  @NonNull
  public final CroppingLottieAnimationView rocketAnimationView;

  @NonNull
  public final ImageView skyView;

  private FragmentRocketBinding(@NonNull MotionLayout rootView,
      @NonNull TextView aimingForStarsText1, @NonNull TextView aimingForStarsText2,
      @NonNull LottieAnimationView flareAnimationView, @NonNull View interactionView,
      @NonNull MotionLayout motionView, @NonNull CroppingLottieAnimationView rocketAnimationView,
      @NonNull ImageView skyView) {
    this.rootView = rootView;
    this.aimingForStarsText1 = aimingForStarsText1;
    this.aimingForStarsText2 = aimingForStarsText2;
    this.flareAnimationView = flareAnimationView;
    this.interactionView = interactionView;
    this.motionView = motionView;
    this.rocketAnimationView = rocketAnimationView;
    this.skyView = skyView;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRocketBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRocketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so bind always receives the layout's own root rather than
    // the parent. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_rocket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRocketBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always names the view currently being searched for. Example: if flare_animation_view is
    // missing, both text views resolve, id is set to R.id.flare_animation_view, the null check
    // breaks out, and the message below names it.
    missingId: {
      id = R.id.aiming_for_stars_text1;
      TextView aimingForStarsText1 = ViewBindings.findChildViewById(rootView, id);
      if (aimingForStarsText1 == null) {
        break missingId;
      }

      id = R.id.aiming_for_stars_text2;
      TextView aimingForStarsText2 = ViewBindings.findChildViewById(rootView, id);
      if (aimingForStarsText2 == null) {
        break missingId;
      }

      id = R.id.flare_animation_view;
      // findChildViewById is generic, so a view whose actual class differs from the declared one
      // fails here with ClassCastException rather than returning null.
      LottieAnimationView flareAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (flareAnimationView == null) {
        break missingId;
      }

      id = R.id.interaction_view;
      View interactionView = ViewBindings.findChildViewById(rootView, id);
      if (interactionView == null) {
        break missingId;
      }

      // The cast runs only after the first four lookups succeed. An earlier missing view is
      // therefore reported before a root of the wrong type could throw ClassCastException.
      MotionLayout motionView = (MotionLayout) rootView;

      id = R.id.rocket_animation_view;
      CroppingLottieAnimationView rocketAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (rocketAnimationView == null) {
        break missingId;
      }

      id = R.id.sky_view;
      ImageView skyView = ViewBindings.findChildViewById(rootView, id);
      if (skyView == null) {
        break missingId;
      }

      // The root is passed twice, once as the getRoot value and once as motionView.
      return new FragmentRocketBinding((MotionLayout) rootView, aimingForStarsText1,
          aimingForStarsText2, flareAnimationView, interactionView, motionView, rocketAnimationView,
          skyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
