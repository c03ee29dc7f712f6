package app.fragments;

import android.animation.ObjectAnimator;

/**
 * Fades the overlay out after the pause. It does nothing once requireActivity() reports finishing, so no
 * animation starts while closing.
 */
class ResultDelayRunnable implements Runnable {
    final ResultBounceEndListener bounceListener;

    ResultDelayRunnable(ResultBounceEndListener listener) {
        bounceListener = listener;
    }

    @Override
    public void run() {
        if(bounceListener.revealListener.fragment.requireActivity().isFinishing())
            return;
        ObjectAnimator animator = bounceListener.revealListener.fragment.animateAlpha(bounceListener.revealListener.blackView, 1, 0, 800);
        animator.addListener(new PopupHideListener(this));
    }
}
