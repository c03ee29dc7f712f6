/*
 * Third step of the resume chain, run 500 ms after step two. It restores the saved game from the
 * task's JSON, then builds the rect frame, whose ResumeGameCallback finishes the resume.
 */
package com.dorlario.okey;

import android.util.Log;

class ResumeGameStageThree implements Runnable {
    final ResumeGameStageTwo stage;

    ResumeGameStageThree(ResumeGameStageTwo resumeGameStageTwo) {
        this.stage = resumeGameStageTwo;
    }

    @Override
    public void run() {
        Log.d(this.stage.task.playing.logTag, "RESUMETAG run: gameHandler 3");
        // The seat is set from lastSeat for the restore; ResumeGameCallback later resets it to 0.
        this.stage.task.playing.currentSeat = this.stage.task.playing.lastSeat;
        Log.d("__NEW__", "run: _____LoadResumeGame");
        this.stage.task.playing.restoreGameState(this.stage.task.data);
        this.stage.task.playing.generateRectFrame(new ResumeGameCallback(this));
    }
}
