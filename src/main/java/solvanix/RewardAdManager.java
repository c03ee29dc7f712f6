/*
 * Loads and shows rewarded and rewarded interstitial ads, and keeps one instance in a static field
 * for global access. A rewarded ad is requested on construction and again after each dismissal or
 * failed show. showRewardedAd reports whether it started a show, and if the user earned the reward
 * it acts on dismissal through the given callback or a placement-specific action. Rewarded
 * interstitials are loaded on demand and pay out their amount through RewardAmountCallback on
 * dismissal. Both kinds set ScreenSize.isAdShowing while on screen and clear it when they close or
 * fail.
 */
package solvanix;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dorlario.okey.Playing;
import com.dorlario.okey.Spinner;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import tg777.casino.R;

import app.popup.LevelUpDialog;
import utility.AdPlacements;
import utility.GamePreferences;
import utility.ScreenSize;

public class RewardAdManager {
    /**
     * Set by every constructor call, so it points to the most recently created manager.
     */
    public static RewardAdManager instance;
    private String logTag = "_Google_RewardVideo";
    RewardedAd rewardedAd;
    RewardedInterstitialAd rewardedInterstitialAd = null;

    /**
     * Reward from the current rewarded interstitial; null until the user earns it, and cleared
     * when the ad closes or fails to show.
     */
    private RewardItem rewardItem;

    long retryDelay = 1;
    Activity activity;

    public RewardAdManager(Activity activity) {
        this.activity = activity;
        instance = this;
        loadRewardedAd();
        Log.d(logTag, "Google_RewardVideo: --->");
    }

    /**
     * Creates a manager from ScreenSize.currentActivity on first use; later calls return the
     * existing one.
     */
    public static RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager(ScreenSize.currentActivity);
        }
        return instance;
    }

    //Rewarded Interstitial Ad ----------------------------------------------------

    public boolean isRewardedInterstitialLoaded() {
        return rewardedInterstitialAd != null;
    }

    /**
     * Drops both held ads and makes this object the shared instance again; nothing is reloaded
     * here.
     */
    public void reset() {
        rewardedInterstitialAd = null;
        instance = this;
        rewardedAd = null;
    }


    /**
     * Returns true when a loaded ad was shown and false otherwise; the false path starts no load.
     * After dismissal or a failed show, the held ad is cleared and a new one is requested.
     */
    public boolean showRewardedAd(final Activity activity, final String placement, final ActionCallback actionCallback) {
        if (rewardedAd != null) {

            // One-element array so the anonymous listeners can set and read the earned-reward
            // flag.
            final boolean rewardFlag[] = new boolean[]{false};

            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    rewardedAd = null;
                    loadRewardedAd();
                    ScreenSize.isAdShowing = false;
                    // The reward action runs only if the user earned the reward before closing. A
                    // non-null actionCallback takes precedence; otherwise placement picks the
                    // action, so placement must be non-null in that case.
                    if (rewardFlag[0]) {
                        rewardFlag[0] = false;
                        if (actionCallback != null) {
                            actionCallback.onDismissed();
                        } else if (placement.equals(AdPlacements.LEAGUE_DELAYED)) {
                            new LevelUpDialog(activity, LevelUpDialog.TYPE_LEAGUE, 300L, 0);
                        } else if (placement.equals(AdPlacements.SPINNER)) {
                            try {
                                // Tells the spinner that the spin finished; any exception from the
                                // handler is caught and printed.
                                Message msg = new Message();
                                msg.what = Spinner.whatSpinFinished;
                                Spinner.spinHandler.onMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (placement.equals(AdPlacements.LEAGUE_INSTANT)) {
                            new LevelUpDialog(ScreenSize.currentActivity, LevelUpDialog.TYPE_LEAGUE, 0L, 1);
                        } else if (placement.equals(AdPlacements.PLAYING)) {
                            // Sends the playing screen's handler a message with what set to 19 and
                            // obj set to false.
                            Message msg1 = new Message();
                            msg1.what = 19;
                            msg1.obj = false;
                            Playing.messageHandler.onMessage(msg1);
                        }
                    }

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    rewardedAd = null;
                    loadRewardedAd();
                    ScreenSize.isAdShowing = false;
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    ScreenSize.isAdShowing = true;

                }
            });

            // The reward listener only sets the flag; the reward action waits for dismissal in the
            // content callback.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    rewardFlag[0] = true;

                }
            });
            return true;
        } else {
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
        }

        return false;
    }


    public RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public boolean isRewardedLoaded() {
        return rewardedAd != null;
    }


    /**
     * Does nothing for ad-free players or while an ad is already held. The callback stores a
     * loaded ad, and a failed load is only logged.
     */
    public void loadRewardedInterstitialAd(Context context) {
        if (GamePreferences.isAdFree())
            return;

        if (rewardedInterstitialAd != null)
            return;

        rewardedInterstitialAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(context, context.getString(R.string.google_reward_interstitial), adRequest,
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        RewardAdManager.this.rewardedInterstitialAd = rewardedInterstitialAd;
                        Log.v(logTag, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.v(logTag, "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Requests a rewarded ad unless one is held. Success stores it for showRewardedAd; failure
     * leaves the field null.
     */
    public void loadRewardedAd() {
        if (rewardedAd != null)
            return;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, activity.getResources().getString(R.string.google_reward_video), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(logTag, loadAdError.getMessage());
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                Log.d(logTag, "Ad was loaded.");
            }
        });
    }

    /**
     * Shows the held rewarded interstitial. If none is held, it starts a load instead, shows
     * nothing and does not call the callback.
     */
    public void showRewardedInterstitialAd(final Activity activity, final RewardAmountCallback callback) {
        if (rewardedInterstitialAd != null) {
            rewardItem = null;
            rewardedInterstitialAd.show(activity,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.v(logTag, "onUserEarnedReward: " + rewardItem.getAmount());
                            RewardAdManager.this.rewardItem = rewardItem;
                        }
                    });

            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.v(logTag, "onAdDismissedFullScreenContent");
                    // Pays out the earned amount only on dismissal; closing without earning gives
                    // no callback. Both fields are then cleared, so the next call loads a new ad.
                    if (rewardItem != null) {
                        callback.onRewarded(rewardItem.getAmount());
                    }

                    rewardedInterstitialAd = null;
                    rewardItem = null;
                    ScreenSize.isAdShowing = false;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.v(logTag, "onAdFailedToShowFullScreenContent");
                    rewardItem = null;
                    rewardedInterstitialAd = null;
                    ScreenSize.isAdShowing = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.v(logTag, "onAdShowedFullScreenContent");
                    ScreenSize.isAdShowing = true;
                }
            });
        } else {
            loadRewardedInterstitialAd(activity);
        }
    }

}
