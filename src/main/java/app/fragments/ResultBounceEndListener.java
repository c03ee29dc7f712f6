/*
 * Holds the loss banner on screen for 1500 ms after its bounce ends, then runs ResultDelayRunnable
 * to fade the overlay out, keeping the reveal listener and banner view for that step.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.view.View;

class ResultBounceEndListener extends AnimatorListenerAdapter {
    final ResultRevealListener revealListener;
    final View youLostView;

    ResultBounceEndListener(ResultRevealListener listener, View view) {
        revealListener = listener;
        youLostView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        new Handler().postDelayed(new ResultDelayRunnable(this), 1500);
    }
}
