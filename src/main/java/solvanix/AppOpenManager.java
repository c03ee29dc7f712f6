package solvanix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Splash;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;
import java.util.Random;

import tg777.casino.R;

import utility.GamePreferences;
import utility.ScreenSize;

/**
 * Loads app open ads and shows them when the app comes back to the foreground.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /** LOG_TAG */
    private final String logTag = "AppOpenManager__";

    /**
     * Holds at most one loaded ad. It is null before the first load, after a dismissal or a failed
     * show, and after the home screen is destroyed.
     */
    private AppOpenAd appOpenAd = null;

    /**
     * Used both to register activity callbacks and as the context for ad loads and resource
     * lookups.
     */
    private final GamePreferences preferences;

    /**
     * Set by both start and resume, and cleared when any activity is destroyed, so it can be null.
     * The ad is shown over this activity.
     */
    Activity currentActivity = null;


    /**
     * isLoading and isShowing flags used to control the flow of posting the Application-wide AppOpenAd
     */
    private boolean isLoading = false;
    /**
     * Set only once the ad reports it is on screen, and cleared on dismissal.
     */
    private boolean isShowing = false;
    /**
     * Epoch milliseconds of the last successful load. It stays 0 until the first ad arrives.
     */
    private long loadTime = 0;


    /**
     * Callbacks are registered before the first load so currentActivity is tracked from the start.
     */
    public AppOpenManager(GamePreferences preferences) {
        this.preferences = preferences;
        this.preferences.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAd = null;
        loadAd();
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Check if the ad was loaded within the given number of hours.
     *
     * @param numHours the number of hours
     */
    private boolean isLoadedWithinHours(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // Example: with numHours 4 the limit is 14,400,000 ms, so an ad loaded 5 hours ago
        // (18,000,000 ms) fails the check.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }


    /**
     * Method that requests an AppOpenAd
     */
    public void loadAd() {
        // Returns early if a request is in flight, a fresh ad is held, app open ads are disabled,
        // or the user is ad-free. A held ad older than 4 hours does not count as available, so it
        // gets replaced.
        if (isLoading || isAdAvailable() || !GamePreferences.isAppOpenAdEnabled(preferences.getApplicationContext()) || GamePreferences.isAdFree())
            return;

        // Set before the request so a second call during the load returns early. Both callbacks
        // clear it again.
        isLoading = true;

        AdRequest request = createAdRequest();
        AppOpenAd.load(
                preferences,
                preferences.getResources().getString(R.string.google_app_open_id),
                request,
                2,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Handle the event where the AppOpenAd is loaded.
                     *
                     * @param ad the loaded appOpenAd
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        /**
                         * The appOpenAd variable is not null
                         * Set the loadTime
                         * isLoading is now false
                         */
                        Log.d(logTag, "fetchAd:    --->    onAdLoaded ");
                        appOpenAd = ad;
                        // This timestamp drives the 4-hour freshness check in isAdAvailable.
                        loadTime = (new Date()).getTime();
                        isLoading = false;
                    }

                    /**
                     * Log any "load ad" error events that occur
                     *
                     * @param loadAdError the error
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(logTag, "fetchAd:    --->    onAdFailedToLoad  :  " + loadAdError);
                        // Clearing the flag only lets the next loadAd call try again. No retry is
                        // scheduled here.
                        isLoading = false;
                    }
                });
    }

    /**
     * Method that checks whether an AppOpenAd is available.
     */
    public boolean isAdAvailable() {
        // A held ad older than 4 hours counts as unavailable even though the field is not null.
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    /**
     * Shows the AppOpenAd on about half of the calls if one is available, otherwise requests a new one.
     */
    public void showAdIfAvailable() {
        // About half of all calls return here without showing an ad or requesting one.
        if(new Random().nextBoolean())
            return;
        if(GamePreferences.isAdFree())
            return;
        // ScreenSize.isAdShowing is shared with the rewarded ads, so an app open ad never opens
        // over one. When nothing can be shown, a new ad is requested instead.
        if (ScreenSize.isAdShowing || isShowing || !isAdAvailable()) {
            Log.d(logTag, "Can not show ad.");
            loadAd();
            return;
        }

        Log.d(logTag, "Will show ad.");

        // Set the FullScreenContentCallback to handle the ad interaction
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            /**
             * Called when full screen content is dismissed.
             */
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(logTag,"showAdIfAvailable:   --->     onAdDismissedFullScreenContent");
                /**
                 * Set the appOpenAd to null
                 * Clear the showing flags
                 * Load more ads
                 */
                appOpenAd = null;
                // A shown ad cannot be shown again, so both flags are cleared and a replacement is
                // requested.
                isShowing = false;
                ScreenSize.isAdShowing = false;
                loadAd();
            }

            /**
             * Called when the AppOpenAd fails to show.
             *
             * @param adError the error reason
             */
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                /**
                 * Clear the global ad-showing flag
                 */
                Log.d(logTag,"showAdIfAvailable:   --->     onAdDismissedFullScreenContent  :    "+adError);
                appOpenAd = null;
                ScreenSize.isAdShowing = false;
                loadAd();
            }

            /**
             * Called when the AppOpenAd is displayed.
             */
            @Override
            public void onAdShowedFullScreenContent() {
                /**
                 * Set the showing flags to true
                 */
                Log.d(logTag, "showAdIfAvailable:   --->     onAdShowedFullScreenContent");
                isShowing = true;
                ScreenSize.isAdShowing = true;
            }
        });

        appOpenAd.show(currentActivity);
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(logTag,"onActivityCreated: ");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(logTag,"onActivityDestroyed: ");
        // Destroying the home screen drops the held ad, so the next show needs a fresh load.
        if(activity instanceof HomeScreen)
            appOpenAd = null;

        // Any destroyed activity clears the reference, even one that was not current.
        currentActivity = null;

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(logTag,"onActivityPaused: ");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(logTag,"onActivityResumed: ");
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.d(logTag,"onActivitySaveInstanceState: ");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(logTag,"onActivityStarted: ");
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(logTag,"onActivityStopped: ");
    }



    /**
     * Called when the app comes to the foreground; shows an ad unless the splash screen is current.
     *
     * @see #showAdIfAvailable()
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // No ad is shown while the splash screen is the current activity.
        if (currentActivity instanceof Splash)
            return;

        showAdIfAvailable();
        Log.d(logTag, "onStart");
    }
}
