/*
 * Callback that RewardAdManager calls when a rewarded ad closes after the user earned the reward.
 */
package solvanix;

public interface ActionCallback {
    void onDismissed();
}
