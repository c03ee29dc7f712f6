/*
 * Multiplayer counterpart of round settlement. It plays a sound, animates each action's amount at
 * its seat, locks discarding, zeroes the coin text on a win and awards the result. It then posts
 * RoundResultDelayTask after 2 s on a win or 1 s otherwise; if the activity is finishing by then,
 * nothing further happens.
 */
package com.dorlario.okey;

import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

import tg777.casino.R;

import utility.GamePreferences;
import utility.SoundManager;

class RoundResultTask implements Runnable {
    final Playing_Multiplayer multiplayer;
    /**
     * Raw list of Playing_Multiplayer.DelayedAction, cast at each read and cleared by the delayed
     * task.
     */
    final ArrayList bids;
    final boolean won;
    final int seat;
    /**
     * parts[1] is parsed as an integer in run, so it must exist and be numeric, or run throws
     * before any reward is given.
     */
    final String[] parts;
    final boolean hasPot;
    final String winnerName;
    final Integer[] scores;
    final JSONArray json;

    RoundResultTask(Playing_Multiplayer multiplayer, ArrayList bids, boolean won, int seat, String[] parts, boolean hasPot, String winnerName, Integer[] scores, JSONArray json) {
        this.multiplayer = multiplayer;
        this.bids = bids;
        this.won = won;
        this.seat = seat;
        this.parts = parts;
        this.hasPot = hasPot;
        this.winnerName = winnerName;
        this.scores = scores;
        this.json = json;
    }

    @Override
    public void run() {
        long balanceDelta = 0;
        SoundManager.getInstance(this.multiplayer).playSound(SoundManager.SOUND_ID_3);
        for (int i = 0; i < this.bids.size(); i++) {
            if (((Playing_Multiplayer.DelayedAction) this.bids.get(i)).seat == 0) {
                // setBestTime is called for each seat-0 action; balanceDelta keeps the last one's
                // amount, or 0 when there is none.
                GamePreferences.setBestTime(((Playing_Multiplayer.DelayedAction) this.bids.get(i)).amount);
                balanceDelta = ((Playing_Multiplayer.DelayedAction) this.bids.get(i)).amount;
            }
            this.multiplayer.animateAmountChange(((Playing_Multiplayer.DelayedAction) this.bids.get(i)).seat, true, ((Playing_Multiplayer.DelayedAction) this.bids.get(i)).amount, false);
        }

        // Set for every result, won or lost, before the rewards are given.
        this.multiplayer.discardLocked = true;
        if (this.won) {
            ((TextView) this.multiplayer.findViewById(R.id.tv_coin)).setText("0");
        }

        boolean hasCallback = false;
        for (int i = 0; i < this.bids.size(); i++) {
            // hasCallback is true if any seat-0 action has an effect to run later.
            if (((Playing_Multiplayer.DelayedAction) this.bids.get(i)).effect != null && ((Playing_Multiplayer.DelayedAction) this.bids.get(i)).seat == 0) {
                hasCallback = true;
            }
        }
        // For example, parts {"a", "20"} makes the rank flag true, while "19" or "020" is handled
        // by parseInt as 19 and 20 respectively.
        this.multiplayer.awardGameResult(balanceDelta, seat == 0, hasCallback, won, Integer.parseInt(this.parts[1]) == 20, this.hasPot);
        if (this.hasPot) {
            ((TextView) this.multiplayer.findViewById(R.id.tv_pot)).setText("0");
        }
        if (this.multiplayer.handler != null) {
            // The win delay is twice the loss delay here, and both are shorter than in
            // single-player RoundEndTask.
            this.multiplayer.handler.postDelayed(new RoundResultDelayTask(this), won ? 2000L : 1000L);
        }
    }
}
