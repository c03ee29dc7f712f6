/*
 * Closes a loss after the overlay fade-out. It hides the overlay and the loss banner, and restores
 * the banner's scale from the 1.3 bounce back to 1 so the next bounce starts at normal size. Then
 * it re-enables the controls.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PopupHideListener extends AnimatorListenerAdapter {
    final ResultDelayRunnable delayRunnable;

    PopupHideListener(ResultDelayRunnable runnable) {
        delayRunnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        delayRunnable.bounceListener.revealListener.blackView.setVisibility(View.GONE);
        delayRunnable.bounceListener.youLostView.setVisibility(View.GONE);
        delayRunnable.bounceListener.youLostView.setScaleX(1f);
        delayRunnable.bounceListener.youLostView.setScaleY(1f);
        delayRunnable.bounceListener.revealListener.fragment.setControlsEnabled(true);
    }
}
