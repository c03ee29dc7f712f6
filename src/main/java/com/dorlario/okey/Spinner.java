/*
 * Runs the lucky-wheel screen. The spin button uses the stored free spin or asks for a rewarded
 * video. A spin starts either directly or from a whatSpinFinished message on spinHandler; it
 * animates the wheel to a random label and pays that label through payPrize. Labels come from the
 * spinner_values array, which also feeds the wheel view. The spinning flag blocks a second spin,
 * the close button and Back until the animation ends, and the balances and button text are
 * refreshed after every prize.
 */
package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Random;

import app.ads.IronSourceAds;
import handler.DelayedHandler;
import popup.AlertPopup;
import solvanix.RewardAdManager;
import tg777.casino.R;
import utility.AdPlacements;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.MySpinnerImageView;
import utility.PrefKeys;
import utility.ScreenSize;
import utility.SoundManager;

/**
 * The lucky wheel. One spin is free while the free-spin flag allows it; any further spin follows a
 * rewarded video, whose close posts whatSpinFinished to spinHandler. The prize landed on is paid as
 * the wheel's label shows: 1 to 9 diamonds, -1 another free spin, any other value coins.
 */
public class Spinner extends Activity {

    /**
     * The message code spinHandler reacts to; any other code is ignored.
     */
    public static final int whatSpinFinished = 41;
    /**
     * Static so that code outside this screen can post to it. It is set in onCreate and cleared in
     * onDestroy.
     */
    public static DelayedHandler spinHandler;

    private MySpinnerImageView wheel;
    private final ArrayList<Integer> wheelValues = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Read from the "showads" extra, defaulting to false.
     */
    private boolean showAds;
    /**
     * Cleared once a video is shown here, so closing afterwards does not queue another ad.
     */
    private boolean adEligible = true;
    private boolean spinning = false;
    /**
     * Shared by both buttons, so a close tap within 800 ms of a spin tap is ignored too.
     */
    private long lastClickTime = 0;

    /**
     * The flag is set once the free spin is used and cleared again by a "free spin" prize.
     */
    private boolean isFreeSpinAvailable() {
        // An unset flag means the free spin is still available.
        return !GamePreferences.isFlagByKey(PrefKeys.SET_FREE_SPIN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_spinner);
        showAds = getIntent().getBooleanExtra("showads", false);

        // List order is label order, so an index into wheelValues is also the label's position on
        // the wheel.
        for (int value : getResources().getIntArray(R.array.spinner_values)) {
            wheelValues.add(value);
        }
        wheel = (MySpinnerImageView) findViewById(R.id.iv_wheel);
        wheel.setCoinValues(wheelValues);

        spinHandler = new DelayedHandler(this, "SpinHandler") {
            @Override
            public void handleMessage(Message msg) {
                // Sent when a rewarded video for the spinner has been watched to the end.
                if (msg.what == whatSpinFinished) {
                    spin();
                }
            }
        };

        findViewById(R.id.btn_spin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the wheel turns, or within 800 ms of the last accepted
                // tap on either button.
                if (spinning || SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                if (isFreeSpinAvailable()) {
                    // The free spin is marked as used before the wheel turns.
                    GamePreferences.setFlagByKey(PrefKeys.SET_FREE_SPIN, true);
                    spin();
                } else {
                    watchVideo();
                }
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinning || SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                // An ad on returning home is queued only when this screen was opened with showads
                // and no video was shown here.
                HomeScreen.showAdOnResume = adEligible && showAds;
                finish();
                overridePendingTransition(0, R.anim.intoright);
            }
        });

