/*
 * Last link of the loss sequence. When the 500 ms fade-out of the dark overlay ends, it hides the
 * overlay and the lost image. It resets the image's scale from the bounce's 1.3 back to 1 and
 * shows the play button again.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import tg777.casino.R;

class FadeOutEndListener extends AnimatorListenerAdapter {
    public final FadeInRunnable fadeInRunnable;

    FadeOutEndListener(FadeInRunnable fadeInRunnable) {
        this.fadeInRunnable = fadeInRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fadeInRunnable.fadeListener.bounceListener.targetView.setVisibility(View.GONE);
        fadeInRunnable.fadeListener.targetView.setVisibility(View.GONE);
        fadeInRunnable.fadeListener.targetView.setScaleX(1.0f);
        fadeInRunnable.fadeListener.targetView.setScaleY(1.0f);
        View root = fadeInRunnable.fadeListener.bounceListener.fragment.getView();
        // getView() is null once the fragment's view is gone, and then the button is left alone.
        if (root == null) {
            return;
        }
        root.findViewById(R.id.lin_btn1).setVisibility(View.VISIBLE);
        root.findViewById(R.id.lin_btn1).setEnabled(true);
    }
}
