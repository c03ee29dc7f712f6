/*
 * Delayed tail of RoundResultTask for multiplayer. Unless the activity is finishing, it runs each
 * action's non-null effect, clears isReady, starts the round countdown with 15 and the win flag,
 * shows the score dialog and then empties the action list.
 */
package com.dorlario.okey;

class RoundResultDelayTask implements Runnable {
    final RoundResultTask task;

    RoundResultDelayTask(RoundResultTask roundResultTask) {
        this.task = roundResultTask;
    }

    @Override
    public void run() {
        if (!this.task.multiplayer.isFinishing()) {
            for (int i = 0; i < this.task.bids.size(); i++) {
                if (((Playing_Multiplayer.DelayedAction) this.task.bids.get(i)).effect != null) {
                    ((Playing_Multiplayer.DelayedAction) this.task.bids.get(i)).effect.execute();
                }
            }
            this.task.multiplayer.isReady = false;
            RoundResultTask roundResultTask = this.task;
            roundResultTask.multiplayer.startRoundCountdown(15L, roundResultTask.won);
            RoundResultTask resultTask = this.task;
            resultTask.multiplayer.showScoreDialog(resultTask.seat, resultTask.winnerName, resultTask.won, resultTask.hasPot, resultTask.scores, resultTask.bids, resultTask.json);
            // The list is cleared only after showScoreDialog has been called with it. It is the
            // same list object RoundResultTask was given, so its creator also sees it empty.
            this.task.bids.clear();
        }
    }
}
