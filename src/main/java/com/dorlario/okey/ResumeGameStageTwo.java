/*
 * Second step of the resume chain. It posts step three 500 ms later on the same handler; if the
 * handler is null, the chain stops here.
 */
package com.dorlario.okey;

import android.util.Log;

class ResumeGameStageTwo implements Runnable {
    final ResumeGameTask task;

    ResumeGameStageTwo(ResumeGameTask resumeGameTask) {
        this.task = resumeGameTask;
    }

    @Override
    public void run() {
        Log.d(this.task.playing.logTag, "RESUMETAG run: gameHandler 2");
        if (this.task.playing.handler != null) {
            this.task.playing.handler.postDelayed(new ResumeGameStageThree(this), 500L);
        }
    }
}
