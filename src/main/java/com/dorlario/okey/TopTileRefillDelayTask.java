/*
 * Second step of TopTileRefillTask: one second later, it passes the same tile list to throwTile.
 */
package com.dorlario.okey;

class TopTileRefillDelayTask implements Runnable {
    final TopTileRefillTask task;

    TopTileRefillDelayTask(TopTileRefillTask topTileRefillTask) {
        this.task = topTileRefillTask;
    }

    @Override
    public void run() {
        this.task.multiplayer.throwTile(this.task.tiles);
    }
}
