/*
 * Receives the reward amount earned from a rewarded interstitial ad.
 */
package solvanix;

public interface RewardAmountCallback {
    void onRewarded(long reward);
}
