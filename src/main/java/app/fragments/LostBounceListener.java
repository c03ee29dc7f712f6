/*
 * Handles the second link of the loss sequence. Once the dark overlay has faded in, it shows the
 * lost image and scales it from 1 to 1.3 on both axes over 500 ms with a bounce. It then passes
 * itself and the image to DelayedFadeListener, which waits and fades out.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

import tg777.casino.R;

class LostBounceListener extends AnimatorListenerAdapter {
    public final ScratchCardFragment fragment;
    public final View targetView;

    LostBounceListener(ScratchCardFragment fragment, View targetView) {
        this.fragment = fragment;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View iv_youLost = this.fragment.requireActivity().findViewById(R.id.iv_youLost);
        iv_youLost.setVisibility(View.VISIBLE);

        ObjectAnimator bounceX = ObjectAnimator.ofFloat(iv_youLost, View.SCALE_X, 1.0f, 1.3f);
        ObjectAnimator bounceY = ObjectAnimator.ofFloat(iv_youLost, View.SCALE_Y, 1.0f, 1.3f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bounceX, bounceY);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new BounceInterpolator());

        // The scale stays at 1.3 when the set ends, and FadeOutEndListener puts it back to 1 after
        // the fade-out.
        animatorSet.start();

        // Wait for 1200ms after the Bounce animation ends
        animatorSet.addListener(new DelayedFadeListener(this, iv_youLost));
    }
}
