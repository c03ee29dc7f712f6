/*
 * Settles a finished single-player round. It plays a sound, animates each bid's amount at its
 * seat, records the seat-0 amount, stores the won/lost state and persists it, then awards rewards.
 * It finally posts RoundEndDelayTask to run the payloads and show the score card, 3 s later on a
 * win or 2 s otherwise.
 */
package com.dorlario.okey;

import android.widget.TextView;

import state.TurnState;

import java.util.ArrayList;

import tg777.casino.R;

import utility.GamePreferences;
import utility.ScreenSize;
import utility.SoundManager;
import utility.Tile;

class RoundEndTask implements Runnable {
    final Playing playing;
    /**
     * Raw list; every element is cast to Playing.Bid where it is read.
     */
    final ArrayList bids;
    final boolean won;
    final int seat;
    final Tile tile;
    final boolean hasPot;
    final Integer[] scores;

    RoundEndTask(Playing playing, ArrayList bids, boolean won, int seat, Tile tile, boolean hasPot, Integer[] scores) {
        this.playing = playing;
        this.bids = bids;
        this.won = won;
        this.seat = seat;
        this.tile = tile;
        this.hasPot = hasPot;
        this.scores = scores;
    }

    @Override
    public void run() {
        long balanceDelta = 0;
        SoundManager.getInstance(playing).playSound(SoundManager.SOUND_ID_3);
        for (int i = 0; i < bids.size(); i++) {
            // setBestTime is called for every seat-0 bid, and balanceDelta keeps the last one's
            // amount; with no seat-0 bid, it stays 0.
            if (((Playing.Bid) bids.get(i)).seat == 0) {
                GamePreferences.setBestTime(((Playing.Bid) bids.get(i)).amount);
                balanceDelta = ((Playing.Bid) bids.get(i)).amount;
            }
            playing.animateScoreChange(((Playing.Bid) bids.get(i)).seat, true, ((Playing.Bid) bids.get(i)).amount, false);
        }
        // The state is set before persistAndSync so the saved data records the round result.
        playing.gameState = won ? TurnState.WON : TurnState.LOST;
        playing.persistAndSync();
        if (won) {
            // On a win, setMuted(false) is called only when the coin balance is strictly above the
            // threshold score.
            if (ScreenSize.coinBalance > GamePreferences.getThresholdScore()) {
                GamePreferences.setMuted(false);
            }
            ((TextView) playing.findViewById(R.id.tv_coin)).setText("0");
        }

        boolean hasCallback = false;
        for (int i = 0; i < bids.size(); i++) {
            // hasCallback becomes true if at least one seat-0 bid carries a payload.
            if (((Playing.Bid) bids.get(i)).payload != null && ((Playing.Bid) bids.get(i)).seat == 0) {
                hasCallback = true;
            }
        }
        // Passes whether the winner is seat 0 and whether the winning tile's rank equals exactly
        // 20.
        playing.awardRoundRewards(balanceDelta, seat == 0, hasCallback, won, tile.getRank() == 20, hasPot);
        if (hasPot) {
            ((TextView) playing.findViewById(R.id.tv_pot)).setText("0");
        }
        if (playing.handler != null) {
            // With no handler, the payloads never run and the score card is never shown.
            playing.handler.postDelayed(new RoundEndDelayTask(this), won ? 3000L : 2000L);
        }
    }
}
