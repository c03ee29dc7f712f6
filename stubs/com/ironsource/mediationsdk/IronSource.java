// Stand-in for the IronSource mediation SDK's IronSource: rewarded videos are available once the
// rewarded unit is initialised, interstitials once asked to load. Shown, either plays on the main
// thread as a watched ad would: a rewarded video opens, starts, ends, grants its placement's reward
// and closes; an interstitial opens, reports it showed, and closes. The offerwall has no server to
// ask, so asking for credits fails.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    public enum AD_UNIT {INTERSTITIAL, REWARDED_VIDEO, OFFERWALL}

    private static boolean rewardedReady;
    private static boolean interstitialReady;
    private static String userId;
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;

    /**
     * Rewarded video becomes available at once, and onRewardedVideoAvailabilityChanged is never
     * called, whereas the SDK loads in the background and reports availability through that
     * callback.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.REWARDED_VIDEO)
                rewardedReady = true;
        }
    }

    /** No advertising id here. */
    public static String getAdvertiserId(Activity activity) {
        return null;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void getOfferwallCredits() {
        if (offerwallListener != null)
            offerwallListener.onGetOfferwallCreditsFailed(new IronSourceError(1, "No offerwall server."));
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady;
    }

    public static void showRewardedVideo(final String placementName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener listener = rewardedVideoListener;
                if (listener == null)
                    return;
                if (!rewardedReady) {
                    listener.onRewardedVideoAdShowFailed(new IronSourceError(2, "No rewarded video available."));
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement(placementName));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Reports the interstitial ready synchronously, inside this call, and never fails, whereas the
     * SDK loads asynchronously and may report a load failure.
     */
    public static void loadInterstitial() {
        interstitialReady = true;
        if (interstitialListener != null)
            interstitialListener.onInterstitialAdReady();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener listener = interstitialListener;
                if (listener == null)
                    return;
                if (!ready) {
                    listener.onInterstitialAdShowFailed(new IronSourceError(3, "No interstitial loaded."));
                    return;
                }
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                listener.onInterstitialAdClosed();
            }
        });
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
