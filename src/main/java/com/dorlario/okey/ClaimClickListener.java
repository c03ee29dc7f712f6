/*
 * Handles a plain claim tap on a row. After the shared 1000 ms debounce, it plays a click,
 * switches the row to its completed state and opens a reward dialog with the row's single coin and
 * diamond reward, chosen by the index stored in the button tag. Paying out and marking the claim
 * are left to DoubleClaimClickListener on the dialog's collect button.
 */
package com.dorlario.okey;

import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.popup.LevelUpDialog;

import tg777.casino.R;

import utility.SoundManager;

class ClaimClickListener implements View.OnClickListener {
    final AchievementClass activity;
    final TextView claimButton;
    final LinearLayout claim2xLayout;
    final TextView completeText;
    final long[] coinRewards;
    final long[] diamondRewards;
    final boolean achievements;

    ClaimClickListener(AchievementClass achievementClass, TextView textView, LinearLayout linearLayout, TextView textView2, long[] jArr, long[] jArr2, boolean z) {
        this.activity = achievementClass;
        this.claimButton = textView;
        this.claim2xLayout = linearLayout;
        this.completeText = textView2;
        this.coinRewards = jArr;
        this.diamondRewards = jArr2;
        this.achievements = z;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();

        // Reads and updates the activity's lastClickTime, so taps on any claim button within a
        // second of each other are dropped.
        if (now - activity.lastClickTime < 1000) return;
        activity.lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
        claimButton.setVisibility(View.GONE);
        claim2xLayout.setVisibility(View.GONE);
        completeText.setVisibility(View.VISIBLE);
        completeText.setText(activity.getResources().getString(R.string._TextComplete));
        int index = (int) v.getTag();

        final LevelUpDialog dialog_Hand = new LevelUpDialog(activity, LevelUpDialog.TYPE_CHEST_COIN, coinRewards[index], (int) diamondRewards[index]);
        dialog_Hand.getCollectButton().setOnClickListener(new DoubleClaimClickListener(this, index, dialog_Hand));
    }
}
