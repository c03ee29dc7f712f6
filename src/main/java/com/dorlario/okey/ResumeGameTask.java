/*
 * First step of resuming a saved game. It keeps the Playing screen and the saved JSON for the
 * later steps and posts step two 300 ms later, so the restore starts about 800 ms after this runs.
 */
package com.dorlario.okey;

import android.util.Log;

import org.json.JSONObject;

class ResumeGameTask implements Runnable {
    final Playing playing;
    /**
     * The JSON is read twice: by restoreGameState in step three and by handleGameState in the
     * final callback.
     */
    final JSONObject data;

    ResumeGameTask(Playing playing, JSONObject data) {
        this.playing = playing;
        this.data = data;
    }

    @Override
    public void run() {
        Log.d(this.playing.logTag, "RESUMETAG run: gameHandler 1");
        if (this.playing.handler != null) {
            this.playing.handler.postDelayed(new ResumeGameStageTwo(this), 300L);
        }
    }
}
