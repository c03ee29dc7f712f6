/*
 * Loads one native ad for an activity and hands it to a registered callback. The constructor
 * starts a load. When the ad arrives, it replaces and destroys any earlier ad and is delivered
 * through loadNativeAd(callback) to the last stored callback. Callers can also call
 * loadNativeAd(callback) directly to get the current ad, or null, at once, and call release() to
 * discard the ad and request a new one.
 */
package solvanix;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import tg777.casino.R;

import utility.GamePreferences;

public class NativeAdLoader {

    private NativeAd nativeAd = null;

    Activity activity;
    Dialog loadingDialog;
    NativeAdCallback callback;
    AdLoader.Builder adLoaderBuilder;
    AdLoader adLoader;

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
        loadNativeAd();
    }

    /**
     * Does nothing for ad-free players; otherwise builds a new loader on each call, so repeated
     * calls start further requests.
     */
    private void loadNativeAd() {

        if (GamePreferences.isAdFree())
            return;

        adLoaderBuilder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.google_nativeAd_id));

        adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                Log.d("_NativeAdView", "onNativeAdLoaded: ");
                // While the activity is finishing, the ad is only kept and no callback is invoked.
                if (activity.isFinishing()) {
                    nativeAd = unifiedNativeAd;
                    return;
                }

                if (adLoaderBuilder.build().isLoading()) {
                    Log.d("AdMobNativeAD___", "onNativeAdLoaded: running" + loadingDialog);
                } else {
                    Log.d("AdMobNativeAD___", "onNativeAdLoaded: loaded" + loadingDialog);
                    // The AdLoader has finished loading ads

                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = unifiedNativeAd;
                    // Delivers to the callback stored by the last loadNativeAd(callback) call. If there is
                    // none, nothing is called.
                    loadNativeAd(callback);
                }

            }
        });

        adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("_NativeAdView", "onAdFailedToLoad: " + String.format(
                        "domain: %s, code: %d, message: %s",
                        adError.getDomain(), adError.getCode(), adError.getMessage()));
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
            callback = null;
        }
        loadNativeAd();
    }

    /**
     * Starts a load when no ad is held, but loading is asynchronous, so the result reflects only
     * an ad that is already held.
     */
    public boolean isNativeAdReady() {
        if (nativeAd == null)
            loadNativeAd();

        return nativeAd != null;
    }

    /**
     * Stores the callback for later delivery and calls it at once with the held ad, or with null
     * if none is held; a null callback just clears the stored one.
     */
    public void loadNativeAd(NativeAdCallback callback) {
        this.callback = callback;
        if (nativeAd != null && callback != null) {
            callback.onAdLoaded(nativeAd);
        } else {
            if (callback != null)
                callback.onAdLoaded(null);
        }
    }
}