        refreshBalance();
        refreshSpinButton();
        // The rewarded ad is preloaded here so it is more likely to be ready when a paid spin is
        // asked for.
        if (!RewardAdManager.getInstance().isRewardedInterstitialLoaded()) {
            RewardAdManager.getInstance().loadRewardedInterstitialAd(this);
        }
    }

    private void watchVideo() {
        // When offline, a toast is shown and no spin happens.
        if (!GamePreferences.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
            return;
        }
        // IronSource is tried first and RewardAdManager second. adEligible is cleared only when a
        // video is actually shown.
        if (IronSource.isRewardedVideoAvailable()) {
            adEligible = false;
            // The listener is set before the show call, so it is in place when the video closes.
            IronSource.setRewardedVideoListener(IronSourceAds.rewardedVideoListener);
            IronSource.showRewardedVideo(AdPlacements.spinnerReward);
        } else if (RewardAdManager.getInstance().showRewardedAd(this, AdPlacements.SPINNER, null)) {
            adEligible = false;
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string._TextVideonotavsavailable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Label i is drawn 30 degrees further anticlockwise than label i - 1, label 0 under the pointer
     * at the top, so turning the wheel clockwise by 30 * i brings label i under the pointer.
     */
    void spin() {
        // This guard also catches a whatSpinFinished message that arrives while the wheel turns or
        // after the screen starts finishing.
        if (spinning || isFinishing()) return;
        spinning = true;
        final int index = random.nextInt(wheelValues.size());
        float from = wheel.getRotation();
        // The angle is reset to a whole turn, then five full turns plus 30 * index are added.
        // Example: from 1830 (1830 % 360 = 30) with index 4 gives 1800 + 1800 + 120 = 3720, and
        // 3720 % 360 = 120 puts label 4 under the pointer.
        float to = from - (from % 360) + 360 * 5 + 30 * index;
        ObjectAnimator animator = ObjectAnimator.ofFloat(wheel, "rotation", from, to);
        // The spin lasts four seconds and slows toward the end.
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // spinning is cleared before the prize is paid, so the button works again as soon
                // as the popup appears.
                spinning = false;
                payPrize(wheelValues.get(index));
            }
        });
        animator.start();
    }

    void payPrize(int value) {
        String message;
        // -1 clears the flag, which gives one more free spin.
        if (value == -1) {
            GamePreferences.setFlagByKey(PrefKeys.SET_FREE_SPIN, false);
            message = getResources().getString(R.string.txt_freeSpinWon);
        } else if (value > 0 && value < 10) {
            GamePreferences.setLimit(GamePreferences.getLimit() + value);
            message = getResources().getString(R.string._TextCongratulationsSmall) + value + " " + getResources().getString(R.string.Txt_diamonds);
        } else {
            GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + value);
            message = getResources().getString(R.string._TextCongratulationsSmall) + FormatUtils.formatNumber(false, value) + getResources().getString(R.string._TextCoinsAddedto);
        }
        refreshBalance();
        refreshSpinButton();
        // The popup is skipped when the screen is already finishing, so nothing is shown over a
        // closing activity.
        if (!isFinishing()) {
            new AlertPopup(this, getResources().getString(R.string.txt_Congrats), message, getResources().getString(R.string._TextOK), "", 1);
        }
    }

    private void refreshBalance() {
        ((TextView) findViewById(R.id.tv_usercoin)).setText(FormatUtils.formatCompact(GamePreferences.getThresholdScore()));
        ((TextView) findViewById(R.id.tv_userdiamond)).setText(FormatUtils.formatCompact(GamePreferences.getLimit()));
    }

    private void refreshSpinButton() {
        ((TextView) findViewById(R.id.btn_spin)).setText(getResources().getString(
                isFreeSpinAvailable() ? R.string.txt_freeSpin : R.string.txt_spinWithVideo));
    }

    /**
     * Back does nothing while the wheel turns, so its prize is always paid here.
     */
    @Override
    public void onBackPressed() {
        // Back does nothing while the wheel turns; when it is stopped, Back queues the home ad by
        // the same rule as the close button.
        if (!spinning) {
            HomeScreen.showAdOnResume = adEligible && showAds;
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenSize.currentActivity = this;
        // The language is applied again on every resume, so texts follow the stored setting.
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is dropped, so this finished activity is no longer reachable
        // through spinHandler.
        spinHandler = null;
    }
}
