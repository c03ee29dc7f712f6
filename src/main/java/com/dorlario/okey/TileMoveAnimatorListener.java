/*
 * Runs when a tile's first move animation ends. It resets the tile, refreshes the deck count and
 * turns off touch on this tile, on all tiles and on the lower-left pile. It then reserves the
 * highest-index empty slot, stores the tile there and animates it to that slot's top-left corner;
 * TileMoveEndListener restores touch when that second move finishes.
 */
package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import tg777.casino.R;

import utility.GamePreferences;
import utility.Tile;

class TileMoveAnimatorListener extends AnimatorListenerAdapter {
    final Tile tile;
    final Playing playing;

    TileMoveAnimatorListener(Playing playing, Tile tile) {
        this.playing = playing;
        this.tile = tile;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.tile.resetState();
        // Deck size is read from deckTiles as it is now, so the tile must already have been
        // removed from it.
        this.playing.deckCountText.setText(String.valueOf(this.playing.deckTiles.size()));
        this.tile.setOnTouchListener(null);
        this.playing.setTilesEnabled(false);
        // The pile's listener is cleared only while it holds tiles.
        if (this.playing.lowerLeftTiles.size() > 0) {
            this.playing.findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(null);
        }

        // Put the tile into the last free slot and animate it there
        int[] coords = new int[2];
        // Scans from the end. If no slot is empty, coords stays (0, 0) and the tile moves to the
        // top-left without being stored in any slot.
        for (int i = this.playing.tileSlots.size() - 1; i >= 0; i--) {
            if (this.playing.tileSlots.get(i).getItem() == null) {
                coords[0] = this.playing.tileSlots.get(i).getBounds().left;
                coords[1] = this.playing.tileSlots.get(i).getBounds().top;
                // The slot is claimed at once, before the move plays, so a second tile handled
                // meanwhile picks a different slot.
                this.playing.tileSlots.get(i).setItem(this.tile);
                break;
            }
        }
        ObjectAnimator x = ObjectAnimator.ofFloat(this.tile, View.X, new float[]{coords[0]});
        ObjectAnimator y = ObjectAnimator.ofFloat(this.tile, View.Y, new float[]{coords[1]});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y);
        set.setStartDelay(200);
        // Duration is getDifficulty seconds in milliseconds (for example, 0.5 gives 500 ms), after
        // a 200 ms start delay.
        set.setDuration((long) (GamePreferences.getDifficulty() * 1000.0f)).start();
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new TileMoveEndListener(this));
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // Reset at both start and end of the first move, so the tile enters the slot move in its
        // reset state.
        this.tile.resetState();
    }
}
