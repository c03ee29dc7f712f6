/*
 * Hosts the mini-game screens. It scales the top bar, balance chips, title and close button from
 * screen width, then shows one fragment in frmGameSpace chosen by the "fI" intent extra. Its
 * banner ad is driven by window focus, with the AdView tag as a shared Boolean meaning "an ad is
 * loaded". Clicks are debounced; the close button either finishes the activity or returns to the
 * mini-game menu fragment, and the balance chips open the store.
 */
package com.dorlario.okey;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.fragments.HiLoFragment;
import app.fragments.MiniGameFragment;
import app.fragments.ScratchCardFragment;
import app.fragments.SevenUpDownFragment;

import tg777.casino.R;

import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

public class Minigames extends AppCompatActivity implements View.OnClickListener {
    /**
     * Accepted click time from elapsedRealtime, used by onClick's 700 ms debounce. It starts at 0,
     * so the first click is always accepted.
     */
    private long lastClickTime;
    /**
     * Banner view whose tag holds a Boolean: TRUE only after onAdLoaded, FALSE after a failure or
     * a pause. pauseBannerAd and resumeBannerAd both branch on it.
     */
    AdView adView;
    String logTag = "__MiniGames__";

    @SuppressLint("WrongViewCast")
    private void setupViews() {
        // All sizes go through scaleDp, so they track screen width rather than fixed dp.
        int dp = scaleDp(66);
        ((LinearLayout.LayoutParams) findViewById(R.id.frm_top).getLayoutParams()).height = dp;
        ((FrameLayout.LayoutParams) findViewById(R.id.lin_center).getLayoutParams()).leftMargin = scaleDp(10);
        int coinSize = scaleDp(26);
        LinearLayout.LayoutParams coinParams = (LinearLayout.LayoutParams) findViewById(R.id.lin_coin_store).getLayoutParams();
        // Width keeps a 96:26 ratio to the height with integer division. For example, a coinSize
        // of 78 gives a width of 78*96/26 = 288 and a bottom margin of 78*2/26 = 6.
        coinParams.width = (coinSize * 96) / 26;
        coinParams.height = coinSize;
        coinParams.bottomMargin = (coinSize * 2) / 26;
        TextView textView = (TextView) findViewById(R.id.tv_user_coin);
        // Unit 0 is pixels, so the already scaled value is used as-is and not scaled again by the
        // system.
        textView.setTextSize(0, scaleDp(10));
        textView.setTypeface(GamePreferences.fontPrimary);
        int diamSize = scaleDp(26);
        LinearLayout.LayoutParams diamParams = (LinearLayout.LayoutParams) findViewById(R.id.lin_daim_store).getLayoutParams();
        diamParams.width = (diamSize * 96) / 26;
        diamParams.height = diamSize;
        TextView tv = (TextView) findViewById(R.id.tv_user_diam);
        tv.setTextSize(0, scaleDp(10));
        tv.setTypeface(GamePreferences.fontPrimary);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setTextSize(0, scaleDp(35));
        titleText.setTypeface(GamePreferences.fontPrimary);
        int closeSize = scaleDp(45);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_close).getLayoutParams();
        closeParams.width = closeSize;
        closeParams.height = closeSize;
        // Right margin is 8/45 of the button size; for example, 90 px gives 90*8/45 = 16.
        closeParams.rightMargin = (closeSize * 8) / 45;
        LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) findViewById(R.id.llAd).getLayoutParams();
        // Both ad containers are sized to exactly one standard banner height in pixels for this
        // context.
        adParams.height = AdSize.BANNER.getHeightInPixels(this);
        FrameLayout.LayoutParams adFrameParams = (FrameLayout.LayoutParams) findViewById(R.id.llAd1).getLayoutParams();
        adFrameParams.height = AdSize.BANNER.getHeightInPixels(this);
        // Only these three views are wired here; other ids reaching onClick come from elsewhere.
        findViewById(R.id.lin_coin_store).setOnClickListener(this);
        findViewById(R.id.lin_daim_store).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * Acts only when an ad has loaded (tag TRUE). The view is destroyed, not just paused, and the
     * tag goes back to FALSE, so the next resume calls loadBannerAd again instead of resume().
     */
    public void pauseBannerAd() {
        AdView view = adView;
        if (view != null && ((Boolean) view.getTag()).booleanValue()) {
            adView.pause();
            adView.setVisibility(View.INVISIBLE);
            adView.destroy();
            adView.setTag(Boolean.FALSE);
        }
    }

    /**
     * Offline, the view is destroyed and the tag is left as it was. Online with no loaded ad, a
     * new request is made, and onAdLoaded calls back here once the tag is TRUE, which then takes
     * the resume-and-show path.
     */
    public void resumeBannerAd() {
        if (!GamePreferences.isNetworkConnected(this)) {
            AdView view = adView;
            if (view != null) {
                view.destroy();
            }
            return;
        }
        AdView current = adView;
        if (current == null || !((Boolean) current.getTag()).booleanValue()) {
            loadBannerAd();
            return;
        }
        adView.resume();
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Scales by screen width divided by density, using integer math. For example, a width of 1080
     * and a density of 360 turn 66 into 1080*66/360 = 198. The multiplication happens first, so
     * small values are not rounded to zero early.
     */
    int scaleDp(int value) {
        return (ScreenSize.screenWidth * value) / ScreenUtils.getDensity();
    }

    void loadBannerAd() {
        // No request is made while finishing, when isSoundDisabled() is true, when offline, or
        // when the view is missing; in those cases the tag stays as it was.
        if (isFinishing() || GamePreferences.isSoundDisabled() || !GamePreferences.isNetworkConnected(this) || adView == null) {
            return;
        }
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d(logTag, "onAdFailedToLoad: " + loadAdError.toString());
                // A failure marks the ad as not loaded, so the next focus gain retries via
                // loadBannerAd.
                adView.setTag(Boolean.FALSE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(logTag, "onAdLoaded: ");
                adView.setTag(Boolean.TRUE);
                // The current focus decides what happens: with focus the banner is shown, without
                // it pauseBannerAd immediately destroys the freshly loaded ad.
                if (hasWindowFocus()) {
                    resumeBannerAd();
                } else {
                    pauseBannerAd();
                }
            }
        });
    }

    public void setImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Fullscreen immersive-sticky flags, re-applied whenever the system bars reappear
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When bit 4 of the reported visibility is clear, the same 5894 flags are
                    // applied again.
                    if ((visibility & 4) == 0) {
                        decorView.setSystemUiVisibility(5894);
                        if (Build.VERSION.SDK_INT >= 28) {
                            getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
                        }
                    }
                }
            });
        }
        // Also set outside the SDK 19 branch, so API 28+ gets the cutout mode on the first call,
        // before any visibility change.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
        }
    }

    /**
     * Replaces whatever is in frmGameSpace and pushes a back-stack entry named by the fragment's
     * simple class name, also used as its tag. Every call adds an entry, including returning to
     * the menu from the close button.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.outfromleft, R.anim.intoright);
        transaction.replace(R.id.frmGameSpace, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onClick(View view) {
        // Ignore rapid repeated clicks
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 700) {
            return;
        }
        // Only accepted clicks update the timestamp, so a burst is measured from its last accepted
        // tap. For example, taps at t, t+500 and t+800 accept only t and t+800.
        this.lastClickTime = SystemClock.elapsedRealtime();
        // The sound plays for every accepted click, including the ids below that do nothing.
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
        if (view.getId() == R.id.iv_close) {
            // Close finishes only when the MiniGameFragment singleton says it is on its root
            // screen; otherwise it shows that singleton again.
            if (MiniGameFragment.getInstance().isRootScreen()) {
                finish();
                overridePendingTransition(0, R.anim.intoright);
                return;
            }
            showFragment(MiniGameFragment.getInstance());
            return;
        } else if (view.getId() == R.id.lin_hilo_btn || view.getId() == R.id.lin_scratchcard_btn || view.getId() == R.id.tv_7up) {
            // These ids still pass the debounce and play the sound, but take no action here.
            return;
        } else {
            if (view.getId() == R.id.lin_daim_store) {
                // IsCoinsStore is false for the diamond chip and true for the coin chip.
                startActivity(new Intent(Minigames.this, SuperMarket.class).putExtra("IsCoinsStore", false));
                overridePendingTransition(R.anim.outfromleft, 0);
            } else if (view.getId() == R.id.lin_coin_store) {
                startActivity(new Intent(Minigames.this, SuperMarket.class).putExtra("IsCoinsStore", true));
                overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        if (Build.VERSION.SDK_INT == 26) {
            // The style is applied before super.onCreate so it is in place when the window is set
            // up, and only on API 26.
            getTheme().applyStyle(R.style.Theme_Transparent111, true);
        }
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= 21) {
            // requestFeature must run before setContentView, which is why it sits between
            // super.onCreate and setContentView.
            getWindow().requestFeature(12);
        }
        setContentView(R.layout.layout_mingames);
        setImmersiveMode();
        setupViews();
        adView = findViewById(R.id.adView);
        // The tag must be a Boolean before anything reads it, because pause and resume cast it;
        // FALSE means no ad is loaded yet.
        adView.setTag(Boolean.FALSE);
        loadBannerAd();
        // "fI" picks the first fragment: 1 is HiLoFragment, 2 is ScratchCardFragment, 3 is
        // SevenUpDownFragment, and anything else, including a missing extra (-1), is the
        // MiniGameFragment menu.
        if (getIntent().getIntExtra("fI", -1) == 1) {
            showFragment(HiLoFragment.newInstance());
        } else if (getIntent().getIntExtra("fI", -1) == 2) {
            showFragment(ScratchCardFragment.newInstance());
        } else if (getIntent().getIntExtra("fI", -1) == 3) {
            showFragment(SevenUpDownFragment.newInstance());
        } else {
            showFragment(MiniGameFragment.getInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example back from SuperMarket, so the language
        // and both balances are refreshed each time.
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
        ((TextView) findViewById(R.id.tv_user_diam)).setText(FormatUtils.formatNumber(true, GamePreferences.getLimit()));
        ((TextView) findViewById(R.id.tv_user_coin)).setText(FormatUtils.formatNumber(false, GamePreferences.getThresholdScore()));
        // Publishes this activity as the current one in ScreenSize for code that reads that static
        // field.
        ScreenSize.currentActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies the immersive flags, since dialogs or the system can clear
        // them.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (Build.VERSION.SDK_INT >= 28) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
            }
        }
        // Gaining focus resumes or reloads the banner; losing focus destroys a loaded one.
        if (hasFocus) {
            resumeBannerAd();
        } else {
            pauseBannerAd();
        }
    }

    // Back is ignored; the close button handles navigation
    @Override
    public void onBackPressed() {
    }
}
