/*
 * Waits for the win overlay's 800 ms fade-in to end, then plays a sound and arms the collect
 * button with a CollectClickListener. That listener carries the fragment, the won amount and the
 * overlay view that the collect step fades out.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import tg777.casino.R;

import utility.SoundManager;

class CollectAnimationListener extends AnimatorListenerAdapter {
    final SevenUpDownFragment fragment;
    final long amount;
    final View target;

    CollectAnimationListener(SevenUpDownFragment owner, long winAmount, View view) {
        fragment = owner;
        amount = winAmount;
        target = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        SoundManager.getInstance(fragment.requireActivity()).playSound(SoundManager.SOUND_ID_6);
        fragment.requireActivity().findViewById(R.id.btnCollect).setOnClickListener(new CollectClickListener(this));
    }

}
