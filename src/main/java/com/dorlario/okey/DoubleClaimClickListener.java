/*
 * Handles the collect tap of a plain-claim dialog: it marks the row claimed, adds the single coin
 * reward through updateLeagueScore and the diamond reward through setLimit, then closes the
 * dialog. It uses the arrays and mode held by the ClaimClickListener that created it.
 */
package com.dorlario.okey;

import android.view.View;

import app.popup.LevelUpDialog;

import utility.GamePreferences;
import utility.SoundManager;

class DoubleClaimClickListener implements View.OnClickListener {
    final ClaimClickListener claimListener;
    final int index;
    final LevelUpDialog dialog;

    DoubleClaimClickListener(ClaimClickListener claimClickListener, int i, LevelUpDialog levelUpDialog) {
        this.claimListener = claimClickListener;
        this.index = i;
        this.dialog = levelUpDialog;
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(claimListener.activity.getApplicationContext()).playSound(SoundManager.SOUND_COLLECT);
        claimListener.activity.markClaimed(claimListener.achievements, index);
        GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + claimListener.coinRewards[index]);
        GamePreferences.setLimit((int) (GamePreferences.getLimit() + claimListener.diamondRewards[index]));
        dialog.dismissDialog();
    }
}
