package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Playing;
import com.dorlario.okey.Spinner;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import solvanix.RewardAdManager;

import app.popup.LevelUpDialog;

import tg777.casino.R;

import utility.AdPlacements;
import utility.GamePreferences;
import utility.ScreenSize;

public class IronSourceAds {

    /**
     * Set by onRewardedVideoAdRewarded and read in onRewardedVideoAdClosed, so the reward is
     * granted only after the ad view has closed.
     */
    private static Placement lastPlacement;
    public static RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        /**
         * Invoked when the RewardedVideo ad view is closed.
         * Grants the reward of the placement the user completed, if any.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            Log.d("MyIronSonic", "onRewardedVideoAdClosed: ");
            // Both checks are needed because lastPlacement is never cleared. isRewarded is set
            // only by the rewarded callback, so a video closed before completion grants nothing
            // and an earlier placement is not granted again.
            if (ScreenSize.isRewarded && lastPlacement != null) {
                if (lastPlacement.getPlacementName().equals(AdPlacements.leagueReward)) {
                    // The league reward passes 200 + 100 = 300 as the third argument.
                    new LevelUpDialog(ScreenSize.currentActivity, LevelUpDialog.TYPE_LEAGUE, 200 + 100, 0);
                } else if (lastPlacement.getPlacementName().equals(AdPlacements.spinnerReward)) {
                    // A failure to reach the spinner handler is only logged, and isRewarded is
                    // still cleared below.
                    try {
                        Message message = new Message();
                        message.what = Spinner.whatSpinFinished;
                        Spinner.spinHandler.deliver(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (lastPlacement.getPlacementName().equals(AdPlacements.chestReward)) {
                    new LevelUpDialog(ScreenSize.currentActivity, LevelUpDialog.TYPE_CHEST, 0, 1);
                } else if (lastPlacement.getPlacementName().equals(AdPlacements.homeReward)) {
                    Message message = new Message();
                    message.what = 22;
                    // Unlike the other branches this one uses sendMessage; the what codes 22 and
                    // 19 are fixed values the receiving screens check for.
                    HomeScreen.messageHandler.sendMessage(message);
                } else if (lastPlacement.getPlacementName().equals(AdPlacements.playingReward)) {
                    Message message = new Message();
                    message.what = 19;
                    message.obj = false;
                    Playing.messageHandler.deliver(message);
                }
                // Cleared even when no placement name matched, so one reward callback grants at
                // most one close.
                ScreenSize.isRewarded = false;
            }
            // Cleared on every close, rewarded or not.
            ScreenSize.isAdShowing = false;
        }

        /**
         * Invoked when there is a change in the ad availability status.
         *
         * @param available true when rewarded videos are available.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            Log.d("MyIronSonic", "onRewardedVideoAvailabilityChanged: ");
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement the user completed a video from.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Log.d("MyIronSonic", "onRewardedVideoAdRewarded: " + placement.toString());
            // Only stored here; the grant happens in onRewardedVideoAdClosed.
            lastPlacement = placement;
            ScreenSize.isRewarded = true;
        }

        /**
         * Invoked when RewardedVideo call to show a rewarded video has failed
         * IronSourceError contains the reason for the failure.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            Log.d("MyIronSonic", "onRewardedVideoAdShowFailed: " + error.getErrorMessage());
            // A failed show also clears isAdShowing, so the flag does not stay set for an ad that
            // never opened.
            ScreenSize.isAdShowing = false;
        }

        /**
         * Invoked when the end user clicked on the RewardedVideo ad
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
        }

        /**
         * Invoked when the RewardedVideo ad view has opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {

            Log.d("MyIronSonic", "onRewardedVideoAdOpened: ");
            ScreenSize.isAdShowing = true;
        }

        /**
         * Invoked when the video ad has ended.
         */
        @Override
        public void onRewardedVideoAdEnded() {

            Log.d("MyIronSonic", "onRewardedVideoAdEnded: ");
        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {
            Log.d("MyIronSonic", "onRewardedVideoAdStarted: ");
        }

    };
    private static OfferwallListener offerwallListener = new OfferwallListener() {
        /**
         * Invoked when the user is credited from the Offerwall.
         *
         * @param credits      - the credits the user earned
         * @param totalCredits - the total number of credits
         * @param credited     - is true when totalCredits is given instead of the number of credits
         * @return boolean     - always true, the credits are added to the user's balance
         */
        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean credited) {
            if (credited) {

                Log.d("MyIronSonic", "onOfferwallAdCredited: totalCredits is given instead of credits");
            } else {
                Log.d("MyIronSonic", "onOfferwallAdCredited: totalCredits is given");
            }

            // Only credits is added to the value from getTotalTime; totalCredits is logged but
            // never stored.
            GamePreferences.setTimestamp(GamePreferences.getTotalTime() + credits);
            Log.d("MyIronSonic", "onOfferwallAdCredited: "
                    + "\ncredits = " + credits
                    + "\ntotalCredits = " + totalCredits
                    + "\ntotalCreditsFlag = " +
                    credited);
            return true;
        }

        /**
         * Invoked when the method 'getOfferwallCredits' fails to retrieve
         * the user's credit balance info.
         *
         * @param error the object that contains
         *              error info
         */
        @Override
        public void onGetOfferwallCreditsFailed(IronSourceError error) {
            Log.d("MyIronSonic", "onGetOfferwallCreditsFailed: " + error.getErrorMessage());
        }

        /**
         * Invoked each time the Offerwall is closed.
         */
        @Override
        public void onOfferwallClosed() {
            Log.d("MyIronSonic", "onOfferwallClosed: ");
        }

        /**
         * Invoked when there is a change in the Offerwall availability status.
         *
         * @param isAvailable is true when Offerwall is available
         */
        @Override
        public void onOfferwallAvailable(boolean isAvailable) {
            Log.d("MyIronSonic", "onOfferwallAvailable: isAvailable = " + isAvailable);
        }

        /**
         * Invoked when the Offerwall fails to show.
         *
         * @param error the object that contains
         *              error info
         */
        @Override
        public void onOfferwallShowFailed(IronSourceError error) {
            Log.d("MyIronSonic", "onOfferwallShowFailed: " + error.getErrorMessage());
        }

        /**
         * Invoked each time the Offerwall is open.
         */
        @Override
        public void onOfferwallOpened() {
            Log.d("MyIronSonic", "onOfferwallOpened: ");

        }
    };


    public static void initIronSource(Context context, Activity activity) {
        new RewardAdManager(activity);
        // Set before IronSource.init so offerwall credits are delivered to onOfferwallAdCredited
        // on the device.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        // The advertiser id is the user id; the app name is used when it is missing.
        String userId = context.getResources().getString(R.string.app_name);
        String adID = IronSource.getAdvertiserId(activity);
        // A null or empty advertiser id keeps the app name, so every such device reports the same
        // user id.
        if (adID != null && !adID.contentEquals(""))
            userId = adID;
        IronSource.setUserId(userId);

        // Interstitial, rewarded video and offerwall are all initialised here; only rewarded video
        // and offerwall get listeners in this method.
        IronSource.init(activity, context.getString(R.string.id_Ironsource_App_key), IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.OFFERWALL);

        IronSource.setRewardedVideoListener(rewardedVideoListener);

        // Set the offerwall listener
        IronSource.setOfferwallListener(offerwallListener);
        // Asks for the credit balance at start so pending credits reach onOfferwallAdCredited; a
        // failure goes to onGetOfferwallCreditsFailed.
        IronSource.getOfferwallCredits();
    }
}
