/*
 * Starts the loss presentation when the overlay fade-in ends. The banner image is made visible and
 * scaled from 1 to 1.3 on both axes together over 500 ms with a bounce. A ResultBounceEndListener
 * carries the sequence on; it is added after start() and still receives the end callback because
 * the set runs asynchronously.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

import tg777.casino.R;

class ResultRevealListener extends AnimatorListenerAdapter {
    final SevenUpDownFragment fragment;
    final View blackView;

    ResultRevealListener(SevenUpDownFragment owner, View view) {
        fragment = owner;
        blackView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View view = fragment.requireActivity().findViewById(R.id.iv_youLost);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.3f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.3f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.start();
        animatorSet.addListener(new ResultBounceEndListener(this, view));
    }
}
