package com.dorlario.okey;

import android.util.Log;

import tg777.casino.R;

/**
 * Runs after generateRectFrame finishes. It hands the turn to seat 0 and loads the game.
 */
class ResumeGameCallback implements Playing.Callback {
    final ResumeGameStageThree stage;

    ResumeGameCallback(ResumeGameStageThree resumeGameStageThree) {
        this.stage = resumeGameStageThree;
    }

    @Override
    public void onAction() {
        Log.d("__NEW__", "run: onFinish_____LoadResumeGame");
        this.stage.stage.task.playing.currentSeat = 0;
        this.stage.stage.task.playing.findViewById(R.id.processfrm).setVisibility(8);
        // handleGameState runs only after the frames exist, using the same JSON that was restored
        // earlier.
        this.stage.stage.task.playing.handleGameState(this.stage.stage.task.data);
    }
}
