/*
 * Handles a tap on the collect button. It disables the button, credits the won amount to the
 * stored score, reports league progress, re-enables the controls and fades the overlay out,
 * handing off to CollectEndListener.
 */
package app.fragments;

import android.animation.ObjectAnimator;
import android.view.View;

import tg777.casino.R;

import utility.GamePreferences;
import utility.SoundManager;

class CollectClickListener implements View.OnClickListener {
    final CollectAnimationListener listener;

    CollectClickListener(CollectAnimationListener animationListener) {
        listener = animationListener;
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(listener.fragment.requireActivity()).playSound(SoundManager.SOUND_ID_4);
        listener.fragment.requireActivity().findViewById(R.id.btnCollect).setEnabled(false);
        // Example: a bet of 100 on option 1 adds 400 to the score.
        GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + listener.amount);
        // Must run before setControlsEnabled(true), which resets selectedOption to -1.
        listener.fragment.showLeagueMessages(listener.amount, listener.fragment.selectedOption);
        listener.fragment.setControlsEnabled(true);
        ObjectAnimator animator = listener.fragment.animateAlpha(listener.target, 1, 0, 800);
        animator.addListener(new CollectEndListener(this));
    }
}
