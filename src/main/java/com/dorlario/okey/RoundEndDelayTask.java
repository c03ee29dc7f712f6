/*
 * Delayed tail of RoundEndTask. It runs the payload of each bid that has one, in list order, then
 * shows the score card with the round data the task kept.
 */
package com.dorlario.okey;

class RoundEndDelayTask implements Runnable {
    final RoundEndTask task;

    RoundEndDelayTask(RoundEndTask roundEndTask) {
        this.task = roundEndTask;
    }

    @Override
    public void run() {
        // Payloads run before showScoreCard, so the card is shown after all their effects have
        // executed.
        for (int i = 0; i < this.task.bids.size(); i++) {
            if (((Playing.Bid) this.task.bids.get(i)).payload != null) {
                ((Playing.Bid) this.task.bids.get(i)).payload.execute();
            }
        }
        RoundEndTask roundEndTask = this.task;
        roundEndTask.playing.showScoreCard(roundEndTask.seat, roundEndTask.tile, roundEndTask.won, roundEndTask.hasPot, roundEndTask.scores, roundEndTask.bids);
    }
}
