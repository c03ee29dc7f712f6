/*
 * Tops up a hand and then schedules a throw. With fewer than 15 tiles in the list it draws one,
 * then posts TopTileRefillDelayTask after 1 s on the multiplayer handler.
 */
package com.dorlario.okey;

import java.util.ArrayList;

class TopTileRefillTask implements Runnable {
    final Playing_Multiplayer multiplayer;
    final ArrayList tiles;

    TopTileRefillTask(Playing_Multiplayer multiplayer, ArrayList tiles) {
        this.multiplayer = multiplayer;
        this.tiles = tiles;
    }

    @Override
    public void run() {
        // At 15 or more tiles, no tile is drawn and only the throw is scheduled.
        if (this.tiles.size() < 15) {
            this.multiplayer.drawTile(true);
        }
        // With no handler, the throw is never scheduled, even if a tile was drawn.
        if (this.multiplayer.handler != null) {
            this.multiplayer.handler.postDelayed(new TopTileRefillDelayTask(this), 1000L);
        }
    }
}
