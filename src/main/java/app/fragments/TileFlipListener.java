/*
 * Listens to the second half of the tile flip. When it starts, the tile is edge-on at -90 degrees
 * and shows its face. When it ends, the tile slides over 500 ms to the open tile's window
 * position, and then TileFlipEndListener settles the round.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import tg777.casino.R;

import utility.Tile;

class TileFlipListener extends AnimatorListenerAdapter {
    final SevenUpDownFragment fragment;
    final Tile tile;
    final int[] tileLocation;

    TileFlipListener(SevenUpDownFragment owner, Tile flippedTile, int[] location) {
        fragment = owner;
        tile = flippedTile;
        tileLocation = location;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        tile.showFace();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Reuses the location array, overwriting the closed slot's position with the open slot's.
        fragment.getView().findViewById(R.id.iv_openTile).getLocationInWindow(tileLocation);
        ObjectAnimator animator = ObjectAnimator.ofFloat(tile, View.X, tileLocation[0]).setDuration(500);
        animator.start();
        animator.addListener(new TileFlipEndListener(this));
    }
}
