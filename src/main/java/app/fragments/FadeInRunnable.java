package app.fragments;

import android.animation.ObjectAnimator;

/**
 * Fades the overlay from 1 to 0 over 500 ms, unless the fragment is no longer added or
 * requireActivity() reports isFinishing().
 */
class FadeInRunnable implements Runnable {
    public final DelayedFadeListener fadeListener;

    FadeInRunnable(DelayedFadeListener fadeListener) {
        this.fadeListener = fadeListener;
    }

    @Override
    public void run() {
        if (fadeListener.bounceListener.fragment.isAdded() && !fadeListener.bounceListener.fragment.requireActivity().isFinishing()) {
            ObjectAnimator fadeOutAnimator = fadeListener.bounceListener.fragment.fadeView(fadeListener.bounceListener.targetView, 1, 0, 500);
            fadeOutAnimator.addListener(new FadeOutEndListener(this));
        }
    }
}
