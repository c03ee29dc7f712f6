// Stand-in part of Google Mobile Ads (no class of the SDK): what the stand-in interstitial, rewarded,
// rewarded interstitial and app open ads share. Showing one runs on the main thread as a watched ad
// would: shown, impression, reward earned (rewarded kinds), then dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** rewardListener is null for ads without a reward. The callback is read when the ad plays. */
    protected void play(final OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (rewardListener != null)
                    rewardListener.onUserEarnedReward(new RewardItem(1));
                if (callback != null)
                    callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
