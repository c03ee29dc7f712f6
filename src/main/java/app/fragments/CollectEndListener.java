/*
 * Finishes a win once the overlay fade-out ends: resetCoins plays the coin flight to the counter,
 * the ray's endless rotation is cleared, and the overlay and win popup are hidden for the next
 * round.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import tg777.casino.R;

class CollectEndListener extends AnimatorListenerAdapter {
    final CollectClickListener clickListener;

    CollectEndListener(CollectClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        clickListener.listener.fragment.resetCoins();
        clickListener.listener.fragment.requireActivity().findViewById(R.id.iv_ray).clearAnimation();
        clickListener.listener.target.setVisibility(View.GONE);
        clickListener.listener.fragment.requireActivity().findViewById(R.id.lin_popup).setVisibility(View.GONE);
    }
}
