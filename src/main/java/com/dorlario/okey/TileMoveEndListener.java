/*
 * Finishes the second leg of a tile move. On start it refreshes the deck count and raises the tile
 * above its siblings. On end it hides frmDonothing, makes the tile visible and gives it back the
 * shared tileTouchListener that TileMoveAnimatorListener removed.
 */
package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import tg777.casino.R;

class TileMoveEndListener extends AnimatorListenerAdapter {
    final TileMoveAnimatorListener parent;

    TileMoveEndListener(TileMoveAnimatorListener tileMoveAnimatorListener) {
        this.parent = tileMoveAnimatorListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.parent.playing.findViewById(R.id.frmDonothing).setVisibility(8);
        this.parent.tile.setVisibility(View.VISIBLE);
        TileMoveAnimatorListener tileMoveAnimatorListener = this.parent;
        // Touch returns only here, after the tile sits in its slot, so it cannot be dragged
        // mid-flight.
        tileMoveAnimatorListener.tile.setOnTouchListener(tileMoveAnimatorListener.playing.tileTouchListener);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // The count is refreshed again in case deckTiles changed during the 200 ms start delay.
        this.parent.playing.deckCountText.setText(String.valueOf(this.parent.playing.deckTiles.size()));
        this.parent.tile.bringToFront();
    }
}
