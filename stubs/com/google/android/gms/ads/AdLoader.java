// Stand-in for Google Mobile Ads' AdLoader: loads one native ad at once and hands it to the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;

    private AdLoader(Builder builder) {
        this.nativeListener = builder.nativeListener;
    }

    /** Loads finish within loadAd, so no load is ever in progress afterwards. */
    public boolean isLoading() {
        return false;
    }

    public void loadAd(AdRequest request) {
        if (nativeListener != null)
            nativeListener.onNativeAdLoaded(new NativeAd());
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        /** Loads do not fail here, so the listener is never told of a failure. */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
