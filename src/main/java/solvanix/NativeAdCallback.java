/*
 * Receives a loaded native ad, or null when none is ready.
 */
package solvanix;

import com.google.android.gms.ads.nativead.NativeAd;

public interface NativeAdCallback {
    public void onAdLoaded(NativeAd nativeAd);
}
