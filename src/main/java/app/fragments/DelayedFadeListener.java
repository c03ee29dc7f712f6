/*
 * Link in the loss sequence: when the bounce set ends, it posts a FadeInRunnable on a new Handler
 * for the current thread's looper, so the overlay starts fading out 1200 ms later.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.view.View;

class DelayedFadeListener extends AnimatorListenerAdapter {
    public final LostBounceListener bounceListener;
    public final View targetView;

    DelayedFadeListener(LostBounceListener bounceListener, View targetView) {
        this.bounceListener = bounceListener;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        new Handler().postDelayed(new FadeInRunnable(this), 1200);
    }
}
