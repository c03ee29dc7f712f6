/*
 * Decides the round once the tile reaches the open slot and passes the result to showResult.
 * Option 0 wins below rank 7, option 1 on exactly 7 and option 2 above 7; rank 7 under option 0
 * loses.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TileFlipEndListener extends AnimatorListenerAdapter {
    final TileFlipListener flipListener;

    TileFlipEndListener(TileFlipListener listener) {
        flipListener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        flipListener.fragment.showResult(
                (flipListener.fragment.selectedOption == 0 && flipListener.tile.getRank()<7) ||
                        (flipListener.fragment.selectedOption == 1 && flipListener.tile.getRank()==7) ||
                        (flipListener.fragment.selectedOption == 2 && flipListener.tile.getRank()>7));
    }
}
